/*
 * Shows a paged list from the article endpoint in a pull-to-refresh RecyclerView, 15 entries per
 * request. onCreateView, pull-to-refresh, the scroll listener and the "刷新skill" event all send
 * requests through the same builder. Every reply comes back through the HttpDoneListener
 * callbacks, which act only on the "专业列表" module tag. The fields page, hasMore and loading are
 * shared between these parts: the callbacks decide whether another page exists and advance page,
 * and the scroll listener reads them to decide when to ask for the next one.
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

public class SkillFragment extends BaseFragment implements PullRefreshLayout.OnRefreshListener, HttpDoneListener {

    PullRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    LinearLayout emptyView;

    /**
     * Set by the scroll listener before a next-page request and cleared when a success or failure
     * reply arrives, so stopping at the bottom again does not send a second request for the same
     * page.
     */
    boolean loading = false;
    boolean hasMore;

    ProfessionAdapter adapter;
    private List<ConsultList> items;
    /**
     * One-based page number sent as data_sign. Callers reset it to 1 before any reload, and
     * requestSuccess uses page == 1 to choose between rebuilding the adapter and appending to it.
     */
    private int page = 1;
    int scrollPosition = 0;

    /**
     * 拉取专业列表的当前页
     */
    final void loadPage(){
        // Builds the request from the current page field, so callers must set page first; the tag
        // "专业列表" is what the callbacks match on.
        ConsultList mConsultList = new ConsultList();
        mConsultList.setData_sign("" + page);
        mConsultList.setData_number("15");
        mConsultList.setType("0");
        HttpUtils.post(getActivity(), getString(R.string.url_article), mConsultList, ConsultList.class, "专业列表", this);
    }
    @Override
    public void onRefresh() {
        ((NotificationManager)getActivity().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(201);
        page = 1;
        loadPage();
    }

    @Override
    public void requestSuccess(Object result, String module) {
        if ("专业列表".equals(module)) {
            refreshLayout.setRefreshing(false);
            loading = false;
            ConsultList consultLists = (ConsultList)result;
            List<ConsultList> expertListDatas = consultLists.getConsultList();
            if(expertListDatas !=null && expertListDatas.size() != 0){
                emptyView.setVisibility(View.GONE);
                // On the first page a fresh adapter replaces the old one, which drops rows from
                // earlier pages, and items is restarted so its size matches what the adapter
                // holds.
                if(page == 1) {
                    items = new ArrayList<ConsultList>();
                    adapter = new ProfessionAdapter(getActivity(), expertListDatas);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    // items.size() is the number of rows already shown, so the new rows are
                    // inserted after the last one.
                    adapter.insertItems(items.size(), expertListDatas);
                }
                items.addAll(expertListDatas);
                // A full page of 15 means more may follow, so page advances; fewer ends paging
                // without advancing. For example, 15 rows on page 1 move page to 2, then 7 rows on
                // page 2 set hasMore false and leave page at 2.
                if(expertListDatas.size()>0 && expertListDatas.size() < 15){
                    hasMore = false;
                }else {
                    hasMore = true;
                    page ++;
                }
            }else {
                hasMore = false;
                // An empty list after the first page only tells the user there is nothing more; on
                // the first page the empty view is shown instead.
                if (page != 1) {
                    DialogUtils.showTostshort(getActivity(), "暂无更多");
                }else{
                    //没数据, 显示空页面
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void requestEmpty(String error, String module) {
        // Same outcome as an empty list in requestSuccess, except that loading is left unchanged
        // here.
        if ("专业列表".equals(module)) {
            refreshLayout.setRefreshing(false);
            hasMore = false;
            if (page != 1) {
                DialogUtils.showTostshort(getActivity(), "暂无更多");
            }else{
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void requestFailed(String status, String errorMsg, String module) {
        if ("专业列表".equals(module)) {
            refreshLayout.setRefreshing(false);
            loading = false;
        }
    }

    /**
     * Always asks for page 1 and forwards only successful replies to requestSuccess; empty and
     * failed replies are dropped, so the spinner and empty view are not touched for them. Callers
     * set page to 1 first so requestSuccess rebuilds the adapter instead of appending.
     */
    public void loadFirstPage(){
        ConsultList mConsultList = new ConsultList();
        mConsultList.setData_sign("1");
        mConsultList.setData_number("15");
        mConsultList.setType("0");
        HttpUtils.post(getActivity(), getString(R.string.url_article), mConsultList, ConsultList.class, "专业列表", new HttpDoneListener() {
            @Override
            public void requestSuccess(Object result, String module) {
                SkillFragment.this.requestSuccess(result, module);
            }
            @Override
            public void requestEmpty(String error, String module) {

            }
            @Override
            public void requestFailed(String status, String errorMsg, String module) {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View rootView = inflater.inflate(R.layout.fragment_skill, container, false);
        refreshLayout = (PullRefreshLayout) rootView.findViewById(R.id.skill_refresh_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler);
        emptyView = (LinearLayout) rootView.findViewById(R.id.skill_empty_view);
        refreshLayout.setRefreshStyle(PullRefreshLayout.STYLE_MATERIAL);
        refreshLayout.setColorSchemeColors(new int[]{getActivity().getResources().getColor(R.color.material_blue_500)});
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Adding 1 turns the last visible position into a count, so it equals
                // getItemCount() exactly when the final row is on screen; with 15 rows, position
                // 14 gives 15.
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition() + 1;
                // The next page is requested only when scrolling has stopped on the last row, no
                // request is in flight and the previous reply was a full page.
                if (!loading && hasMore && adapter.getItemCount() == lastVisibleItem
                        && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    loading = true;
                    loadPage();
                }
                // Records the first visible position each time scrolling stops, for onResume to
                // use.
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    scrollPosition = manager.findFirstVisibleItemPosition();
                }
            }
        });

        // Shows the spinner for the initial load; requestSuccess, requestEmpty and requestFailed
        // turn it off.
        refreshLayout.setRefreshing(true);
        page = 1;
        loadPage();
        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // scrollPosition is used as an index into the RecyclerView's current child views; when
        // such a child exists it is marked selected and the adapter is asked to redraw.
        if (adapter != null && recyclerView.getChildAt(scrollPosition) != null) {
            recyclerView.getChildAt(scrollPosition).setSelected(true);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 收到“刷新skill”通知时重新拉取第一页
     */
    public void onEvent(NoticeEvent event){
        // Resets to the first page and reloads, then removes the sticky event so it is not
        // delivered again.
        if(event.getAction().equals("刷新skill")){
            page = 1;
            loadFirstPage();
            EventBus.getDefault().removeStickyEvent(event);
        }
    }
}
