/*
 * Shows the current day's transaction records in a pull-to-refresh RecyclerView, 15 rows per page.
 * onCreateView wires the views, stamps today's date and requests page 1. A pull refresh restarts
 * from page 1, and an idle scroll that shows the last row asks for the next page. Replies tagged
 * 获取当日列表 come back through requestSuccess, requestEmpty or requestFailed. These build or extend
 * the adapter and update the shared page, hasMore and loading fields that decide whether the next
 * scroll may fetch.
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
import com.orhanobut.logger.Logger;
import com.dratetia.yaojs.R;
import com.dratetia.yaojs.adapter.TransactionDetailAdapter;
import com.dratetia.yaojs.bean.TransactionDetail;
import com.dratetia.yaojs.main.BaseFragment;
import com.dratetia.yaojs.utils.DialogUtils;
import com.dratetia.yaojs.utils.HttpDoneListener;
import com.dratetia.yaojs.utils.HttpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 交易数据
 *
 */
public class DataFragment extends BaseFragment implements PullRefreshLayout.OnRefreshListener, HttpDoneListener {
    RecyclerView recyclerView;
    PullRefreshLayout refreshLayout;
    TransactionDetailAdapter adapter;
    LinearLayout emptyView;

    /**
     * Adapter position of the first row visible when scrolling last came to rest; onResume reads
     * it back as a child index.
     */
    int scrollPosition = 0;
    /**
     * Next page to request, counted from 1; requestSuccess raises it only after a full page, so a
     * short or failed page leaves it pointing at the same page.
     */
    private int page = 1;
    /**
     * Today's date as yyyy-MM-dd, set only in onCreateView and sent as both start and end date, so
     * a view kept past midnight still asks for the earlier day.
     */
    private String currentDate;
    /**
     * hasMore is set only after a response, true when a full page of 15 came back; loading stays
     * true from a scroll-triggered request until its reply, so repeated idle scrolls do not
     * request the same page twice.
     */
    boolean hasMore, loading;


    /**
     * Every row received so far across pages; its size is the adapter position where the next page
     * is inserted, so it is appended only after insertItems.
     */
    private List<TransactionDetail> records;

    @Override
    public void onRefresh() {
        // Each pull refresh dismisses notification id 201, then restarts paging from page 1.
        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(201);
        page = 1;
        fetchTodayList();
    }

    @Override
    public void requestSuccess(Object object, String tag) {
        // Only replies to the day-list request are handled; the tag is the one fetchTodayList
        // passes to HttpUtils.post.
        if ("获取当日列表".equals(tag)) {
            refreshLayout.setRefreshing(false);
            loading = false;
            TransactionDetail detailClass = (TransactionDetail) object;
            List<TransactionDetail> dealrecords = detailClass.getDealrecords();
            // A null or empty list on page 1 shows the empty view; on a later page the existing
            // rows stay and only a toast appears.
            if (dealrecords == null || dealrecords.size() == 0) {
                hasMore = false;
                if (page != 1) {
                    DialogUtils.showTostshort(getActivity(), "暂无更多");
                } else
                    emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                // Page 1 replaces the list and adapter outright, which is how a pull refresh drops
                // old rows; later pages are inserted after what is already shown.
                if (page == 1) {
                    records = new ArrayList<>();
                    adapter = new TransactionDetailAdapter(getActivity(), dealrecords);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.insertItems(records.size(), dealrecords);
                }
                records.addAll(dealrecords);

                // Fewer than 15 rows means no more pages: page 2 returning 7 rows clears hasMore
                // and leaves page at 2, while a full 15 moves page to 3.
                if (dealrecords.size() > 0 && dealrecords.size() < 15) {
                    hasMore = false;
                } else {
                    hasMore = true;
                    page++;
                }
            }
        }
    }

    @Override
    public void requestEmpty(String errorMsg, String tag) {
        if ("获取当日列表".equals(tag)) {
            // Handled like an empty list in requestSuccess: page 1 shows the empty view, later
            // pages toast, and hasMore false stops scroll paging until a refresh.
            refreshLayout.setRefreshing(false);
            hasMore = false;
            if (page != 1) {
                DialogUtils.showTostshort(getActivity(), "暂无更多");
            } else
                emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void requestFailed(String code, String msg, String tag) {
        // Clears the spinner whatever the outcome.
        if ("获取当日列表".equals(tag)) {
            refreshLayout.setRefreshing(false);
            loading = false;
            // Shows the server message; page is unchanged, so the next idle scroll to the bottom
            // asks for the same page again.
            DialogUtils.showTostshort(getActivity(), msg);
        }
    }

    public void fetchTodayList() {
        TransactionDetail detailClass = new TransactionDetail();
        // Page size and number go as strings; 15 must match the short-page check in
        // requestSuccess, and equal start and end dates limit the query to one day.
        detailClass.setData_number("15");
        detailClass.setData_sign(String.valueOf(page));
        detailClass.setStartDate(currentDate);
        detailClass.setEndDate(currentDate);
        // The reply is parsed as TransactionDetail and routed back to this fragment's callbacks
        // under the 获取当日列表 tag.
        HttpUtils.post(getActivity(), getString(R.string.API_dealrecordSectiondate_lite), detailClass, detailClass.getClass(), "获取当日列表", this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transaction_data, container, false);
        refreshLayout = (PullRefreshLayout) view.findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_trace);
        emptyView = (LinearLayout) view.findViewById(R.id.empty_notice);
        // SimpleDateFormat uses the device's default time zone and locale here.
        currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        Logger.d("当前日期" + currentDate);
        // style
        refreshLayout.setRefreshStyle(PullRefreshLayout.STYLE_MATERIAL);
        // color scheme
        refreshLayout.setColorSchemeColors(new int[]{getActivity().getResources().getColor(R.color.main)});
        refreshLayout.setOnRefreshListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // Turns the last visible position into a count: with 15 rows loaded and position
                // 14 on screen the count is 15, equal to getItemCount, so the next page is fetched
                // once scrolling stops.
                int visibleItemCount = ++lastVisibleItemPosition;
                if (!loading && hasMore && adapter.getItemCount() == visibleItemCount && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //加载下一页数据
                    loading = true;
                    fetchTodayList();
                }

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // The spinner is switched on by hand for the first load, which starts without a pull
        // gesture.
        refreshLayout.setRefreshing(true);
        page = 1;
        fetchTodayList();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // getChildAt takes an index among the views currently attached, so the view selected is
        // the one at index scrollPosition on screen; the adapter is then told to rebind its rows.
        if (adapter != null && recyclerView.getChildAt(scrollPosition) != null) {
            recyclerView.getChildAt(scrollPosition).setSelected(true);
            adapter.notifyDataSetChanged();
        }
    }


}
