/*
 * Lists orders that are waiting to be accepted, loading them page by page into a RecyclerView. A
 * pull-to-refresh or the first view creation resets page to 1 and requests it. Scrolling to the
 * last item requests the next page. Each reply comes back through the HttpDoneListener callbacks,
 * which share the page, isLoading and isHasMore state with the scroll listener. Page 1 replaces
 * the list and adapter, and later pages are appended. An empty reply shows either a no-data layout
 * or a "no more" toast.
 */
package com.dratetia.yaojs.nav.fragment;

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

public class OrderFragment extends BaseFragment implements PullRefreshLayout.OnRefreshListener, HttpDoneListener {
    PullRefreshLayout pullRefreshLayout;
    LinearLayout noDataLayout;
    RecyclerView recyclerView;
    private OrderAdapter mAdapter;
    private boolean isLoading;
    /**
     * Next page to request, starting at 1. It advances only after a full page of 15 arrives.
     */
    private int page = 1;
    private boolean isHasMore;
    private List<DisMemberOrder> orderList;
    /**
     * First visible item position saved when scrolling stops. onResume reads it back.
     */
    private int position = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_nav_wait_order, container, false);
        pullRefreshLayout = (PullRefreshLayout) view.findViewById(R.id.nav_wait_order_pullRefreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.nav_wait_order_recycler_view);
        noDataLayout = (LinearLayout) view.findViewById(R.id.nav_wait_order_no_order_layout);
        pullRefreshLayout.setOnRefreshListener(this);
        pullRefreshLayout.setRefreshStyle(PullRefreshLayout.STYLE_CIRCLES);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int LastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                // Loads the next page only when the list is idle and the last adapter item is
                // fully visible. No request may already be running and the previous page must have
                // been full. Setting isLoading before the request blocks duplicate loads until a
                // callback clears it.
                if (!isLoading && isHasMore && mAdapter.getItemCount() == LastVisibleItem + 1 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isLoading = true;
                    getRequestApodisList();
                }

                if(newState== RecyclerView.SCROLL_STATE_IDLE)
                    position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Shows the spinner and loads page 1 straight away when the view is created.
        pullRefreshLayout.setRefreshing(true);
        page = 1;
        getRequestApodisList();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes the next successful reply replace the list instead of
        // appending to it.
        page = 1;
        pullRefreshLayout.setRefreshing(true);
        getRequestApodisList();
    }

    /**
     * 获取待接受中的订单
     */
    public void getRequestApodisList(){

        DisMemberOrder disMemberOrder = new DisMemberOrder();
        // data_sign carries the page number as a string, and data_number is the page size. That
        // size must stay 15 to match the check in requestSuccess.
        disMemberOrder.setData_sign(""+page);
        disMemberOrder.setData_number("15");
        disMemberOrder.setUser_id(Remember.getString("user_id", ""));
        HttpUtils.post(getActivity(), getString(R.string.get_apodisList), disMemberOrder,DisMemberOrder.class,"",this);

    }
    @Override
    public void requestFailed(String failedCode, String failedMessage, String action) {
        // Both branches stop the spinner and clear isLoading so that scrolling can request again.
        // Only the toast text differs.
        if (failedCode.equals("-5")) {
            DialogUtils.showTostshort(getActivity(), "当前网络不可用");
            pullRefreshLayout.setRefreshing(false);
            isLoading = false;

        } else {
            DialogUtils.showTostshort(getActivity(), "获取失败");
            pullRefreshLayout.setRefreshing(false);
            isLoading = false;
        }
    }

    @Override
    public void requestSuccess(Object obj, String action) {
        pullRefreshLayout.setRefreshing(false);
        isLoading = false;
        DisMemberOrder disMemberOrder = (DisMemberOrder) obj;
        List<DisMemberOrder> disMemberOrders = disMemberOrder.getDisMemberOrderList();
        // A null or empty list goes to requestEmpty instead.
        if (disMemberOrders != null && disMemberOrders.size() != 0) {
            noDataLayout.setVisibility(View.GONE);
            // Page 1 starts a fresh orderList and builds a new adapter around the reply.
            if (page == 1) {
                orderList = new ArrayList<>();
                mAdapter = new OrderAdapter(getActivity(), disMemberOrders);
                recyclerView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            } else {
                // The insertion index is the count of items loaded so far. With 15 items loaded,
                // page 2 is inserted starting at position 15.
                mAdapter.addData(orderList.size(), disMemberOrders);
            }
            orderList.addAll(disMemberOrders);
            // A short page ends paging. For example, 7 items set isHasMore to false and page stays
            // unchanged. Exactly 15 items keep isHasMore true and move page from 1 to 2.
            if (disMemberOrders.size() > 0 && disMemberOrders.size() < 15) {
                isHasMore = false;
            } else {
                isHasMore = true;
                ++page;
            }
        } else {
            // An empty list in a successful response is handled as an empty reply.
            requestEmpty("", action);
        }
    }

    @Override
    public void requestEmpty(String message, String action) {
        isHasMore = false;
        isLoading = false;
        // If page is past 1, items are already loaded, so only the toast is shown. On page 1, the
        // no-data layout is shown and the old list is cleared.
        if (page != 1) {
            DialogUtils.showTostshort(getActivity(), "暂无更多");
        } else { // 进购第一次获取数据就为空，则显示“暂无数据”
            noDataLayout.setVisibility(View.VISIBLE);
            if (orderList != null)
                orderList.clear();
        }
        pullRefreshLayout.setRefreshing(false);
        // The adapter is rebuilt from orderList. After a "no more" reply it still shows the orders
        // already loaded, and after an empty first page it shows an empty list.
        mAdapter = new OrderAdapter(getActivity(), orderList);
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }
    @Override
    public void onResume() {
        super.onResume();
        // getChildAt takes an index among the RecyclerView's current child views. The saved
        // position is used as that index, and the view is marked selected before the adapter is
        // refreshed.
        if (recyclerView.getChildAt(position) != null) {
            recyclerView.getChildAt(position).setSelected(true);
            mAdapter.notifyDataSetChanged();
        }
    }
}
