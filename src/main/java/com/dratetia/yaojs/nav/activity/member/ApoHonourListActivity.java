package com.dratetia.yaojs.nav.activity.member;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dratetia.yaojs.R;
import com.dratetia.yaojs.adapter.CommentListAdapter;
import com.dratetia.yaojs.bean.ApoCommentList;
import com.dratetia.yaojs.main.BaseActivity;
import com.dratetia.yaojs.utils.DialogUtils;
import com.dratetia.yaojs.utils.HttpDoneListener;
import com.dratetia.yaojs.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the comment list page by page, 15 items per request, together with the overall rating
 * passed in by the caller.
 */
public class ApoHonourListActivity extends BaseActivity implements HttpDoneListener {
	RecyclerView recyclerView;
	LinearLayout noDataLayout;
	TextView commentTimesTv;
	RatingBar totalRatingBar;
	TextView ratingCountTv;
	LinearLayout linearHonour;

	boolean loading = false;
	boolean hasMore;
	private List<ApoCommentList> comments;
	CommentListAdapter commentAdapter;
	private int page = 1;

	/**
	 * Requests the page held in page, with page and size both sent as strings. The tag string must
	 * match the one checked in requestSuccess.
	 */
	final void loadComments() {
		showProgress();
		ApoCommentList apoCommentList = new ApoCommentList();
		apoCommentList.setData_sign(page + "");
		apoCommentList.setData_number("15");
		HttpUtils.post(this, getString(R.string.processable_item_comment), apoCommentList, ApoCommentList.class, "获取评价列表", this);
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ButterKnife.inject(this);
		setToolbarTitle(R.string.title_honour_list);

		// The "rating" extra is the profile's star string; unset shows as 5, as on the member tab.
		String rating = getIntent().getStringExtra("rating");
		if (rating == null || "".equals(rating)) rating = "5";
		ratingCountTv.setText(rating + "分");
		totalRatingBar.setRating(Float.parseFloat(rating));

		recyclerView.setVerticalScrollBarEnabled(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);

				int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();

				// load the next page once the last item is shown and scrolling stopped
				if (!loading && hasMore && commentAdapter.getItemCount() == lastVisibleItemPosition + 1) {
					if (newState == RecyclerView.SCROLL_STATE_IDLE) {
						// Set before the request so that further idle events do not start a second
						// load of the same page.
						loading = true;
						loadComments();
					}
				}
			}

			@Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}
		});

		loadComments();
	}

	@Override public void requestSuccess(Object result, String tag) {
		// Only responses carrying this request's tag are handled.
		if (tag.equals("获取评价列表")) {
			hideProgress();
			loading = false;
			ApoCommentList apoCommentList = (ApoCommentList) result;
			commentTimesTv.setText("(" + apoCommentList.getTotal_data_number() + "次评价)");
			List<ApoCommentList> lists = apoCommentList.getApoCommentList();
			// A null or empty list means no data. The first page shows the empty layout; later pages
			// only show a toast.
			if (lists == null || lists.isEmpty()) {
				hasMore = false;
				if (page != 1) {
					DialogUtils.showTostshort(this, "暂无更多");
				} else {
					noDataLayout.setVisibility(View.VISIBLE);
					linearHonour.setVisibility(View.GONE);
				}
			} else {
				linearHonour.setVisibility(View.VISIBLE);
				noDataLayout.setVisibility(View.GONE);
				// The first page replaces the adapter. Later pages are appended after the items
				// already held in comments.
				if (page == 1) {
					comments = new ArrayList<>();
					commentAdapter = new CommentListAdapter(this, lists);
					recyclerView.setAdapter(commentAdapter);
					commentAdapter.notifyDataSetChanged();
				} else {
					commentAdapter.insertComments(comments.size(), lists);
				}
				comments.addAll(lists);
				// A short page of 1 to 14 items ends paging. A full page of 15 advances page, so
				// after page 1 the next request asks for page 2.
				if (lists.size() > 0 && lists.size() < 15) {
					hasMore = false;
				} else {
					hasMore = true;
					page++;
				}
			}
		}
	}

	/**
	 * A failure stops further paging and, on the first page, shows the empty layout.
	 */
	@Override public void requestEmpty(String msg, String tag) {
		hideProgress();
		loading = false;
		hasMore = false;
		if (page != 1) {
			DialogUtils.showTostshort(this, "暂无更多");
		} else {
			noDataLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Unlike requestEmpty, an error leaves hasMore unchanged, so scrolling to the end again can
	 * retry.
	 */
	@Override public void requestFailed(String code, String msg, String tag) {
		hideProgress();
		DialogUtils.showTostshort(this, msg);
		loading = false;
	}

	@Override protected int setLayoutID() {
		return R.layout.activity_honour_list;
	}
}
