/*
 * Shows a paged, pull-to-refresh list of consult items from the server, with a popup to filter
 * them by type. page and typeCode hold the request state: loadList posts both, and requestSuccess
 * either replaces the adapter (page 1) or appends to it, advancing page only when a full page of
 * 15 arrives. NextPageScrollListener asks for the next page when scrolling stops at the end,
 * guarded by loading and hasMore. The filter button disables itself while types are fetched and
 * shown, and closing the popup re-enables it. Choosing a type, pulling to refresh, or a matching
 * NoticeEvent each restart from page 1.
 */
package com.dratetia.yaojs.nav.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baoyz.widget.PullRefreshLayout;
import com.dratetia.yaojs.R;
import com.dratetia.yaojs.adapter.ConsultTypeAdapter;
import com.dratetia.yaojs.adapter.ProfessionAdapter;
import com.dratetia.yaojs.bean.ConsultList;
import com.dratetia.yaojs.bean.ConsultType;
import com.dratetia.yaojs.bean.NoticeEvent;
import com.dratetia.yaojs.main.BaseFragment;
import com.dratetia.yaojs.utils.DialogUtils;
import com.dratetia.yaojs.utils.HttpDoneListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ProfessionFragment extends BaseFragment implements View.OnClickListener,
		PullRefreshLayout.OnRefreshListener, HttpDoneListener {

	PullRefreshLayout refreshLayout;
	RecyclerView recyclerView;
	LinearLayout emptyLayout;
	ImageButton filterButton;

	/**
	 * Running copy of all loaded items. It is recreated on page 1, and its size before a page is
	 * added is the position where that page is inserted.
	 */
	private List<ConsultList> consultList;

	/**
	 * Set by the scroll listener before a next-page request, and cleared in requestSuccess and
	 * requestFailed.
	 */
	boolean loading;
	/**
	 * The next page number to request, starting at 1.
	 */
	int page = 1;

	/**
	 * The first visible position, recorded whenever scrolling stops; onResume uses it as an index
	 * into the attached child views.
	 */
	int lastPosition = 0;
	/**
	 * An empty value means no filter, and loadList then leaves type_code unset.
	 */
	String typeCode = "";

	ProfessionAdapter adapter;
	private ListView typeListView = null;
	PopupWindow typePopup;
	private View popupView;
	/**
	 * Stays false until a full page arrives, so scrolling cannot request more before then.
	 */
	boolean hasMore;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_profession, container,
				false);
		refreshLayout = (PullRefreshLayout) view.findViewById(R.id.profession_pull_refresh);
		recyclerView = (RecyclerView) view.findViewById(R.id.profession_recycler);
		emptyLayout = (LinearLayout) view.findViewById(R.id.profession_empty);
		filterButton = (ImageButton) view.findViewById(R.id.profession_type);

		refreshLayout.setRefreshStyle(PullRefreshLayout.STYLE_MATERIAL);
		int[] colors = new int[] { getActivity().getResources().getColor(
				R.color.main) };
		refreshLayout.setColorSchemeColors(colors);
		refreshLayout.setOnRefreshListener(this);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.addOnScrollListener(new NextPageScrollListener(this));

		// The spinner is shown before the first load; requestSuccess, requestEmpty and requestFailed each turn
		// it off.
		refreshLayout.setRefreshing(true);

		// Starting at page 1 makes the first response create the adapter.
		page = 1;
		loadList(typeCode);
		filterButton.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.profession_type:
			// Clickability serves as a busy flag. It is turned off before fetching types, and
			// turned back on by an empty or failed type reply, by the popup's dismissal, by a
			// background tap, or by choosing a type.
			if (filterButton.isClickable()) {
				filterButton.setClickable(false);
				loadTypes();
			}

			break;
		default:
			break;
		}
	}

	private void showTypePopup(View anchor, final List<ConsultType> data) {

		// The popup and its ListView are built once and reused. Each call sets a new adapter that
		// receives the current typeCode.
		if (typePopup == null) {
			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			popupView = inflater.inflate(R.layout.popup_profession_type, null);

			typeListView = (ListView) popupView
					.findViewById(R.id.profession_type_listview);
			typePopup = new PopupWindow(popupView, LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT, true);
		}

		ConsultTypeAdapter typeadapter = new ConsultTypeAdapter(getActivity(),
				data, typeCode);
		typeListView.setAdapter(typeadapter);

		typePopup.setAnimationStyle(R.style.PopUpAnim);
		typePopup.setFocusable(true);
		typePopup.setOutsideTouchable(true);
		// A background drawable is set so that outside touches and the back key can dismiss the
		// popup.
		typePopup.setBackgroundDrawable(new BitmapDrawable());

		typePopup.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		typePopup.setSplitTouchEnabled(true);
		typePopup.setClippingEnabled(true);

		// The listeners are replaced on every show, so item clicks index the list from this call.
		typePopup.setOnDismissListener(new PopupDismissListener(this));
		popupView.setOnClickListener(new PopupBackgroundClickListener(this));

		typeListView.setOnItemClickListener(new TypeClickListener(this, data));
	}

	/**
	 * Sends page as data_sign and "15" as the page size; page only advances in requestSuccess.
	 */
	final void loadList(String typeCode) {
		ConsultList consultList = new ConsultList();
		consultList.setData_sign(page + "");
		consultList.setData_number("15");
		consultList.setType(1 + "");
		// With no filter, type_code is left unset in the request.
		if (!"".equals(typeCode)) {
			consultList.setType_code(typeCode);
		}
		com.dratetia.yaojs.utils.HttpUtils.post(getActivity(),
				getString(R.string.professionlist), consultList,
				ConsultList.class, "专业列表", this);
	}

	private void loadTypes() {
		ConsultType consultType = new ConsultType();
		// Posts an empty ConsultType, and the reply is tagged as the filter request.
		com.dratetia.yaojs.utils.HttpUtils.post(getActivity(),
				getString(R.string.professiontypelist), consultType,
				ConsultType.class, "筛选列表", this);
	}

	@Override
	public void onRefresh() {
		NotificationManager manager = (NotificationManager) getActivity()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears notification id 201, then reloads page 1 with the current filter.
		manager.cancel(201);

		page = 1;
		loadList(typeCode);
	}

	@Override
	public void requestSuccess(Object data, String tag) {
		if ("专业列表".equals(tag)) {
			refreshLayout.setRefreshing(false);
			loading = false;
			ConsultList consultlist = (ConsultList) data;
			List<ConsultList> lists = consultlist.getConsultList();
			// An empty reply stops paging. On page 1 it shows the empty layout and keeps any old
			// adapter; on later pages it shows a toast. page is not advanced.
			if (lists == null || lists.size() == 0) {
				hasMore = false;
				if (page != 1) {
					DialogUtils.showTostshort(getActivity(), "暂无更多");
				} else {
					emptyLayout.setVisibility(View.VISIBLE);
				}
				return;
			}

			emptyLayout.setVisibility(View.GONE);

			if (page == 1) {
				// On page 1 the adapter is given this reply's list directly, while consultList is
				// a separate new list that is filled below.
				consultList = new ArrayList<ConsultList>();
				adapter = new ProfessionAdapter(getActivity(), lists);
				recyclerView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else {// 不是最新的：添加最新的
				// Later pages are inserted at the count before adding; after one full page, that
				// is position 15.
				adapter.insertItems(consultList.size(), lists);
			}

			consultList.addAll(lists);

			// Fifteen items means another page may follow: page 1 becomes 2. Seven items ends
			// paging, and page stays as it is.
			if (lists.size() > 0 && lists.size() < 15) {
				hasMore = false;
			} else {
				hasMore = true;
				page++;
			}

		} else if ("筛选列表".equals(tag)) {

			// The popup opens over the filter button, which stays disabled until the popup is
			// dismissed.
			ConsultType type = (ConsultType) data;
			showTypePopup(filterButton, type.getTypeList());
		}
	}

	@Override
	public void requestEmpty(String msg, String tag) {
		// An empty list reply turns the spinner off and ends paging, with the same page-1 and
		// later-page split as requestSuccess.
		if ("专业列表".equals(tag)) {
			refreshLayout.setRefreshing(false);
			hasMore = false;
			if (page != 1) {
				DialogUtils.showTostshort(getActivity(), "暂无更多");
			} else {
				emptyLayout.setVisibility(View.VISIBLE);
			}
		} else if ("筛选列表".equals(tag)) {
			filterButton.setClickable(true);
		}

	}

	@Override
	public void requestFailed(String errno, String error, String tag) {
		if ("专业列表".equals(tag)) {
			refreshLayout.setRefreshing(false);
			loading = false;
		} else if ("筛选列表".equals(tag)) {
			filterButton.setClickable(true);
		}
	}

	/**
	 * Always fetches page 1 with the current filter and reports to a separate listener, which hands
	 * a reply on to this fragment.
	 */
	public void reloadList() {
		ConsultList consultList1 = new ConsultList();
		consultList1.setData_sign("1");
		consultList1.setData_number("15");
		consultList1.setType(1 + "");
		if (!"".equals(typeCode)) {
			consultList1.setType_code(typeCode);
		}
		com.dratetia.yaojs.utils.HttpUtils.post(getActivity(),
				getString(R.string.professionlist), consultList1,
				ConsultList.class, "专业列表", new ReloadListener(this));
	}

	public void onEvent(NoticeEvent event) {
		// Only the "刷新profession" action resets to page 1 and reloads.
		if (event.getAction().equals("刷新profession")) {
			page = 1;
			reloadList();
			// Removing the sticky event stops EventBus from delivering it again on a later
			// registration.
			EventBus.getDefault().removeStickyEvent(event);
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		// Marks the child view at lastPosition as selected and redraws; lastPosition counts
		// attached children, not adapter positions.
		if (adapter != null && recyclerView.getChildAt(lastPosition) != null) {
			recyclerView.getChildAt(lastPosition).setSelected(true);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Requests the next page only when scrolling is idle, no load is running, more pages exist,
	 * and the last visible position plus one equals the adapter's item count.
	 */
	static class NextPageScrollListener extends RecyclerView.OnScrollListener {

		@Override
		public void onScrollStateChanged(RecyclerView recyclerview, int newState)
		{
			super.onScrollStateChanged(recyclerview, newState);
			// Converts the position to a count. With 15 items and last visible position 14 this
			// gives 15, which equals the item count, so page 2 is requested.
			int lastVisibleItem = 1 + ((LinearLayoutManager)recyclerview.getLayoutManager()).findLastVisibleItemPosition();
			// hasMore is tested before adapter, and hasMore only becomes true after requestSuccess
			// has set an adapter, so adapter is non-null when this is reached.
			if(!fragment.loading && fragment.hasMore && fragment.adapter.getItemCount() == lastVisibleItem && newState == RecyclerView.SCROLL_STATE_IDLE)
			{
				fragment.loading = true;
				fragment.loadList(fragment.typeCode);
			}
			// Records the first visible position each time scrolling stops, whether or not a page
			// was requested.
			if(newState == RecyclerView.SCROLL_STATE_IDLE)
				fragment.lastPosition = ((LinearLayoutManager)recyclerview.getLayoutManager()).findFirstVisibleItemPosition();
		}

		@Override
		public void onScrolled(RecyclerView recyclerview, int dx, int dy)
		{
			super.onScrolled(recyclerview, dx, dy);
		}

		final ProfessionFragment fragment;

		NextPageScrollListener(ProfessionFragment professionfragment) {
			fragment = professionfragment;
		}
	}

	/**
	 * Result handler for reloadList. It hands page 1 to the fragment's own handler, which also resets
	 * paging; failures and errors are ignored and the spinner is left as is.
	 */
	static class ReloadListener implements HttpDoneListener {

		public void requestSuccess(Object data, String tag)
		{
			// onEvent set page to 1 before reloadList, so the shared handler replaces the adapter
			// and resets paging from this reply.
			fragment.requestSuccess(data, tag);
		}

		public void requestEmpty(String msg, String tag)
		{
		}

		public void requestFailed(String errno, String error, String tag)
		{
		}

		final ProfessionFragment fragment;

		ReloadListener(ProfessionFragment professionfragment) {
			fragment = professionfragment;
		}
	}

	static class PopupDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss()
		{
			// Every dismissal, whether by outside touch, background tap, or item choice,
			// re-enables the filter button.
			fragment.filterButton.setClickable(true);
		}

		final ProfessionFragment fragment;

		PopupDismissListener(ProfessionFragment professionfragment) {
			fragment = professionfragment;
		}
	}

	static class PopupBackgroundClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view)
		{
			// A tap on the popup's root view dismisses it; the dismiss listener also re-enables
			// the button.
			fragment.typePopup.dismiss();
			fragment.filterButton.setClickable(true);
		}

		final ProfessionFragment fragment;

		PopupBackgroundClickListener(ProfessionFragment professionfragment) {
			fragment = professionfragment;
		}
	}

	static class TypeClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			if(fragment.typePopup != null)
			{
				fragment.typePopup.dismiss();
				fragment.filterButton.setClickable(true);
				// types is the list the popup was built from, so position indexes it directly.
				fragment.typeCode = types.get(position).getType_code();
				fragment.page = 1;
				// Sets a fixed drawable resource on the filter button once a type is chosen.
				fragment.filterButton.setBackgroundResource(0x7f0200eb);
				// The spinner turns on before the page-1 request, and the list reply handlers turn
				// it off.
				fragment.refreshLayout.setRefreshing(true);
				fragment.loadList(fragment.typeCode);
			}
		}

		final ProfessionFragment fragment;
		/**
		 * The type list captured when the popup was shown; item positions index into it.
		 */
		final List<ConsultType> types;

		TypeClickListener(ProfessionFragment professionfragment, List<ConsultType> list) {
			fragment = professionfragment;
			types = list;
		}
	}
}
