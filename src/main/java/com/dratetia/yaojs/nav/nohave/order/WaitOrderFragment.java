/*
 * Shows the user's orders with order state "0" in a pull-to-refresh list, fetched fifteen at a
 * time. Each resume, pull-down refresh or scroll to the bottom calls getRequestApodisList, which
 * posts the current page with the user_id stored in Remember. HttpUtils answers through
 * requestSuccess, requestFailed or requestEmpty. Pages build up in the static
 * MyOrderActivity.orderEntitiesWait list, which OrderAdapter shows. The fields page, isLoading and
 * isHasMore keep track of where paging stands between these calls.
 */
package com.dratetia.yaojs.nav.nohave.order;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.baoyz.widget.PullRefreshLayout;
import com.dratetia.yaojs.R;
import com.dratetia.yaojs.adapter.OrderAdapter;
import com.dratetia.yaojs.bean.DisMemberOrder;
import com.dratetia.yaojs.main.BaseFragment;
import com.dratetia.yaojs.utils.DialogUtils;
import com.dratetia.yaojs.utils.HttpDoneListener;
import com.dratetia.yaojs.utils.HttpUtils;
import com.dratetia.yaojs.utils.Remember;

import java.util.ArrayList;
import java.util.List;

public class WaitOrderFragment extends BaseFragment implements PullRefreshLayout.OnRefreshListener, HttpDoneListener {

    PullRefreshLayout pullRefreshLayout;
    RecyclerView recyclerView;
    LinearLayout noDataLayout;//无数据提示
    /**
     * Page number sent as data_sign. It is set back to 1 by refresh and resume, and moves forward
     * only after a full page arrives.
     */
    private int page = 1;
    /**
     * Set only by the scroll listener and cleared by every callback, so a second bottom-scroll
     * cannot start a request while one is pending.
     */
    private boolean isLoading;//是否正在加载
    /**
     * Starts false, so scrolling cannot load more until a first full page of 15 has arrived.
     */
    private boolean isHasMore;//是否还有更多
    private OrderAdapter mAdapter;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nav_wait_order, container, false);

        pullRefreshLayout = (PullRefreshLayout) view.findViewById(R.id.nav_wait_order_pullRefreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.nav_wait_order_recycler_view);
        noDataLayout= (LinearLayout) view.findViewById(R.id.nav_wait_order_no_order_layout);
        pullRefreshLayout.setOnRefreshListener(this);
        pullRefreshLayout.setRefreshStyle(PullRefreshLayout.STYLE_CIRCLES);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        //监听RecyclerView的滑动事件
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //获取最后一个可见的item position
                int lastVisibleItemPosition = ((LinearLayoutManager)
                        recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                //判断是否停止滑动& 划到最底部 & 有更多数据
                if (!isLoading &&
                        isHasMore &&
                        mAdapter.getItemCount() == lastVisibleItemPosition + 1 &&
                        newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //加载更多
                    isLoading = true;
                    // Loads only once scrolling has stopped with the last row on screen. For
                    // example, with 15 rows the last visible position is 14, and 14 + 1 equals
                    // itemCount 15.
                    getRequestApodisList();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Only shows the spinner; the request itself is started in onResume, which runs after the
        // view is created.
        pullRefreshLayout.setRefreshing(true);

        return view;
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }


    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // Resetting the page before the request makes requestSuccess replace the shared list
        // instead of appending to it.
        page = 1;
        pullRefreshLayout.setRefreshing(true);
        getRequestApodisList();
    }




    /*
   网络请求
    */
    public void getRequestApodisList() {
        DisMemberOrder disMemberOrder = new DisMemberOrder();
        disMemberOrder.setOrder_state("0");
        disMemberOrder.setData_sign(page + "");
        // Page size 15 matches the "< 15" test in requestSuccess that decides whether more pages
        // exist.
        disMemberOrder.setData_number("15");
        // Sends an empty user_id when none has been stored.
        disMemberOrder.setUser_id(Remember.getString("user_id", ""));
        // Passes this fragment as the listener, so the reply is parsed as a DisMemberOrder and
        // handed to one of the three callbacks below.
        HttpUtils.post(getActivity(), getString(R.string.get_apodisList), disMemberOrder, DisMemberOrder.class, "", this);
    }

    @Override
    public void requestFailed(String failedCode, String failedMessage, String action) {
        // The page is not advanced, so a later scroll or refresh asks for the same page again.
        isLoading = false;
        pullRefreshLayout.setRefreshing(false);
        DialogUtils.showSnackBar(getActivity(), "获取失败");
    }

    @Override
    public void requestSuccess(Object obj, String action) {
        isLoading = false;
        pullRefreshLayout.setRefreshing(false);
        DisMemberOrder disMemberOrder = (DisMemberOrder) obj;
        List<DisMemberOrder> disMemberOrders = disMemberOrder.getDisMemberOrderList();
        if (disMemberOrders == null || disMemberOrders.size() == 0) {
            //无更多
            isHasMore = false;
            // An empty first page is handled as an empty reply, which drops the shared list and
            // the shown rows; the null or size check below then shows noDataLayout.
            if (page != 1) {
                DialogUtils.showSnackBar(getActivity(), "暂无更多");
            } else {
                requestEmpty("", action);
            }
        } else {
            if (page == 1) {
                // A first page replaces the shared list, so a refresh or resume does not append
                // the same orders twice, and needs a new adapter over it.
                MyOrderActivity.orderEntitiesWait = new ArrayList<>();
                mAdapter = null;
            }
            // Example: 15 orders on page 1 set isHasMore and move page to 2. Nine orders leave
            // page at 1 and stop further loading.
            if (disMemberOrders.size() > 0 && disMemberOrders.size() < 15) {
                isHasMore = false;
            } else {
                isHasMore = true;
                page++;
            }
            MyOrderActivity.orderEntitiesWait.addAll(disMemberOrders);

        }
        // After an empty first page, requestEmpty has set the shared list to null, so this branch
        // shows the no-data layout.
        if (MyOrderActivity.orderEntitiesWait == null || MyOrderActivity.orderEntitiesWait.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            // The adapter is built over the shared list after a first page; later pages only
            // notify it, so the list keeps its scroll position.
            if (mAdapter == null) {
                mAdapter = new OrderAdapter(getActivity(), MyOrderActivity.orderEntitiesWait);
                recyclerView.setAdapter(mAdapter);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void requestEmpty(String message, String action) {
        isLoading = false;
        isHasMore = false;
        // On later pages the orders already loaded stay in place; only a note is shown.
        if (page != 1) {
            DialogUtils.showSnackBar(getActivity(), "暂无更多");
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            MyOrderActivity.orderEntitiesWait = null;
        }
        pullRefreshLayout.setRefreshing(false);
        // Rebuilds the adapter over whatever the shared list holds now, which is null after an
        // empty first page.
        mAdapter = new OrderAdapter(getActivity(), MyOrderActivity.orderEntitiesWait);
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 on every resume, so returning to this screen always shows fresh
        // orders.
        pullRefreshLayout.setRefreshing(true);
        page = 1;
        getRequestApodisList();
    }

}
