/*
 * Lists the current user's reservation orders for today in a pull-to-refresh RecyclerView, 15 per
 * request. Paging works as in the other list fragments: page, hasMore and loading are shared by
 * the request builder, the callbacks filtered on the "我的订单" tag, and the scroll listener that asks
 * for the next page at the bottom. onCreateView must run first, because it sets the context and
 * the date that every request uses. Each successful reply also stores an isRobOrder flag in
 * Remember, and onResume reloads when the onRefreshOrder flag has been set elsewhere.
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
import com.orhanobut.logger.Logger;
import com.dratetia.yaojs.R;
import com.dratetia.yaojs.adapter.OrderAdapter;
import com.dratetia.yaojs.bean.DisMemberOrder;
import com.dratetia.yaojs.main.BaseFragment;
import com.dratetia.yaojs.utils.DialogUtils;
import com.dratetia.yaojs.utils.HttpDoneListener;
import com.dratetia.yaojs.utils.HttpUtils;
import com.dratetia.yaojs.utils.Remember;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TodayOrderFragment extends BaseFragment implements PullRefreshLayout.OnRefreshListener, HttpDoneListener {

	private LinearLayout emptyView;

	private PullRefreshLayout refreshLayout;
	private RecyclerView recyclerView;

	private List<DisMemberOrder> orders;
	private HttpDoneListener listener;
	private Context context;
    /**
     * Today's date as yyyy-MM-dd, set once in onCreateView and sent as both start and end date. A
     * view kept open past midnight keeps asking for the earlier day until it is recreated.
     */
    private String date;

	boolean loading = false;
	boolean hasMore;
	OrderAdapter adapter;
	private int page = 1;
	int scrollPosition = 0;

	@Override
	public void onRefresh() {
		// 刷新为第一页数据
		refreshLayout.setRefreshing(true);
		page = 1;
		loadOrders();
	}

	@Override
	public void requestSuccess(Object result, String module) {
		if (module.equals("我的订单")) {
			refreshLayout.setRefreshing(false);
			loading = false;
			DisMemberOrder order = (DisMemberOrder) result;
			List<DisMemberOrder> disMemberOrderList = order.getDisMemberOrderList();

			// Stores whether apoState is "0" as isRobOrder on every successful reply, including
			// one with no orders.
			if ("0".equals(order.getApoState())) {
				Remember.putBoolean("isRobOrder", true);
			} else {
				Remember.putBoolean("isRobOrder", false);
			}

			if (disMemberOrderList != null && disMemberOrderList.size() != 0) {
				emptyView.setVisibility(View.GONE);
				// Page 1 replaces the adapter and restarts orders; later pages are added at
				// orders.size(), the number of rows already shown.
				if (page == 1) {
					orders = new ArrayList<DisMemberOrder>();
					adapter = new OrderAdapter(context, disMemberOrderList);
					recyclerView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				} else {
					adapter.addData(orders.size(), disMemberOrderList);
				}
				orders.addAll(disMemberOrderList);
				// Exactly 15 rows keeps paging on and advances page, while fewer ends it. For
				// example, 15 rows and then 3 move page from 1 to 2, after which hasMore becomes
				// false and page stays at 2.
				if (disMemberOrderList.size() > 0 && disMemberOrderList.size() < 15) {
					hasMore = false;
				} else {
					hasMore = true;
					page++;
				}
			} else {
				hasMore = false;
				if (page != 1) {
					DialogUtils.showTostshort(context, "暂无更多");
				} else {
					// 没数据, 显示空页面
					emptyView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void requestEmpty(String error, String module) {
		if (module.equals("我的订单")) {
			refreshLayout.setRefreshing(false);
			loading = false;
			// Clearing hasMore stops the scroll listener from asking for further pages until a
			// refresh succeeds with a full page.
			hasMore = false;
			if (page != 1) {
				DialogUtils.showTostshort(context, "暂无更多");
			} else {
				emptyView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void requestFailed(String status, String errorMsg, String module) {
		if (module.equals("我的订单")) {
			refreshLayout.setRefreshing(false);
			loading = false;
			// Shows the server's message and leaves page, hasMore and the list as they were; with
			// loading cleared, stopping at the bottom again can retry the same page.
			DialogUtils.showTostshort(context, errorMsg);
		}
	}

	/**
	 * Reads page, date and context from fields, so it works only after onCreateView has set them;
	 * user_id comes from Remember and is empty when none is stored.
	 */
	public void loadOrders() {
		DisMemberOrder order = new DisMemberOrder();
        order.setData_sign(page+"");
        order.setData_number("15");
        order.setStartDate(date); // 当天日期
        order.setEndDate(date); 
        order.setUser_id(Remember.getString("user_id", ""));
		HttpUtils.post(context, getString(R.string.url_reservation_order), order, DisMemberOrder.class, "我的订单", this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_today_order, container, false);
		ButterKnife.inject(this, rootView);
		context = getActivity();
		listener = this;
		emptyView = (LinearLayout) rootView.findViewById(R.id.id_empty_view);
		refreshLayout = (PullRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_order);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setRefreshStyle(PullRefreshLayout.STYLE_MATERIAL);
		refreshLayout.setColorSchemeColors(new int[] { context.getResources().getColor(R.color.material_blue_500) });

		// 显示竖直滚动条
		recyclerView.setVerticalScrollBarEnabled(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
				int lastVisibleItem = layoutManager.findLastVisibleItemPosition() + 1;
				// adapter stays null until the first non-empty reply, so scrolling before then
				// cannot start a next-page request.
				if (adapter != null) {
					if (!loading && hasMore && adapter.getItemCount() == lastVisibleItem
							&& newState == RecyclerView.SCROLL_STATE_IDLE) {
						loading = true;
						loadOrders();
					}
				}
				// position 标记recycview 选中条目
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
					scrollPosition = manager.findFirstVisibleItemPosition();
				}
			}
		});
		// The date is computed before the first loadOrders so that the initial request carries it.
		page = 1;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        date = sdf.format(new Date(System.currentTimeMillis()));
        Logger.d("当前日期"+date);
		loadOrders();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

        // The flag is cleared before page 1 is reloaded, so each time it is set causes exactly one
        // reload.
        if (Remember.getBoolean("onRefreshOrder",false)){
            Remember.putBoolean("onRefreshOrder",false);
            page = 1;
            loadOrders();
        }

		// scrollPosition is used as an index into the current child views; when such a child
		// exists it is marked selected and the adapter redraws.
		if (adapter != null && recyclerView.getChildAt(scrollPosition) != null) {
			recyclerView.getChildAt(scrollPosition).setSelected(true);
			adapter.notifyDataSetChanged();
		}
	}
}
