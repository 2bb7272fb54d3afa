/*
 * Shows the member's customers from the server and stores each one in the local LitePal database.
 * Every onResume posts the request again. requestSuccess then replaces the adapter and upserts
 * each customer by memberId. An empty reply or empty list shows the no-data layout when page is 1,
 * and otherwise a "no more" toast. A scroll listener tracks the first visible row and the
 * end-of-list state through the loading and hasMore fields.
 */
package com.dratetia.yaojs.nav.activity.member;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.dratetia.yaojs.R;
import com.dratetia.yaojs.adapter.MyCustomerAdapter;
import com.dratetia.yaojs.bean.CollectMembers;
import com.dratetia.yaojs.main.BaseActivity;
import com.dratetia.yaojs.utils.DialogUtils;
import com.dratetia.yaojs.utils.HttpDoneListener;
import com.dratetia.yaojs.utils.HttpUtils;

import java.util.List;

import org.litepal.crud.DataSupport;

public class MyCustomersActivity extends BaseActivity implements HttpDoneListener {
	RecyclerView mRecyclerView;
	LinearLayout noDataLayout;

	MyCustomerAdapter customerAdapter;
	boolean hasMore;
	private List<CollectMembers> customers;
	boolean loading = false;
	private int page = 1;
	int firstVisiblePosition = 0;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ButterKnife.inject(this);
		setToolbarTitle(R.string.title_my_customers);

		mRecyclerView.setVerticalScrollBarEnabled(true);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
				// The flag is set only when scrolling stops on the last row, nothing is already
				// loading, and hasMore is true.
				if (!loading && hasMore && customerAdapter.getItemCount() == lastVisibleItemPosition + 1) {
					if (newState == RecyclerView.SCROLL_STATE_IDLE) {
						loading = true;
					}
				}
				// remember the scroll position once scrolling stops
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					// Recorded after every stop, whether or not the end of the list was reached.
					firstVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
				}
			}

			@Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}
		});
	}

	@Override protected int setLayoutID() {
		return R.layout.activity_my_customers;
	}

	private void loadCustomers() {
		showProgress();
		CollectMembers customer = new CollectMembers();
		HttpUtils.post(this, getString(R.string.car_myCustomerList), customer, CollectMembers.class, "我的客户", this);
	}

	@Override public void requestSuccess(Object result, String tag) {
		hideProgress();
		// The empty layout is hidden first and shown again only when the reply has no customers.
		noDataLayout.setVisibility(View.GONE);
		customers = ((CollectMembers) result).getCollectMembers();
		if (customers != null && customers.size() != 0) {
			customerAdapter = new MyCustomerAdapter(this, customers);
			mRecyclerView.setAdapter(customerAdapter);
			customerAdapter.notifyDataSetChanged();
			// store each customer locally, updating existing rows by memberId
			for (int i = 0; i < customers.size(); i++) {
				// Looks up existing rows by memberId. If any exist, updateAll overwrites every row
				// with that id. Otherwise the customer is inserted with save.
				List<CollectMembers> find = DataSupport.where("memberId = ?", customers.get(i).getMemberId()).find(CollectMembers.class);
				if (find != null && find.size() > 0) {
					customers.get(i).updateAll("memberId = ?", customers.get(i).getMemberId());
				} else {
					customers.get(i).save();
				}
			}
		} else {
			hasMore = false;
			if (page != 1) {
				DialogUtils.showTostshort(this, "暂无更多");
			} else {
				noDataLayout.setVisibility(View.VISIBLE);
				DialogUtils.showTostshort(this, "暂无客户");
			}
		}
	}

	@Override public void requestEmpty(String msg, String tag) {
		hideProgress();
		hasMore = false;
		if (page != 1) {
			DialogUtils.showTostshort(this, "暂无更多");
		} else {
			noDataLayout.setVisibility(View.VISIBLE);
			DialogUtils.showTostshort(this, "暂无客户");
		}
	}

	@Override public void requestFailed(String code, String msg, String tag) {
		hideProgress();
		DialogUtils.showTostshort(this, msg);
	}

	/**
	 * The request is posted before super.onResume(), so the list reloads each time the screen
	 * comes back into view, and not only on creation.
	 */
	@Override protected void onResume() {
		loadCustomers();
		super.onResume();
	}
}
