/*
 * Shows a paged list of delivery orders fetched over HTTP, with pull-to-refresh and loading of the
 * next page when the list is scrolled to its end. onCreateView starts a location client whose
 * fixes are saved in Remember and then sent with each list request. Before the first list load, a
 * switch request is posted unless the stored first_switch flag is "0"; its success sets the flag
 * and loads page 1. All HTTP replies return through the three HttpDoneListener callbacks, which
 * branch on the action tag given to HttpUtils.post. When onResume finds the stored hasCall flag,
 * it opens a price dialog whose value is posted as a quote.
 */
package com.dratetia.yaojs.nav.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baoyz.widget.PullRefreshLayout;
import com.dratetia.yaojs.R;
import com.dratetia.yaojs.adapter.DisMemberListAdapter;
import com.dratetia.yaojs.bean.DisMemberOrder;
import com.dratetia.yaojs.bean.QuotedPrice;
import com.dratetia.yaojs.bean.SwitchRequest;
import com.dratetia.yaojs.main.BaseActivity;
import com.dratetia.yaojs.main.BaseFragment;
import com.dratetia.yaojs.utils.DialogUtils;
import com.dratetia.yaojs.utils.HttpDoneListener;
import com.dratetia.yaojs.utils.HttpUtils;
import com.dratetia.yaojs.utils.Remember;

import java.util.ArrayList;
import java.util.List;

public class RobOrderFragment extends BaseFragment implements HttpDoneListener, PullRefreshLayout.OnRefreshListener, BDLocationListener {

    @InjectView(R.id.nav_homepage_order_recycler_view)
    RecyclerView orderRecycler_view;

    @InjectView(R.id.nav_homepage_no_order_layout)
    LinearLayout noOrderLayout;

    /**
     * Not injected: onCreateView finds it by id before ButterKnife runs, so reset does not clear
     * it.
     */
    PullRefreshLayout orderPullRefreshLayout;

    @InjectView(R.id.nav_homepage_working)
    RelativeLayout workingRal;

    private DisMemberListAdapter mAdapter;
    private List<DisMemberOrder> disMemberOrderList;
    /**
     * isLoading stops the scroll listener from firing a second page request while one is in
     * flight, and the list callbacks clear it. isHasMore stays false until a full page has
     * arrived.
     */
    private boolean isLoading, isHasMore;

    private LocationClient mLocationClient = null;
    /**
     * Next page number for the list request. It goes back to 1 on refresh and advances only after
     * a full page.
     */
    private int page = 1;
    /**
     * Index of the child view reselected in onResume; nothing in this class changes it from 0.
     */
    private int position = 0;

    public static RobOrderFragment newInstance(BaseActivity parentActivity) {
        RobOrderFragment robOrderFragment = new RobOrderFragment();
        robOrderFragment.setParentActivity(parentActivity);
        return robOrderFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.fragment_nav_homepage,
                container, false);
        orderPullRefreshLayout = (PullRefreshLayout) rootView.findViewById(R.id.nav_homepage_order_pullRefreshLayout);
        // Must run after inflation so the injected ids can be found in rootView.
        ButterKnife.inject(this, rootView);
        mLocationClient = new LocationClient(getActivity().getApplicationContext());     //声明LocationClient类
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setIsNeedAddress(true);//设置需要地址信息
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(this);    //注册监听函数

