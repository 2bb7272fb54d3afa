/*
 * Lists the pharmacist's orders page by page from the server, with pull-to-refresh, load-more on
 * scroll, and reloads triggered by a saved flag or by order events. Every load goes through
 * getRequestApodisList, which sends the current page and a page size of 15. requestSuccess then
 * either replaces the adapter for page 1 or appends to it, and advances page when a full page
 * arrives. isLoading and isHasMore gate the scroll listener, so only one load-more runs at a time
 * and none runs after a short or empty page.
 */
package com.dratetia.yaojs.nav.activity.member;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.baoyz.widget.PullRefreshLayout;
import com.dratetia.yaojs.R;
import com.dratetia.yaojs.adapter.OrderAdapter;
import com.dratetia.yaojs.bean.DisMemberOrder;
import com.dratetia.yaojs.bean.NoticeEvent;
import com.dratetia.yaojs.main.BaseActivity;
import com.dratetia.yaojs.utils.ActivityManager;
import com.dratetia.yaojs.utils.DialogUtils;
import com.dratetia.yaojs.utils.HttpDoneListener;
import com.dratetia.yaojs.utils.HttpUtils;
import com.dratetia.yaojs.utils.Remember;

import java.util.ArrayList;
import java.util.List;

public class MyOrderListActivity extends BaseActivity implements HttpDoneListener, PullRefreshLayout.OnRefreshListener {
    @InjectView(R.id.my_order_no_data_layout)
    LinearLayout noDataLayout;
    @InjectView(R.id.my_order_pullRefreshLayout)
    PullRefreshLayout pullRefreshLayout;
    @InjectView(R.id.my_order_recycler_view)
    RecyclerView recyclerView;
    /**
     * Set when a scroll-triggered load starts, and cleared by every response for the order action.
     */
    private boolean isLoading = false;
    /**
     * Starts false, which keeps the scroll listener from touching orderAdapter before the first
     * page creates it.
     */
    private boolean isHasMore;
    private OrderAdapter orderAdapter;
    /**
     * Number of the page to request next. It is reset to 1 for every full reload.
     */
    private int page = 1;
    private Context context;
    private HttpDoneListener httpDoneListener;
    /**
     * Tracks the rows already shown, so each later page is inserted at its size.
     */
    private List<DisMemberOrder> orderList;
    /**
     * First visible adapter position, saved whenever scrolling stops and read in onResume.
     */
    private int position = 0;
    @Override
    protected int setLayoutID() {
        return R.layout.activity_my_order_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.inject(this);
        setToolbarTitle(R.string.member_order);
        context = this;
        httpDoneListener = this;
        pullRefreshLayout.setOnRefreshListener(this);
        pullRefreshLayout.setRefreshStyle(PullRefreshLayout.STYLE_MATERIAL);
        int[] color = {context.getResources().getColor(R.color.blue)};
        pullRefreshLayout.setColorSchemeColors(color);
        recyclerView.setVerticalScrollBarEnabled(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                if (!isLoading && isHasMore) {
                    // Loads more only when the last completely visible item is the final row and
                    // scrolling has stopped. For example, with 15 rows, lastVisibleItem 14 gives
                    // 14 + 1 == 15.
                    if (orderAdapter.getItemCount() == lastVisibleItem + 1) {
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            isLoading = true;
                            getRequestApodisList();
                        }
                    }
                }

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);
            }


        });
        ActivityManager.addActivity(this);
        page = 1;
        getRequestApodisList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Another screen can set onRefreshOrder to force a reload from page 1 here. The flag is
        // cleared first, so each setting triggers one reload.
        if (Remember.getBoolean("onRefreshOrder", false)) {
            Remember.putBoolean("onRefreshOrder", false);
            page = 1;
            getRequestApodisList();
        }
        // Marks the child at the saved position as selected and redraws the list, but only when
        // that child view exists.
        if (recyclerView.getChildAt(position) != null) {
            recyclerView.getChildAt(position).setSelected(true);
            orderAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void requestFailed(String failedCode, String failedMessage, String action) {
        // Stops the refresh spinner and frees loading for any failure, before the code or action
        // is checked.
        pullRefreshLayout.setRefreshing(false);
        isLoading = false;
        if (failedCode.equals("-5")) {
            hideProgress();
            DialogUtils.showTostshort(this, "当前网络不可用");
        } else if (action.equals("我的订单")) {
            hideProgress();
            DialogUtils.showTostshort(this, failedMessage);
        }
    }

    @Override
    public void requestSuccess(Object obj, String action) {
        if (action.equals("我的订单")) {
            hideProgress();
            pullRefreshLayout.setRefreshing(false);
            isLoading = false;
            // 获取的有线订单数据集合
            DisMemberOrder disMemberOrder = (DisMemberOrder) obj;
            List<DisMemberOrder> disMemberOrders = disMemberOrder.getDisMemberOrderList();
            // 接到订单权限
            if ("0".equals(disMemberOrder.getApoState())) {
                Remember.putBoolean("isRobOrder", true);
            } else {
                Remember.putBoolean("isRobOrder", false);
            }
            // 页面数据
            if (disMemberOrders != null && disMemberOrders.size() != 0) {
                noDataLayout.setVisibility(View.GONE);
                // Page 1 gets a new adapter and a fresh orderList, dropping earlier pages. Later
                // pages are inserted after the current rows.
                if (page == 1) {
                    orderList = new ArrayList<DisMemberOrder>();
                    orderAdapter = new OrderAdapter(context, disMemberOrders);
                    recyclerView.setAdapter(orderAdapter);
                    orderAdapter.notifyDataSetChanged();
                } else {
                    orderAdapter.addData(orderList.size(), disMemberOrders);
                }
                orderList.addAll(disMemberOrders);

                // A page shorter than the 15 requested ends paging. For example, page 1 with 15
                // orders sets isHasMore and moves on to page 2, then 7 orders on page 2 stop
                // further loads with page left at 2.
                if (disMemberOrders.size() > 0 && disMemberOrders.size() < 15) { // 暂无更多
                    isHasMore = false;
                } else {
                    isHasMore = true;
                    page++;
                }
            } else {
                isHasMore = false;
                // On an empty list, page 1 shows the empty layout, while later pages only show a
                // toast.
                if (page != 1) {
                    DialogUtils.showTostshort(this, "暂无更多");
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    @Override
    public void requestEmpty(String message, String action) {
        if (action.equals("我的订单")) {
            hideProgress();
            pullRefreshLayout.setRefreshing(false);
            isLoading = false;
            isHasMore = false;
            // On an empty reply, page 1 shows the empty layout and a toast, while later pages only
            // show a toast.
            if (page != 1) {
                DialogUtils.showTostshort(this, "暂无更多");
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
                DialogUtils.showTostshort(this, "暂无订单");
            }
        }
    }

    @Override
    public void onRefresh() {
        pullRefreshLayout.setRefreshing(true);
        // Resets to page 1, so the reply replaces the adapter rather than appending.
        page = 1;
        getRequestApodisList();

    }

    public void getRequestApodisList() {

        DisMemberOrder disMemberApo = new DisMemberOrder();
        // The page number is sent as data_sign and the page size as data_number, both as strings,
        // together with the stored user_id.
        disMemberApo.setData_sign("" + page);
        disMemberApo.setData_number("15");
        disMemberApo.setUser_id(Remember.getString("user_id", ""));
        HttpUtils.post(context, getString(R.string.get_apodisList),
                disMemberApo, DisMemberOrder.class, "我的订单", httpDoneListener);

    }

    public void onEventMainThread(NoticeEvent event) {
        // Accepted or cancelled order events reload the list from page 1.
        if (event.getAction().equals("订单被接受") || event.getAction().equals("订单被取消")) {
            page = 1;
            getRequestApodisList();
        }
    }
}
