/*
 * Drives a home screen that switches between two server-backed lists: the user's own orders, paged
 * 15 at a time, and a nearby grab list requested with the last stored coordinates. A persisted
 * isRobOrder flag picks the mode. onResume, onRefresh and the reply handlers read and rewrite that
 * flag, so one reply can flip the mode and start the other list's request. Every request goes
 * through HttpUtils.post with this activity as listener and a Chinese action label.
 * requestSuccess, requestFailed and requestEmpty branch on that same label, so the labels must
 * match exactly. Quoting a price, or declining with a reason, runs through two chained
 * MaterialDialogs whose buttons stay unclickable while their request is in flight.
 */
package com.dratetia.yaojs.nav.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baoyz.widget.PullRefreshLayout;
import com.orhanobut.logger.Logger;
import com.dratetia.yaojs.R;
import com.dratetia.yaojs.adapter.CancleAdapter;
import com.dratetia.yaojs.adapter.DisMemberListAdapter;
import com.dratetia.yaojs.adapter.OrderAdapter;
import com.dratetia.yaojs.bean.CancleCause;
import com.dratetia.yaojs.bean.CanclePrice;
import com.dratetia.yaojs.bean.DisMemberOrder;
import com.dratetia.yaojs.bean.NoticeEvent;
import com.dratetia.yaojs.bean.QuotedPrice;
import com.dratetia.yaojs.bean.SwitchRequest;
import com.dratetia.yaojs.main.BaseActivity;
import com.dratetia.yaojs.nav.activity.member.QRCodeActivity;
import com.dratetia.yaojs.utils.ActivityManager;
import com.dratetia.yaojs.utils.Contents;
import com.dratetia.yaojs.utils.DialogUtils;
import com.dratetia.yaojs.utils.HttpDoneListener;
import com.dratetia.yaojs.utils.HttpUtils;
import com.dratetia.yaojs.utils.Remember;
import com.dratetia.yaojs.views.ProgressWheel;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the pull-to-refresh, HTTP reply and location callbacks itself, so all three kinds of
 * event arrive on this one object and share its fields.
 */
public class MainActivity extends BaseActivity implements PullRefreshLayout.OnRefreshListener, HttpDoneListener, BDLocationListener {

    /**
     * Assigned in onCreate only after the toolbar listeners are built; those listeners read it at
     * click time, by which point it is already set.
     */
    private Context context;
    @InjectView(R.id.main_no_order_layout)
    LinearLayout noOrderLayout;
    @InjectView(R.id.main_pullRefreshLayout)
    PullRefreshLayout pullRefreshLayout;
    @InjectView(R.id.main_recycler_view)
    RecyclerView recyclerView;

    private OrderAdapter orderAdapter;
    private DisMemberListAdapter mAdapter;
    Toolbar toolbar;
    LinearLayout qr_layout;
    ProgressWheel toolbarProgress;
    @InjectView(R.id.main_work_state_layout)
    LinearLayout main_work_state_layout;
    @InjectView(R.id.main_work_state)
    TextView work_state;
    @InjectView(R.id.remind_layout)
    LinearLayout remind_layout;


    //是否有更多的数据在加载
    private boolean isHasMore = false;
    //是否在加载数据
    private boolean isLoading = false;

    /**
     * Next page to request from the my-order list, starting at 1. It advances only after a full
     * page of 15 arrives, and every refresh or mode change resets it to 1.
     */
    private int page = 1;
    /**
     * Index of the child view marked selected when isRob reloads a list; nothing in this class
     * changes it from 0.
     */
    private int position = 0;

    /**
     * Holds the items of the latest non-empty grab-list reply; isRob indexes into it to reopen the
     * price dialog for a stored position.
     */
    private List<DisMemberOrder> disMemberOrderList;
    /**
     * Accumulates every my-order page shown so far; its size is the insert index for the next
     * appended page.
     */
    private List<DisMemberOrder> orderList;
    private LocationClient mLocationClient = null;