        // Location fixes arrive asynchronously in onReceiveLocation. A list request sent before
        // the first fix uses whatever coordinates are already stored.
        mLocationClient.start();
        orderPullRefreshLayout.setOnRefreshListener(this);
        orderPullRefreshLayout.setRefreshStyle(PullRefreshLayout.STYLE_CIRCLES);
        orderRecycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        disMemberOrderList = new ArrayList<DisMemberOrder>();
        // A recreated view has no list yet, so it starts again at page 1.
        page = 1;
        orderRecycler_view.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //获取最后一个完全显示的ItemPosition
                int LastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                // Loads the next page only when the last item is fully visible and scrolling has
                // stopped, e.g. 15 items with last visible index 14. mAdapter is read safely
                // because isHasMore turns true only after a success has set the adapter.
                if (!isLoading && isHasMore && mAdapter.getItemCount() == (LastVisibleItem + 1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isLoading = true;
                    getRequestDisList();
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // The default of "1" means a fresh install posts the switch request first, and the list
        // then loads from its success callback.
        String isSwitch = Remember.getString("first_switch","1");
        if ("0".equals(isSwitch)){
            getRequestDisList();
        }else {
            getSwitch();
        }

        return rootView;
    }

    private void showInputPriceDialog() {

        final MaterialDialog.Builder mMaterialDialog = new MaterialDialog.Builder(
                getActivity());

        View dialogView = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_service_input_price, null);

        final EditText totalTv = (EditText) dialogView
                .findViewById(R.id.dialog_price_edittext);

        Button cancleBtn = (Button) dialogView
                .findViewById(R.id.dialog_price_cancle);

        Button okBtn = (Button) dialogView
                .findViewById(R.id.dialog_price_ok);

        mMaterialDialog.customView(dialogView, false);
        // 只构建一次对话框，按钮才能关闭正在显示的那个
        final MaterialDialog dialog = mMaterialDialog.build();

        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                String totalPrice = totalTv.getText().toString().trim();
                // An empty entry flags the field and leaves the dialog open.
                if (totalPrice.equals("")) {
                    totalTv.setError("");
                } else {
                    try {
                        float price = Float.parseFloat(totalPrice);
                        dialog.dismiss();
                        // Rounds to two decimals: 12.345 gives 1234.5, which rounds to 1235, then
                        // 1235/100f = 12.35.
                        price = (float)Math.round(price * 100) / 100;
                        getAddPrice(price+"");
                    } catch (NumberFormatException e) {
                        totalTv.setError("");
                    }
                }
            }
        });
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // A null fix only shows a toast; the coordinates stored earlier remain in use.
        if (location == null) {
            DialogUtils.showTostshort(getActivity(), "定位失败了,请稍后重试");
        } else {
            String address = location.getAddrStr();
            Remember.putString("latitude",String.valueOf(location.getLatitude()));
            Remember.putString("longitude",String.valueOf(location.getLongitude()));
            // The same fix is stored both as separate values and as a "lat,lng" string, and
            // getRequestDisList reads the separate ones.
            Remember.putString("location",String.valueOf(location.getLatitude()) + "," + String.valueOf(location.getLongitude()));
            address = address==null?"":address;
            Remember.putString("address",address);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each view starts its own client in onCreateView, so the view's client goes with it.
        mLocationClient.unRegisterLocationListener(this);
        mLocationClient.stop();
        ButterKnife.reset(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the dialog opens so that the dialog appears once per set
        // flag.
        boolean hasCall = Remember.getBoolean("hasCall",false);
        if (hasCall){
            Remember.putBoolean("hasCall",false);
            showInputPriceDialog();
        }

        // getChildAt counts attached child views, not adapter positions, so this only affects a
        // row that is currently on screen.
        if (orderRecycler_view.getChildAt(position) != null)
        {
            orderRecycler_view.getChildAt(position).setSelected(true);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void getAddPrice(String totalPrice) {
        QuotedPrice quotedPrice = new QuotedPrice();
        quotedPrice.setUser_id(Remember.getString("user_id",""));
        // The order is picked by the stored "position" value, not the position field, so that
        // index must be within disMemberOrderList.
        quotedPrice.setPushId(disMemberOrderList.get(Remember.getInt("position", 0)).getPushId());
        quotedPrice.setType("1");
        quotedPrice.setQuotePrice(totalPrice);
        HttpUtils.post(getActivity(), getString(R.string.get_addDisOrder), quotedPrice, QuotedPrice.class, "报价", this);
    }

    @Override
    public void onRefresh() {
        // Resetting the page makes the success callback rebuild the adapter instead of appending.
        page = 1;
        getRequestDisList();
    }

    public void getRequestDisList() {
        DisMemberOrder disMemberOrder = new DisMemberOrder();
        disMemberOrder.setLatitude(Remember.getString("latitude",""));
        disMemberOrder.setLongitude(Remember.getString("longitude", ""));
        disMemberOrder.setUser_id(Remember.getString("user_id", ""));
        // The page size of 15 must match the check in requestSuccess that decides whether more
        // pages exist.
        disMemberOrder.setData_number("15");
        disMemberOrder.setData_sign(page+"");
        HttpUtils.post(getActivity(), getString(R.string.get_disList), disMemberOrder, DisMemberOrder.class, "用户配送需求列表", this);
    }

    @Override
    public void requestFailed(String failedCode, String failedMessage, String action) {
        if (failedCode.equals("-5")) {
            DialogUtils.showTostshort(getActivity(),"当前网络不可用");
        } else {
            DialogUtils.showTostshort(getActivity(),failedMessage);
        }
        // Only a failed first-page list load with nothing shown reveals the empty layout; a failed
        // later page keeps the current rows.
        if (page == 1 && action.equals("用户配送需求列表") &&
                (disMemberOrderList == null || disMemberOrderList.size() == 0)) {
            orderPullRefreshLayout.setRefreshing(false);
            noOrderLayout.setVisibility(View.VISIBLE);
        }
        orderPullRefreshLayout.setRefreshing(false);
        isLoading = false;
    }

    @Override
    public void requestSuccess(Object obj, String action) {
        if (action.equals("用户配送需求列表")) {
            isLoading = false;
            orderPullRefreshLayout.setRefreshing(false);
            DisMemberOrder disMemberOrder = (DisMemberOrder)obj;
            List<DisMemberOrder> disMemberOrders = disMemberOrder.getDisMemberOrderList();
            // An empty reply ends paging: on page 1 it shows the empty layout, and on later pages
            // it only shows a toast.
            if (disMemberOrders == null || disMemberOrders.size() == 0) {
                isHasMore = false;
                if (page == 1) {
                    noOrderLayout.setVisibility(View.VISIBLE);
                } else {
                    DialogUtils.showTostshort(getActivity(), "暂无更多");
                }
            } else {
                noOrderLayout.setVisibility(View.GONE);
                workingRal.setVisibility(View.VISIBLE);
                // Page 1 replaces the adapter with one built on the reply list, while
                // disMemberOrderList gets a fresh copy of the same items, so the two stay in step.
                if (page == 1) {
                    disMemberOrderList = new ArrayList<DisMemberOrder>();
                    mAdapter = new DisMemberListAdapter(getActivity(), disMemberOrders);
                    orderRecycler_view.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    disMemberOrderList.addAll(disMemberOrders);
                } else {
                    // Inserts at the current list size so new rows go at the end, then mirrors
                    // them into disMemberOrderList to keep the sizes equal for the next append.
                    mAdapter.addData(disMemberOrderList.size(), disMemberOrders);
                    disMemberOrderList.addAll(disMemberOrders);
                }
                // A short page, e.g. 7 of 15, means it was the last. A full page of 15 advances
                // the page and allows another scroll load.
                if (disMemberOrders.size()>0&&disMemberOrders.size()<15){
                    isHasMore = false;
                }else {
                    isHasMore = true;
                    page++;
                }

            }
        }else if (action.equals("推送开关")){
            // Storing "0" means later view creations skip the switch request and load the list
            // directly.
            Remember.putString("first_switch","0");
            getRequestDisList();
        }
    }

    @Override
    public void requestEmpty(String message, String action) {
        // A first-page empty reply clears the list and binds a fresh adapter over it so that stale
        // rows disappear; later pages only show the message.
        if (page == 1 && action.equals("用户配送需求列表")) {
            orderPullRefreshLayout.setRefreshing(false);
            noOrderLayout.setVisibility(View.VISIBLE);
            disMemberOrderList.clear();
            mAdapter = new DisMemberListAdapter(getActivity(), disMemberOrderList);
            orderRecycler_view.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
        DialogUtils.showTostshort(getActivity(),message);
        orderPullRefreshLayout.setRefreshing(false);
    }

    private void getSwitch() {
        SwitchRequest switchRequest = new SwitchRequest();
        switchRequest.setUser_id(Remember.getString("user_id",""));
        // Sends a fixed behaviour value of "0" with the user id; the reply is only checked through
        // its action tag.
        switchRequest.setCollection_behavior("0");
        HttpUtils.post(getActivity(), getString(R.string.get_setSwitch), switchRequest, SwitchRequest.class, "推送开关", this);
    }
}
