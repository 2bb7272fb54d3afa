/*
 * Lists consult entries of type 2 in a pull-to-refresh RecyclerView, 15 per page. onCreateView
 * wires the views and requests page 1. A pull refresh and the 刷新exam EventBus event both start
 * again from page 1, and an idle scroll that shows the last row asks for the next page. Replies
 * tagged 专业列表 reach requestSuccess, requestEmpty or requestFailed. These rebuild or extend the
 * adapter and update the shared page, hasMore and loading fields that gate the next scroll
 * request.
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
import com.dratetia.yaojs.adapter.ProfessionAdapter;
import com.dratetia.yaojs.bean.ConsultList;
import com.dratetia.yaojs.bean.NoticeEvent;
import com.dratetia.yaojs.main.BaseFragment;
import com.dratetia.yaojs.utils.DialogUtils;
import com.dratetia.yaojs.utils.HttpDoneListener;
import com.dratetia.yaojs.utils.HttpUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 专业考试
 *
 */
public class ExamFragment extends BaseFragment implements PullRefreshLayout.OnRefreshListener, HttpDoneListener {
    RecyclerView recyclerView;
    PullRefreshLayout refreshLayout;
    ProfessionAdapter adapter;
    LinearLayout emptyView;

    /**
     * Rows gathered across pages; its size is the insertion point for the next page, so it is
     * appended only after insertItems.
     */
    private List<ConsultList> professions;
    /**
     * Next page to request, starting at 1 and raised only after a full page of 15 arrives.
     */
    private int page = 1;
    boolean hasMore, loading;
    /**
     * First visible adapter position, recorded whenever scrolling comes to rest and read by
     * onResume.
     */
    int scrollPosition = 0;

    /**
     * Asks for page number page with 15 rows and type 2; the 15 must match the short-page check in
     * requestSuccess. Replies come back under tag 专业列表.
     */
    final void loadProfessionPage() {
        ConsultList consultList = new ConsultList();
        consultList.setData_sign(page + "");
        consultList.setData_number("15");
        consultList.setType("2");
        HttpUtils.post(getActivity(), getString(R.string.API_consultList), consultList, ConsultList.class, "专业列表", this);
    }

    @Override
    public void onRefresh() {
        // Each pull refresh dismisses notification id 201 and restarts paging from page 1.
        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(201);
        page = 1;
        loadProfessionPage();

    }

    @Override
    public void requestSuccess(Object object, String tag) {
        if ("专业列表".equals(tag)) {
            refreshLayout.setRefreshing(false);
            loading = false;
            ConsultList consultList = (ConsultList) object;
            List<ConsultList> professionList = consultList.getConsultList();
            // Null or empty on page 1 shows the empty view; on a later page the rows stay and a
            // toast appears.
            if (professionList == null || professionList.size() == 0) {
                hasMore = false;
                if (page != 1) {
                    DialogUtils.showTostshort(getActivity(), "暂无更多");
                } else
                    emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                // Page 1 builds a fresh list and adapter, discarding old rows on refresh or on the
                // 刷新exam event; later pages are inserted after what is shown.
                if (page == 1) {
                    professions = new ArrayList<>();
                    adapter = new ProfessionAdapter(getActivity(), professionList);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.insertItems(professions.size(), professionList);
                }
                professions.addAll(professionList);
                // A first page of 15 sets hasMore and moves page to 2; a second page of 9 clears
                // hasMore and leaves page at 2.
                if (professionList.size() > 0 && professionList.size() < 15) {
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
        if ("专业列表".equals(tag)) {
            refreshLayout.setRefreshing(false);
            // An empty reply stops scroll paging until a refresh resets page; page 1 shows the
            // empty view, later pages a toast.
            hasMore = false;
            if (page != 1) {
                DialogUtils.showTostshort(getActivity(), "暂无更多");
            } else
                emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void requestFailed(String code, String msg, String tag) {
        // Clears the spinner and the paging lock whatever the outcome.
        if ("专业列表".equals(tag)) {
            refreshLayout.setRefreshing(false);
            // No message is shown; page is unchanged, so the next idle scroll to the end retries
            // the same page.
            loading = false;
        }
    }

    /**
     * Called by greenrobot EventBus for posted NoticeEvent objects, matched by the onEvent method
     * name; only the 刷新exam action is acted on.
     */
    public void onEvent(NoticeEvent noticeEvent) {
        if (noticeEvent.getAction().equals("刷新exam")) {
            // page must be 1 before the reply arrives, since requestSuccess checks it to rebuild
            // the adapter instead of appending, and on a full page advances it to 2.
            page = 1;
            reloadFirstPage();
            // Removing it from EventBus's sticky store keeps a later registration from receiving
            // the same refresh again.
            EventBus.getDefault().removeStickyEvent(noticeEvent);
        }
    }

    /**
     * Always requests page 1, whatever page holds. Its own listener hands a reply to the fragment's
     * requestSuccess, which resets paging; empty and failed replies are ignored.
     */
    public void reloadFirstPage() {
        ConsultList consultList = new ConsultList();
        consultList.setData_sign("1");
        consultList.setData_number("15");
        consultList.setType("2");
        HttpUtils.post(getActivity(), getString(R.string.API_consultList), consultList, ConsultList.class, "专业列表", new HttpDoneListener() {
            @Override
            public void requestSuccess(Object object, String tag) {
                // Forwards with the 专业列表 tag HttpUtils was given, so the fragment's tag check
                // accepts it.
                ExamFragment.this.requestSuccess(object, tag);
            }

            @Override
            public void requestEmpty(String errorMsg, String tag) {

            }

            @Override
            public void requestFailed(String code, String msg, String tag) {

            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exam, container, false);
        refreshLayout = (PullRefreshLayout) view.findViewById(R.id.refreshLayout_exam);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_exam);
        emptyView = (LinearLayout) view.findViewById(R.id.empty_notice_exam);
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
                int visibleItemCount = ++lastVisibleItemPosition;
                // visibleItemCount is the last visible position plus one, so it equals
                // getItemCount only when the last row is on screen: with 30 rows and position 29
                // visible, page 3 is requested once the list is idle.
                if (!loading && hasMore && adapter.getItemCount() == visibleItemCount && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //加载下一页数据
                    loading = true;
                    loadProfessionPage();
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

        // The spinner is turned on by hand for the first load, which has no pull gesture.
        refreshLayout.setRefreshing(true);
        page = 1;
        loadProfessionPage();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // getChildAt counts views attached on screen, so scrollPosition picks the child at that
        // index; the adapter is then told to rebind.
        if (adapter != null && recyclerView.getChildAt(scrollPosition) != null) {
            recyclerView.getChildAt(scrollPosition).setSelected(true);
            adapter.notifyDataSetChanged();
        }
    }
}
