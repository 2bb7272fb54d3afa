/*
 * Shows the member's orders in a RecyclerView, 15 per page, with pull-to-refresh and loading of
 * the next page at the end of the list. loadData posts the current page together with the stored
 * user_id. The reply comes back under the tag "我的订单". Page 1 rebuilds the adapter, later pages are
 * appended, and page advances only after a full page. Each success also stores isRobOrder in
 * Remember from the reply's apoState. onResume reloads from page 1 when another screen has set the
 * onRefreshOrder flag in Remember.
 */
package com.dratetia.yaojs.nav.fragment;

import android.content.Context;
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

/**
 * 全部订单
 **/
public class AllOrderFragment extends BaseFragment implements PullRefreshLayout.OnRefreshListener, HttpDoneListener {


    private HttpDoneListener listener;

    private PullRefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    private LinearLayout emptyView;

    OrderAdapter adapter;

    /**
     * True only after a page of 15 or more rows. It gates the scroll listener's next-page request.
     */
    boolean hasMore;
    /**
     * Set before a scroll-triggered request and cleared by every reply handler, so each page is
     * requested once at a time.
     */
    boolean loading = false;
    /**
     * Updated whenever scrolling comes to rest, and read in onResume.
     */
    int firstVisiblePosition = 0;

    /**
     * All orders received since the last page-1 load. Its size is the insertion index for the next
     * page.
     */
    private List<DisMemberOrder> orders;

    /**
     * Captured in onCreateView before the first loadData, because requests, toasts and the adapter
     * all use it.
     */
    private Context context;


    /**
     * The 1-based page sent as data_sign. It is reset to 1 on create, on refresh and on the
     * onRefreshOrder flag.
     */
    private int page = 1;

    @Override
    public void onRefresh() {
        // Shows the spinner itself, and the reply handlers hide it.
        refreshLayout.setRefreshing(true);
        page = 1;
        loadData();
    }

    @Override
    public void requestSuccess(Object result, String tag) {
        if (tag.equals("我的订单")) {
            refreshLayout.setRefreshing(false);
            loading = false;
            DisMemberOrder order = (DisMemberOrder) result;
            List<DisMemberOrder> list = order.getDisMemberOrderList();

            // Only the exact string "0" stores true. Any other apoState, including null, stores
            // false.
            if ("0".equals(order.getApoState())) {
                Remember.putBoolean("isRobOrder", true);
            } else {
                Remember.putBoolean("isRobOrder", false);
            }

            // On page 1 an empty list shows the empty view. On later pages it only shows a toast,
            // and the rows already shown stay.
            if (list == null || list.size() == 0) {
                hasMore = false;
                if (page != 1) {
                    DialogUtils.showTostshort(context, "暂无更多");
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                emptyView.setVisibility(View.GONE);
                // Page 1 replaces the adapter and the list, so orders from before a refresh are
                // discarded.
                if (page == 1) {
                    orders = new ArrayList<>();
                    adapter = new OrderAdapter(context, list);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    // Appends at the old end. For example, with 15 orders held, page 2 is inserted
                    // at 15 before addAll grows the list to 30.
                    adapter.addData(orders.size(), list);
                }
                orders.addAll(list);

                // Fewer than 15 rows marks the last page and page stays. Exactly 15 moves page on,
                // for example from 2 to 3.
                if (list.size() > 0 && list.size() < 15) {
                    hasMore = false;
                } else {
                    hasMore = true;
                    page++;
                }
            }
        }
    }

    @Override
    public void requestEmpty(String error, String tag) {
        // An empty reply stops scroll paging until a refresh resets page to 1.
        if (tag.equals("我的订单")) {
            refreshLayout.setRefreshing(false);
            loading = false;
            hasMore = false;
            if (page != 1) {
                DialogUtils.showTostshort(context, "暂无更多");
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void requestFailed(String code, String message, String tag) {
        // A failure keeps page and hasMore, so the same page can be asked for again.
        if (tag.equals("我的订单")) {
            refreshLayout.setRefreshing(false);
            loading = false;
            DialogUtils.showTostshort(context, message);
        }
    }

    /**
     * user_id comes from Remember and is "" when none is stored. Data size "15" must match the
     * check in requestSuccess.
     */
    public void loadData() {
        DisMemberOrder order = new DisMemberOrder();
        order.setData_sign(page + "");
        order.setData_number("15");
        order.setUser_id(Remember.getString("user_id", ""));
        // The reply is parsed into DisMemberOrder, and the tag routes it back to this fragment's
        // handlers.
        HttpUtils.post(context, getString(R.string.apo_orders), order, DisMemberOrder.class, "我的订单", this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_order, container, false);
        ButterKnife.inject(this, v);
        // Must be set before loadData runs at the end of this method.
        context = getActivity();
        listener = this;

        emptyView = (LinearLayout) v.findViewById(R.id.order_empty_view);
        refreshLayout = (PullRefreshLayout) v.findViewById(R.id.order_refresh_layout);
        recyclerView = (RecyclerView) v.findViewById(R.id.order_recycle_view);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setRefreshStyle(PullRefreshLayout.STYLE_MATERIAL);
        refreshLayout.setColorSchemeColors(new int[]{context.getResources().getColor(R.color.global_green)});
        recyclerView.setVerticalScrollBarEnabled(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // adapter stays null until the first non-empty reply, so scrolling before then
                // requests nothing.
                if (adapter != null) {
                    //最后一个可见view + 1 == adapter.getItemCount()
                    if (!loading && hasMore && adapter.getItemCount() == lastVisibleItemPosition + 1 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                        loading = true;
                        loadData();
                    }
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

        // The first load runs without the refresh spinner, unlike onRefresh.
        page = 1;
        loadData();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        boolean isOrder = Remember.getBoolean("onRefreshOrder", false);
        if (isOrder) {
            // The flag is cleared before the reload, so each time it is set causes one reload
            // only.
            Remember.putBoolean("onRefreshOrder", false);
            page = 1;
            loadData();
        }

        // getChildAt counts the attached child views. The null check skips the case where fewer
        // are attached than the stored position.
        if (adapter != null && recyclerView.getChildAt(firstVisiblePosition) != null) {
            // 恢复第一个可见项的选中状态
            recyclerView.getChildAt(firstVisiblePosition).setSelected(true);
            adapter.notifyDataSetChanged();
        }
    }

}