    @Override
    protected int setLayoutID() {
        return R.layout.activity_main_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @InjectView fields through the generated injector, so pullRefreshLayout and
        // recyclerView can be used from the following lines on.
        ButterKnife.inject(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.ic_main_member);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MemberActivity.class);
                startActivity(intent);
            }
        });
        qr_layout = (LinearLayout) toolbar.findViewById(R.id.toolbar_qr);
        toolbarProgress = (ProgressWheel) toolbar.findViewById(R.id.toolbar_progress);
        qr_layout.setVisibility(View.VISIBLE);
        qr_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, QRCodeActivity.class);
                startActivity(intent);
            }
        });
        context = this;
        mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setIsNeedAddress(true);//设置需要地址信息
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(this);    //注册监听函数
        // After start, fixes arrive in onReceiveLocation. Until a fix has ever been stored, the
        // grab-list request sends empty latitude and longitude.
        mLocationClient.start();
        pullRefreshLayout.setOnRefreshListener(this);
        pullRefreshLayout.setRefreshStyle(PullRefreshLayout.STYLE_MATERIAL);
        //修改颜色
        int[] color = {context.getResources().getColor(R.color.blue)};
        pullRefreshLayout.setColorSchemeColors(color);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        disMemberOrderList = new ArrayList<>();
        orderList = new ArrayList<>();
        recyclerView.setVerticalScrollBarEnabled(true);
        // Infinite scroll for the my-order list only; in grab mode the check below never triggers
        // a next-page load.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager linearManager = (LinearLayoutManager) recyclerView
                        .getLayoutManager();
                // Example: with 15 items loaded the adapter count is 15, so the next page is
                // requested only when position 14 is fully visible and scrolling has stopped.
                int LastVisibleItem = linearManager
                        .findLastCompletelyVisibleItemPosition();
                if (!Remember.getBoolean("isRobOrder", false)) {
                    if (orderAdapter != null && (!isLoading && isHasMore)
                            && orderAdapter.getItemCount() == LastVisibleItem + 1) {
                        //当处于加载完一页和是停止状态后执行请求
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            // Set before the request so repeated idle events cannot start a second
                            // load. The reply handlers clear it.
                            isLoading = true;
                            getRequestApodisList();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Registers with ActivityManager so the double-back exit can finish this activity along
        // with the others.
        ActivityManager.addActivity(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        //消除通知栏
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Clears three posted notifications by their fixed ids each time the screen comes to the
        // front.
        mNotificationManager.cancel(105);
        mNotificationManager.cancel(401);
        mNotificationManager.cancel(400);
        //获取是否开启推送
        String isSwitch = Remember.getString("isSitch", "0");
        if ("0".equals(isSwitch)) {
            //取得当前是我的订单还是抢单
            recyclerView.setVisibility(View.VISIBLE);
            main_work_state_layout.setVisibility(View.GONE);
            // Loads page 1 of whichever list the stored mode selects.
            isRob();
        } else {
            if (!Remember.getBoolean("isRobOrder", false)) {
                page = 1;
                setToolbarTitle("订单列表");
            } else {
                page = 1;
                setToolbarTitle("抢单列表");
            }
            remind_layout.setVisibility(View.GONE);
            main_work_state_layout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            noOrderLayout.setVisibility(View.GONE);
            // Set again on every resume. setOnClickListener replaces the earlier listener rather
            // than adding a second one.
            work_state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //开启推送
                    setSwitch();
                }
            });
        }
    }

    /**
     * Asks the server to change the push switch with collection_behavior '0'. The reply handlers
     * for the '推送开关' label store 'isSitch' as '0' on success and '1' on failure or an empty reply.
     */
    private void setSwitch() {
        // Shows the toolbar spinner and hides the QR entry until a reply handler reverses both;
        // the other user-triggered requests follow the same pattern.
        showProgress();
        hideMenu();
        SwitchRequest switchRequest = new SwitchRequest();
        switchRequest.setUser_id(Remember.getString("user_id", ""));
        switchRequest.setCollection_behavior("0");
        HttpUtils.post(this, getString(R.string.get_setSwitch), switchRequest, SwitchRequest.class, "推送开关", this);
    }

    /**
     * Resets page to 1, retitles the toolbar and requests the list chosen by the stored isRobOrder
     * flag. The grab branch can also reopen the price dialog for an order marked by the 'hasCall'
     * flag.
     */
    private void isRob() {
        if (!Remember.getBoolean("isRobOrder", false)) {
            page = 1;
            setToolbarTitle("订单列表");
            getRequestApodisList();
            // Marks the child at position as selected and redraws, but only when that child and
            // the matching adapter exist from an earlier load.
            if (recyclerView.getChildAt(position) != null && orderAdapter != null) {
                recyclerView.getChildAt(position).setSelected(true);
                orderAdapter.notifyDataSetChanged();
            }
        } else {
            page = 1;
            setToolbarTitle("抢单列表");
            getRequestDisList();
            // 'hasCall' is used once: it is cleared before the dialog opens, so a later resume
            // does not show the dialog again. The list checked is the one the handlers last
            // filled.
            boolean hasCall = Remember.getBoolean("hasCall", false);
            if (hasCall && disMemberOrderList.size() != 0) {
                // This local index comes from Remember and must be below the size of
                // disMemberOrderList, or get throws. The selection step further down uses the
                // field position, not this value.
                int position = Remember.getInt("position", 0);
                orderId = disMemberOrderList.get(position).getPushId();
                Remember.putBoolean("hasCall", false);
                // type '1' is sent with the quote and with any cancel request for this order.
                type = "1";
                showInputPriceDialog(disMemberOrderList.get(position).getMemAddress(), disMemberOrderList.get(position).getMemName());
            }
            if (recyclerView.getChildAt(position) != null && mAdapter != null) {
                recyclerView.getChildAt(position).setSelected(true);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location == null) {
            DialogUtils.showTostshort(this, "定位失败了,请稍后重试");
        } else {
            String address = location.getAddrStr();
            Remember.putString("latitude", String.valueOf(location.getLatitude()));
            Remember.putString("longitude", String.valueOf(location.getLongitude()));
            Remember.putString("location", String.valueOf(location.getLatitude()) + "," + String.valueOf(location.getLongitude()));
            if (address == null) {
                address = "";
            }
            Remember.putString("address", address);
        }
    }

    @Override
    public void onRefresh() {
        // Set explicitly because the direct callers bypass the gesture. Every reply branch for the
        // two list labels turns the indicator off again.
        pullRefreshLayout.setRefreshing(true);
        page = 1;
        if (!Remember.getBoolean("isRobOrder", false)) {
            setToolbarTitle("订单列表");
            getRequestApodisList();
        } else {
            setToolbarTitle("抢单列表");
            getRequestDisList();
        }
    }

    private MaterialDialog.Builder mMaterialDialog;

    /**
     * Builds the quote dialog for one order; orderId and type must already be set, because
     * getAddPrice reads them when OK is pressed. The dialog is neither cancelable nor
     * auto-dismissed, so only the quote reply handlers or a successful cancel close it.
     */
    private void showInputPriceDialog(String memAddress, String memName) {
        mMaterialDialog = new MaterialDialog.Builder(context);
        // 通过LayoutInflater来加载一个xml的布局文件作为一个View对象
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_service_input_price, null);
        final EditText totalTv = (EditText) view.findViewById(R.id.dialog_price_edittext);
        TextView address = (TextView) view.findViewById(R.id.input_price_address);
        TextView name = (TextView) view.findViewById(R.id.input_price_name);
        address.setText(memAddress);
        name.setText(memName);
        cancleBtn = (Button) view.findViewById(R.id.dialog_price_cancle);
        okBtn = (Button) view.findViewById(R.id.dialog_price_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // okBtn stays unclickable while the quote request is in flight, which blocks a
                // second submit. Every path that sends no request makes it clickable again.
                if (okBtn.isClickable()) {
                    okBtn.setClickable(false);
                    String totalPrice = totalTv.getText().toString().trim();
                    if (totalPrice.equals("")) {
                        totalTv.setError("请输入订单总价");
                        okBtn.setClickable(true);
                    } else {
                        try {
                            float price = Float.parseFloat(totalPrice);
                            // Rounds to two decimals: '12.346' becomes 1234.6, rounds to 1235 and
                            // divides back to 12.35, sent as '12.35'. An input of '10' is sent as
                            // '10.0'.
                            price = Math.round(price * 100) / (float) 100;
                            getAddPrice("" + price);
                        } catch (NumberFormatException e) {
                            totalTv.setError("请输入订单总价");
                            okBtn.setClickable(true);
                        }
                    }
                }
            }
        });
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guarded like okBtn. It becomes clickable again after a failed or empty
                // cause-list reply, or when the reason dialog is cancelled.
                if (cancleBtn.isClickable()) {
                    cancleBtn.setClickable(false);
                    getCauseList();
                }
            }
        });

        mMaterialDialog.autoDismiss(false);
        mMaterialDialog.cancelable(false);
        // 设置MaterialDialog的View
        mMaterialDialog.customView(view, false);
        // The shown dialog is kept so the quote and cancel-quote handlers can dismiss it.
        dialog = mMaterialDialog.show();
    }

    private MaterialDialog dialog;

    /**
     * Requests the cancel reasons with type '0'; a successful reply with a non-null list opens
     * cancleDialog.
     */
    private void getCauseList() {
        showProgress();
        hideMenu();
        CancleCause cancleCause = new CancleCause();
        cancleCause.setType("0");
        HttpUtils.post(this, getString(R.string.get_reason), cancleCause, CancleCause.class, "获取取消理由", this);
    }

    private Button okBtn;
    private Button cancleBtn;


    /**
     * Requests the grab list near the stored coordinates, 15 items per request, with page as
     * data_sign. Replies come back under the '用户配送需求列表' label.
     */
    public void getRequestDisList() {
        DisMemberOrder disMemberOrder = new DisMemberOrder();
        disMemberOrder.setLatitude(Remember.getString("latitude", ""));
        disMemberOrder.setLongitude(Remember.getString("longitude", ""));
        disMemberOrder.setData_number("15");
        disMemberOrder.setData_sign(page + "");
        HttpUtils.post(context, getString(R.string.get_disList), disMemberOrder, DisMemberOrder.class, "用户配送需求列表", this);
    }

    /**
     * Id and type of the order the open dialogs act on. They are set in isRob before the price
     * dialog opens, and both the quote and the cancel request read them.
     */
    private String type, orderId;

    /**
     * Sends the rounded quote for orderId; a successful reply switches the screen to the my-order
     * list.
     */
    private void getAddPrice(String totalPrice) {
        showProgress();
        hideMenu();
        QuotedPrice quotedPrice = new QuotedPrice();
        quotedPrice.setPushId(orderId);
        quotedPrice.setType(type);
        quotedPrice.setQuotePrice(totalPrice);
        HttpUtils.post(context, getString(R.string.get_addDisOrder), quotedPrice, QuotedPrice.class, "报价", this);
    }

    /**
     * Requests one page of the user's own orders, 15 per page. A reply whose apoState is '0' moves
     * the screen to the grab list instead.
     */
    public void getRequestApodisList() {
        DisMemberOrder disMemberOrder = new DisMemberOrder();
        disMemberOrder.setData_sign(page + "");
        disMemberOrder.setData_number("15");
        disMemberOrder.setUser_id(Remember.getString("user_id", ""));
        HttpUtils.post(context, getString(R.string.get_apodisList), disMemberOrder, DisMemberOrder.class, "我的订单", this);
    }


    /**
     * Sends the chosen reason in note for orderId and type; a successful reply closes both the
     * reason dialog and the quote dialog.
     */
    private void getoperateOrder() {
        showProgress();
        hideMenu();
        CanclePrice orderCancle = new CanclePrice();
        orderCancle.setPushId(orderId);
        orderCancle.setType(type);
        orderCancle.setNote(note);
        HttpUtils.post(this, getString(R.string.sendMessageToMember), orderCancle, CanclePrice.class, "取消报价", this);
    }


    @Override
    public void requestFailed(String failedCode, String failedMessage, String action) {
        // "-5" shows network unavailable, then releases what the action's own branch releases.
        if (failedCode.equals("-5")) {
            hideProgress();
            showMenu();
            failedMessage = "当前网络不可用";
        }
        if (action.equals("用户配送需求列表")) {
            pullRefreshLayout.setRefreshing(false);
            DialogUtils.showTostshort(this, failedMessage);
        } else if (action.equals("报价")) {
            // Code '203' also closes the quote dialog; any other failure leaves it open for
            // another try.
            if (failedCode.equals("203")) {
                dialog.dismiss();
            }
            okBtn.setClickable(true);
            hideProgress();
            showMenu();
            DialogUtils.showTostshort(this, failedMessage);
        } else if (action.equals("我的订单")) {
            pullRefreshLayout.setRefreshing(false);
            // Clearing isLoading lets the next idle scroll at the list end retry the same page,
            // because page was not advanced.
            isLoading = false;
            DialogUtils.showTostshort(this, failedMessage);
        } else if (action.equals("取消报价")) {
            positBtnCasue.setClickable(true);
            hideProgress();
            showMenu();
            DialogUtils.showTostshort(this, failedMessage);
        } else if (action.equals("获取取消理由")) {
            hideProgress();
            showMenu();
            cancleBtn.setClickable(true);
            DialogUtils.showTostshort(this, failedMessage);
        } else if (action.equals("推送开关")) {
            hideProgress();
            showMenu();
            // A failed switch leaves 'isSitch' at '1', so the next resume shows the work-state
            // panel again.
            Remember.putString("isSitch", "1");
            DialogUtils.showTostshort(this, failedMessage);
        }
    }

    @Override
    public void requestSuccess(Object obj, String action) {
        if (action.equals("用户配送需求列表")) {
            isLoading = false;
            pullRefreshLayout.setRefreshing(false);
            DisMemberOrder disMemberOrder = (DisMemberOrder) obj;
            List<DisMemberOrder> disMemberOrders = disMemberOrder.getDisMemberOrderList();
            if (Contents.DEBUG && disMemberOrders != null) {
                Logger.e("" + disMemberOrders.size());
            }
            // An empty grab reply still installs a new adapter, so rows from any earlier adapter
            // disappear, and then the no-order layout is shown.
            if (disMemberOrders == null || disMemberOrders.size() == 0) {
                remind_layout.setVisibility(View.GONE);
                mAdapter = new DisMemberListAdapter(context, disMemberOrders);
                recyclerView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                noOrderLayout.setVisibility(View.VISIBLE);
                DialogUtils.showTostshort(context, "暂无订单");
            } else {
                remind_layout.setVisibility(View.VISIBLE);
                noOrderLayout.setVisibility(View.GONE);
                // Filled from a fresh list, so disMemberOrderList matches the latest non-empty
                // grab reply that isRob may index into.
                disMemberOrderList = new ArrayList<DisMemberOrder>();
                mAdapter = new DisMemberListAdapter(context, disMemberOrders);
                recyclerView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                disMemberOrderList.addAll(disMemberOrders);
            }
        } else if (action.equals("报价")) {
            dialog.dismiss();
            okBtn.setClickable(true);
            hideProgress();
            showMenu();
            DialogUtils.showTostshort(this, "报价成功");
            // After a successful quote the grab list is emptied and the mode flips to my orders.
            // Paging state is reset before page 1 is requested.
            disMemberOrderList.clear();
            mAdapter = new DisMemberListAdapter(context, disMemberOrderList);
            recyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            mAdapter = null;
            Remember.putBoolean("isRobOrder", false);
            setToolbarTitle("订单列表");
            page = 1;
            isHasMore = false;
            isLoading = false;
            getRequestApodisList();
        } else if (action.equals("我的订单")) {
            pullRefreshLayout.setRefreshing(false);
            isLoading = false;
            DisMemberOrder disMemberOrder = (DisMemberOrder) obj;
            // apoState '0' switches to grab mode, and isRob then requests the grab list instead of
            // showing these orders.
            if ("0".equals(disMemberOrder.getApoState())) {
                //跳到抢单列表
                Remember.putBoolean("isRobOrder", true);
                isRob();
            } else {
                Remember.putBoolean("isRobOrder", false);
                List<DisMemberOrder> disMemberOrders = disMemberOrder.getDisMemberOrderList();
                if (disMemberOrders == null || disMemberOrders.size() == 0) {
                    isHasMore = false;
                    // An empty later page keeps the rows already shown and only reports that there
                    // is no more.
                    if (page != 1) {
                        remind_layout.setVisibility(View.VISIBLE);
                        DialogUtils.showTostshort(this, "暂无更多");
                    } else {
                        remind_layout.setVisibility(View.GONE);
                        noOrderLayout.setVisibility(View.VISIBLE);
                        orderAdapter = new OrderAdapter(context, disMemberOrders);
                        recyclerView.setAdapter(orderAdapter);
                        orderAdapter.notifyDataSetChanged();

                    }
                } else {
                    remind_layout.setVisibility(View.VISIBLE);
                    noOrderLayout.setVisibility(View.GONE);
                    // Page 1 replaces the adapter and starts orderList afresh. Later pages are
                    // inserted after the rows already counted in orderList.
                    if (page == 1) {
                        orderList = new ArrayList<>();
                        orderAdapter = new OrderAdapter(context, disMemberOrders);
                        recyclerView.setAdapter(orderAdapter);
                        orderAdapter.notifyDataSetChanged();
                    } else {
                        //刷新当前数据
                        orderAdapter.addData(orderList.size(), disMemberOrders);
                    }
                    orderList.addAll(disMemberOrders);
                    // A short page ends paging. For example, 7 items set isHasMore to false and
                    // leave page unchanged, while exactly 15 items set it to true and move page
                    // from 1 to 2.
                    if (disMemberOrders.size() > 0 && disMemberOrders.size() < 15) {
                        isHasMore = false;
                    } else {
                        isHasMore = true;
                        page++;
                    }

                }
            }
        } else if (action.equals("获取取消理由")) {
            hideProgress();
            showMenu();
            CancleCause cancleCause = (CancleCause) obj;
            final List<CancleCause> causes = cancleCause.getCorrectionList();
            if (causes != null) {
                cancleDialog(causes);
            }
        } else if (action.equals("取消报价")) {
            // Closes the reason dialog and also the quote dialog behind it.
            positBtnCasue.setClickable(true);
            dialog.dismiss();
            dialogCancle.dismiss();
            hideProgress();
            showMenu();
            DialogUtils.showTostshort(this, "取消报价成功");
        } else if (action.equals("推送开关")) {
            hideProgress();
            showMenu();
            // Stores '0' so the next resume shows the lists, refreshes the current mode's list,
            // and swaps the work-state panel for the list view.
            Remember.putString("isSitch", "0");
            onRefresh();
            recyclerView.setVisibility(View.VISIBLE);
            main_work_state_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void requestEmpty(String message, String action) {
        if (action.equals("用户配送需求列表")) {
            pullRefreshLayout.setRefreshing(false);
            isHasMore = false;
            remind_layout.setVisibility(View.GONE);
            // Empties the shared list in place, so isRob's hasCall check sees size 0 and skips the
            // price dialog.
            disMemberOrderList.clear();
            mAdapter = new DisMemberListAdapter(context, disMemberOrderList);
            recyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            noOrderLayout.setVisibility(View.VISIBLE);
            DialogUtils.showTostshort(this, "暂无订单可抢");
        } else if (action.equals("报价")) {
            okBtn.setClickable(true);
            hideProgress();
            showMenu();
            DialogUtils.showTostshort(this, message);
        } else if (action.equals("我的订单")) {
            hideProgress();
            isHasMore = false;
            pullRefreshLayout.setRefreshing(false);
            // An empty first page moves the screen to grab mode through isRob, then installs an
            // empty order adapter. An empty later page only shows a toast.
            if (page == 1) {
                remind_layout.setVisibility(View.GONE);
                noOrderLayout.setVisibility(View.VISIBLE);
                DialogUtils.showTostshort(this, "暂无订单");
                Remember.putBoolean("isRobOrder", true);
                isRob();
                orderList.clear();
                orderAdapter = new OrderAdapter(context, orderList);
                recyclerView.setAdapter(orderAdapter);
                orderAdapter.notifyDataSetChanged();
            } else {
                DialogUtils.showTostshort(this, "暂无更多订单");
            }
        } else if (action.equals("取消报价")) {
            positBtnCasue.setClickable(true);
            hideProgress();
            showMenu();
            DialogUtils.showTostshort(this, message);
        } else if (action.equals("获取取消理由")) {
            hideProgress();
            showMenu();
            cancleBtn.setClickable(true);
            DialogUtils.showTostshort(this, message);
        } else if (action.equals("推送开关")) {
            hideProgress();
            showMenu();
            Remember.putString("isSitch", "1");
            DialogUtils.showTostshort(this, message);
        }
    }

    /**
     * Reason text sent with a cancel request. Empty means no reason has been chosen, and the
     * positive button then refuses to send.
     */
    private String note = "";

    private MaterialDialog dialogCancle;
    /**
     * The reason dialog's positive button, fetched after the dialog is shown; it is the in-flight
     * guard for the cancel request.
     */
    private View positBtnCasue;

    /**
     * Shows the reasons as a single-choice list, plus a text field for the '其它' entry. The current
     * choice is kept in note, and the positive button sends it.
     */
    private void cancleDialog(final List<CancleCause> causes) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_cancle_cause, null);
        ListView listView = (ListView) view.findViewById(R.id.resone_listview);
        final EditText resoneEdit = (EditText) view.findViewById(R.id.item_cancle_cause_edittext);

        final CancleAdapter cancleAdapter = new CancleAdapter(this, causes);
        listView.setAdapter(cancleAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the tapped item; if it ends up checked, every other item is unchecked,
                // so at most one item is checked. Tapping a checked item just unchecks it.
                if (causes.get(position).isCheck()) {
                    causes.get(position).setIsCheck(false);
                } else {
                    causes.get(position).setIsCheck(true);
                }
                for (int j = 0; j < causes.size(); j++) {
                    if (j != position) {
                        if (causes.get(position).isCheck()) {
                            causes.get(j).setIsCheck(false);
                        }
                    }
                }
                // When '其它' is checked, note is cleared and then filled from the text field as the
                // user types.
                if ("其它".equals(causes.get(position).getCorrect_info()) && causes.get(position).isCheck()) {
                    note = "";
                    resoneEdit.setVisibility(View.VISIBLE);
                    resoneEdit.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            note = resoneEdit.getText().toString().trim();
                        }
                    });
                } else {
                    // Unchecking '其它' or any other reason leaves note empty; checking an ordinary
                    // reason uses its text as note.
                    if ("其它".equals(causes.get(position).getCorrect_info())) {
                        note = "";
                    } else {
                        if (causes.get(position).isCheck()) {
                            note = causes.get(position).getCorrect_info();
                        } else {
                            note = "";
                        }
                    }
                    resoneEdit.setVisibility(View.GONE);
                }
                cancleAdapter.notifyDataSetChanged();
            }
        });
        // Reuses the shared builder field. The quote dialog stays shown and remains reachable
        // through the dialog field.
        mMaterialDialog = new MaterialDialog.Builder(this);
        mMaterialDialog.title("未达成理由");
        mMaterialDialog.customView(view, false);
        mMaterialDialog.positiveText("确定");
        mMaterialDialog.negativeText("取消");
        mMaterialDialog.positiveColorRes(R.color.blue);
        mMaterialDialog.negativeColorRes(R.color.black_light);
        mMaterialDialog.cancelable(false);
        mMaterialDialog.autoDismiss(false);
        mMaterialDialog.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                // With an empty note the button is made clickable again and a hint is shown
                // instead of sending.
                if (positBtnCasue.isClickable()) {
                    positBtnCasue.setClickable(false);
                    if ("".equals(note)) {
                        DialogUtils.showTostshort(MainActivity.this, "请先填写理由");
                        positBtnCasue.setClickable(true);
                    } else {
                        getoperateOrder();
                    }
                }

            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);
                // Cancelling the reason dialog makes the quote dialog's cancel button clickable
                // again and returns to the quote dialog.
                cancleBtn.setClickable(true);
                dialog.dismiss();
            }
        });
        dialogCancle = mMaterialDialog.show();
        positBtnCasue = dialogCancle.getActionButton(DialogAction.POSITIVE);
    }

    @Override
    public void showProgress() {
        if (toolbarProgress != null) {
            toolbarProgress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgress() {
        if (toolbarProgress != null) {
            toolbarProgress.setVisibility(View.GONE);
        }

    }

    @Override
    public void hideMenu() {
        if (qr_layout != null)
            qr_layout.setVisibility(View.GONE);
    }

    @Override
    public void showMenu() {
        if (qr_layout != null)
            qr_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Static, so every instance shares the armed state; the Timer's own thread resets it after 2
     * seconds.
     */
    private static Boolean isExit = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click(); // 调用双击退出函数
        }
        return false;
    }

    /**
     * The first back press arms the flag and shows a hint. A second press within the 2-second
     * window finishes all registered activities and ends the process.
     */
    private void exitBy2Click() {
        Timer tExit = null;
        if (isExit == false) {
            isExit = true; // 准备退出
            DialogUtils.showTostshort(this, "再按一次退出程序");
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 2秒后重置退出标记

        } else {
            ActivityManager.removeActivity(this);
            ActivityManager.finishAllActivity();
            finish();
            System.exit(0);
        }
    }


    /**
     * Handles notice events by action label: four labels refresh the current mode's list from page
     * 1, '抢单失败' reloads only the grab list, and any other label is ignored.
     */
    public void onEventMainThread(NoticeEvent event) {
        if ("订单被取消".equals(event.getAction())) {
            onRefresh();
        } else if ("订单被接受".equals(event.getAction())) {
            onRefresh();
        } else if ("配送订单".equals(event.getAction())) {
            onRefresh();
        } else if ("抢单失败".equals(event.getAction())) {
            getRequestDisList();
        } else if (event.getAction().equals("已报价")) {
            onRefresh();
        }

    }

}
