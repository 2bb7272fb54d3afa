/*
 * Shows orders with order state "1" in a pull-to-refresh list, 15 rows per request, posted through
 * HttpUtils with this fragment as the listener. requestSuccess writes the rows into the static
 * MyOrderActivity.orderEntitiesService list, which OrderAdapter displays; requestEmpty and an
 * empty first page set that list to null. The flags isLoading and isHasMore, together with the
 * page counter, decide when the scroll listener may fetch the next page. Every reply clears
 * isLoading, and only a full page of 15 advances page. onResume and a pull gesture restart from
 * page 1.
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

public class ServiceOrderFragment extends BaseFragment implements PullRefreshLayout.OnRefreshListener, HttpDoneListener {


    /**
     * Found by id in onCreateView instead of injected; they stay null until that method runs.
     */
    PullRefreshLayout pullRefreshLayout;
    RecyclerView recyclerView;
    LinearLayout noDataLayout;

    private OrderAdapter mAdapter;
    /**
     * Only a full page of 15 sets this to true, so scroll loading stays off until the first full
     * page has arrived.
     */
    private boolean isHasMore;
    private boolean isLoading;
    /**
     * Page number sent as data_sign; it starts at 1, and onResume and onRefresh set it back to 1
     * before each reload.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nav_service_order, container, false);
        pullRefreshLayout = (PullRefreshLayout) view.findViewById(R.id.nav_service_order_pullRefreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.nav_service_order_recycler_view);
        noDataLayout = (LinearLayout) view.findViewById(R.id.nav_service_order_no_order_layout);
        pullRefreshLayout.setOnRefreshListener(this);
        pullRefreshLayout.setRefreshStyle(PullRefreshLayout.STYLE_CIRCLES);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // Loads the next page only when scrolling has stopped, nothing is loading, and the
                // last item is visible. Example: 15 items with last visible position 14.
                if (!isLoading && isHasMore && mAdapter.getItemCount() == lastVisibleItem + 1) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // The flag is raised before the request, so more scroll-idle events cannot
                        // start a duplicate request until a reply handler clears it.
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
        // Only the spinner is shown here; the request itself is sent from onResume, whose reply
        // hides the spinner again.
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
        // Going back to page 1 makes requestSuccess start a fresh shared list instead of
        // appending.
        page = 1;
        pullRefreshLayout.setRefreshing(true);
        getRequestApodisList();
    }

    /**
     * Sends the order state, the page number as data_sign, 15 as data_number and the user id read
     * from Remember, with an empty string as the default.
     */
    public void getRequestApodisList() {

        DisMemberOrder disMemberOrder = new DisMemberOrder();
        disMemberOrder.setOrder_state("1");//服务中
        disMemberOrder.setData_sign("" + page);
        disMemberOrder.setData_number("15");
        disMemberOrder.setUser_id(Remember.getString("user_id", ""));
        // The result is delivered to requestSuccess, requestEmpty or requestFailed on this
        // fragment, with an empty string as the action.
        HttpUtils.post(getActivity(), getString(R.string.get_apodisList), disMemberOrder, DisMemberOrder.class, "", this);
    }

    @Override
    public void requestFailed(String failedCode, String failedMessage, String action) {
        // page is left as it was, so the next scroll-triggered load asks for the same page again.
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
        // A null or empty list stops further paging. On a later page only a hint appears, and the
        // rows already shown stay.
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
                MyOrderActivity.orderEntitiesService = new ArrayList<>();
                mAdapter = null; // a new list needs a new adapter
            }
            // A short page is the last one. Example: page 1 returns 15 rows, so page becomes 2
            // with isHasMore true; page 2 returns 4 rows, so isHasMore becomes false and page
            // stays at 2.
            if (disMemberOrders.size() > 0 && disMemberOrders.size() < 15) {
                isHasMore = false;
            } else {
                isHasMore = true;
                page++;
            }
            MyOrderActivity.orderEntitiesService.addAll(disMemberOrders);
        }
        // Both branches end here. After requestEmpty has set the list to null, the empty layout
        // remains visible.
        if (MyOrderActivity.orderEntitiesService == null || MyOrderActivity.orderEntitiesService.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            // Later pages only notify the adapter, so the list keeps its scroll position.
            if (mAdapter == null) {
                mAdapter = new OrderAdapter(getActivity(), MyOrderActivity.orderEntitiesService);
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
            MyOrderActivity.orderEntitiesService = null;
        }
        pullRefreshLayout.setRefreshing(false);
        mAdapter = new OrderAdapter(getActivity(), MyOrderActivity.orderEntitiesService);
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 1, so coming back to this tab or screen rebuilds the list
        // from the server.
        page = 1;
        pullRefreshLayout.setRefreshing(true);
        getRequestApodisList();
    }
}
