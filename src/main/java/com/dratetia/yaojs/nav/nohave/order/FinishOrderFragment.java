/*
 * Shows orders with order state "2" in a pull-to-refresh list that loads 15 at a time. Each
 * request goes through HttpUtils.post with this fragment as the listener. requestSuccess appends
 * the rows to the static MyOrderActivity.orderEntitiesFinish list, which OrderAdapter displays;
 * requestEmpty and an empty first page set that list to null. page, isHasMore and isLoading link
 * the scroll listener to the reply handlers: every reply clears isLoading, and a full page
 * advances page and keeps isHasMore set. onResume and a pull gesture both restart from page 1.
 */
package com.dratetia.yaojs.nav.nohave.order;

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

public class FinishOrderFragment extends BaseFragment implements PullRefreshLayout.OnRefreshListener, HttpDoneListener {


    /**
     * These views are looked up by id in onCreateView rather than injected, so they are null until
     * that method has run.
     */
    PullRefreshLayout pullRefreshLayout;
    RecyclerView recyclerView;
    LinearLayout noDataLayout;

    private OrderAdapter mAdapter;
    /**
     * Set only by the reply handlers; it stays false until a full page of 15 arrives, so no scroll
     * load can start before then.
     */
    private boolean isHasMore;
    private boolean isLoading;
    /**
     * Sent as data_sign. It starts at 0, but onResume and onRefresh both set it to 1 before
     * requesting, so the first page requested is page 1.
     */
    private int page = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nav_finish_order, container, false);
        pullRefreshLayout = (PullRefreshLayout) view.findViewById(R.id.nav_finish_order_pullRefreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.nav_finish_order_recycler_view);
        noDataLayout = (LinearLayout) view.findViewById(R.id.nav_finish_no_order_layout);
        pullRefreshLayout.setOnRefreshListener(this);
        pullRefreshLayout.setRefreshStyle(PullRefreshLayout.STYLE_CIRCLES);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // Loads the next page only when the list has stopped scrolling, no request is in
                // flight, and the last item is visible. Example: 15 items with last visible
                // position 14.
                if (!isLoading && isHasMore && mAdapter.getItemCount() == lastVisibleItem + 1) {
                    // isLoading is set before the request is sent, so further scroll events cannot
                    // send a second request for the same page until a reply handler clears it.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        isLoading = true;
                        getRequestApodisList();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // This only shows the spinner; the first request is sent from onResume, and its reply
        // turns the spinner off.
        pullRefreshLayout.setRefreshing(true);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes requestSuccess replace the shared list instead of appending to it.
        page = 1;
        pullRefreshLayout.setRefreshing(true);
        getRequestApodisList();
    }

    /**
     * Builds the request body: the order state, the page number as data_sign, the page size 15 as
     * data_number, and the user id stored by Remember, with an empty string as the default.
     */
    public void getRequestApodisList() {

        DisMemberOrder disMemberOrder = new DisMemberOrder();

        disMemberOrder.setOrder_state("2");//完成状态
        disMemberOrder.setData_sign("" + page);
        disMemberOrder.setData_number("15");
        disMemberOrder.setUser_id(Remember.getString("user_id", ""));
        // The reply comes back through requestSuccess, requestEmpty or requestFailed on this
        // fragment, with an empty string as the action.
        HttpUtils.post(getActivity(), getString(R.string.get_apodisList), disMemberOrder, DisMemberOrder.class, "", this);
    }

    @Override
    public void requestFailed(String failedCode, String failedMessage, String action) {
        // Clearing the flag lets a later scroll retry. page is unchanged, so the retry asks for
        // the same page again.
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
        // A null or empty list ends paging. On a later page only a hint is shown, and the rows
        // already loaded stay in place.
        if (disMemberOrders == null || disMemberOrders.size() == 0) {
            isHasMore = false;
            // An empty first page is handled as an empty reply, which drops the shared list and
            // the shown rows.
            if (page != 1)
                DialogUtils.showSnackBar(getActivity(), "暂无更多");
            else
                requestEmpty("", action);
        } else {
            if (page == 1) {
                MyOrderActivity.orderEntitiesFinish = new ArrayList<>();
                mAdapter = null; // a new list needs a new adapter
            }
            // Fewer than 15 rows marks the last page. Example: page 1 returns 15 rows, so page
            // becomes 2 and isHasMore stays true; page 2 returns 6 rows, so isHasMore turns false
            // and page stays at 2.
            if (disMemberOrders.size() > 0 && disMemberOrders.size() < 15) {
                isHasMore = false;
            } else {
                isHasMore = true;
                page++;
            }
            MyOrderActivity.orderEntitiesFinish.addAll(disMemberOrders);
        }
        // Both branches reach this check. After requestEmpty the list is null, so the empty layout
        // stays visible.
        if (MyOrderActivity.orderEntitiesFinish == null || MyOrderActivity.orderEntitiesFinish.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            // Later pages only notify the adapter, so the list keeps its scroll position.
            if (mAdapter == null) {
                mAdapter = new OrderAdapter(getActivity(), MyOrderActivity.orderEntitiesFinish);
                recyclerView.setAdapter(mAdapter);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void requestEmpty(String message, String action) {

        isLoading = false;
        isHasMore = false;
        if (page != 1) {
            DialogUtils.showSnackBar(getActivity(), "暂无更多");
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            MyOrderActivity.orderEntitiesFinish = null;
        }
        pullRefreshLayout.setRefreshing(false);
        mAdapter = new OrderAdapter(getActivity(), MyOrderActivity.orderEntitiesFinish);
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 on every resume, including a return from another screen, so the list
        // is rebuilt each time the fragment comes back.
        page = 1;
        pullRefreshLayout.setRefreshing(true);
        getRequestApodisList();
    }
}
