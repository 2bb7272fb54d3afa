/*
 * Shows the transaction records in a RecyclerView, one page of 15 at a time, with pull-to-refresh
 * and automatic loading when the last row is reached. Every request goes through loadData, which
 * sends the current page. The replies come back to requestSuccess, requestEmpty or requestFailed
 * under the tag "获取全部列表". Page 1 builds a new adapter and record list, and later pages are
 * appended to them. page only advances after a full page arrives. The flags hasMore and loading
 * decide whether the scroll listener may ask for the next page.
 */
package com.dratetia.yaojs.nav.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baoyz.widget.PullRefreshLayout;
import com.dratetia.yaojs.R;
import com.dratetia.yaojs.adapter.TransactionDetailAdapter;
import com.dratetia.yaojs.bean.TransactionDetail;
import com.dratetia.yaojs.main.BaseFragment;
import com.dratetia.yaojs.utils.DialogUtils;
import com.dratetia.yaojs.utils.HttpDoneListener;
import com.dratetia.yaojs.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

public class AllFragment extends BaseFragment implements
        PullRefreshLayout.OnRefreshListener, HttpDoneListener {

    PullRefreshLayout refreshLayout;

    RecyclerView recyclerView;

    LinearLayout emptyView;

    TransactionDetailAdapter adapter;

    /**
     * Set true only after a reply with 15 or more rows, and false after a short or empty reply, so
     * scrolling stops asking once the last page is in.
     */
    boolean hasMore;
    /**
     * Set just before a scroll-triggered request and cleared when the reply arrives, so further
     * idle scroll events cannot send the same page twice.
     */
    boolean loading;
    /**
     * Recorded each time scrolling comes to rest, and read by onResume.
     */
    int firstVisiblePosition = 0;

    /**
     * Holds every row received since the last page-1 load. Its size before each append is where
     * the next page is inserted.
     */
    private List<TransactionDetail> records;

    /**
     * The 1-based page sent as data_sign. It is reset to 1 on create and on refresh, and
     * incremented only after a full page.
     */
    private int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_transactiondetail, container, false);
        refreshLayout = (PullRefreshLayout) v.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) v.findViewById(R.id.recycle_view);
        emptyView = (LinearLayout) v.findViewById(R.id.empty_view);

        refreshLayout.setRefreshStyle(PullRefreshLayout.STYLE_MATERIAL);
        refreshLayout.setColorSchemeColors(new int[]{getActivity().getResources().getColor(R.color.global_green)});
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // 滑到最后一项时加载下一页
                if (!loading && hasMore && adapter.getItemCount() == lastVisibleItemPosition + 1) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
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
        // Shows the spinner for the first load. Each reply handler hides it again.
        refreshLayout.setRefreshing(true);
        page = 1;
        loadData();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // getChildAt indexes the child views currently attached to the list. The null check covers
        // the case where fewer children are attached.
        if (adapter != null && recyclerView.getChildAt(firstVisiblePosition) != null) {
            // 恢复第一个可见项的选中状态
            recyclerView.getChildAt(firstVisiblePosition).setSelected(true);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {

        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels notification id 201 before reloading from page 1.
        notificationManager.cancel(201);

        page = 1;
        loadData();
    }

    @Override
    public void requestSuccess(Object result, String tag) {
        // Only replies carrying the tag that loadData passed are handled. Others reaching this
        // listener are ignored.
        if ("获取全部列表".equals(tag)) {
            refreshLayout.setRefreshing(false);
            loading = false;

            TransactionDetail detail = (TransactionDetail) result;
            //交易记录列表
            List<TransactionDetail> list = detail.getDealrecords();

            // An empty page 1 shows the empty view. An empty later page only shows a "no more"
            // toast and keeps the rows already shown.
            if (list == null || list.size() == 0) {
                hasMore = false;
                if (page != 1) {
                    DialogUtils.showTostshort(getActivity(), "暂无更多");
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }

            } else {
                emptyView.setVisibility(View.GONE);
                // Page 1 replaces both the adapter and the record list, so a refresh drops the
                // rows loaded before it.
                if (page == 1) {
                    records = new ArrayList<>();
                    adapter = new TransactionDetailAdapter(getActivity(), list);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    // Inserts at the old end of the list. For example, with 15 rows held, page 2
                    // goes in at index 15, and only afterwards does addAll make records 30 long.
                    adapter.insertItems(records.size(), list);
                }
                records.addAll(list);
                // A short page ends paging without changing page. For example, 7 rows set hasMore
                // false, while 15 rows set hasMore true and move page from 1 to 2.
                if (list.size() > 0 && list.size() < 15) {
                    hasMore = false;
                } else{
                    hasMore = true;
                    page++;
                }
            }
        }
    }

    @Override
    public void requestEmpty(String error, String tag) {

        if ("获取全部列表".equals(tag)) {
            refreshLayout.setRefreshing(false);

            hasMore = false;
            if (page != 1) {
                DialogUtils.showTostshort(getActivity(), "暂无更多");
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void requestFailed(String code, String message, String tag) {
        // A failure leaves page and hasMore as they were, so the same page is requested again by
        // the next scroll or refresh.
        if ("获取全部列表".equals(tag)) {
            refreshLayout.setRefreshing(false);
            loading = false;
            DialogUtils.showTostshort(getActivity(), message);
        }
    }


    /**
     * Sends the current page without changing it. The "15" here must equal the 15 checked in
     * requestSuccess.
     */
    public void loadData() {
        TransactionDetail detail = new TransactionDetail();
        detail.setData_number("15");
        detail.setData_sign(page + "");
        // The reply is parsed as TransactionDetail, and the tag routes it back to this fragment's
        // handlers.
        HttpUtils.post(getActivity(), getString(R.string.member_openShopUser), detail, detail.getClass(), "获取全部列表", this);
    }


}
