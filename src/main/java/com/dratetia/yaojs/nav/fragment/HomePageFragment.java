/*
 * Shows today's date, a day summary fetched from the server, and a list of status messages read
 * from the local LitePal database, and lets the user turn a work switch on or off. onCreateView
 * binds the views and listeners. onResume does several things: it re-reads the status icon and
 * text owned by MyMainActivity, cancels three notifications, reloads the list and summary, and
 * restores the switch from the "isSitch" preference. Toggling the switch posts the new value
 * through pushSwitch. requestSuccess, requestEmpty and requestFailed route each reply by its tag:
 * on success they store the value, update the shared status views, save a local status message and
 * refresh; otherwise they put the button back.
 */
package com.dratetia.yaojs.nav.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.widget.PullRefreshLayout;
import com.dratetia.yaojs.R;
import com.dratetia.yaojs.adapter.OrderNewAdapter;
import com.dratetia.yaojs.bean.ApoCourse;
import com.dratetia.yaojs.bean.NoticeEvent;
import com.dratetia.yaojs.bean.OrderNew;
import com.dratetia.yaojs.bean.SwitchRequest;
import com.dratetia.yaojs.main.BaseFragment;
import com.dratetia.yaojs.nav.MyMainActivity;
import com.dratetia.yaojs.nav.activity.GuidActivity;
import com.dratetia.yaojs.nav.activity.member.MyOrderListActivity;
import com.dratetia.yaojs.nav.activity.member.TransDetailActivity;
import com.dratetia.yaojs.utils.ACache;
import com.dratetia.yaojs.utils.ActivityManager;
import com.dratetia.yaojs.utils.DialogUtils;
import com.dratetia.yaojs.utils.HttpDoneListener;
import com.dratetia.yaojs.utils.HttpUtils;
import com.dratetia.yaojs.utils.Remember;
import com.dratetia.yaojs.views.SwitchButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.litepal.crud.DataSupport;

/**
 * Acts as its own click, pull-to-refresh, HTTP and switch listener, so replies to both requests
 * arrive in the same three callbacks and are told apart only by their tag string.
 */
public class HomePageFragment extends BaseFragment implements View.OnClickListener, PullRefreshLayout.OnRefreshListener, HttpDoneListener, SwitchButton.OnChangeListener {

    private Context context;
    LinearLayout emptyLayout;
    PullRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    private OrderNewAdapter adapter;
    LinearLayout contentLayout;
    TextView amountText;
    TextView orderCountText;
    TextView accountText;

    /**
     * Static, so these three are shared by every instance of this fragment; updateDate overwrites
     * all of them on each call.
     */
    private static String month;//月份
    private static String day;//天
    private static String weekday;//周几

    /**
     * onCreateView starts this as an empty list; loadOrders replaces it with whatever the database
     * holds.
     */
    private List<OrderNew> orders = null;

    SwitchButton switchButton;
    TextView dateText;

    RelativeLayout transDetailLayout;
    RelativeLayout ordersLayout;
    RelativeLayout serviceLayout;

    private MyMainActivity mainActivity;
    /**
     * Set by onChange and, once the server accepts it, stored under "isSitch". onResume reads it
     * back and defaults to "0" (on).
     */
    private String switchValue;//0：开启1：关闭
    /**
     * These initializers run when the fragment is constructed, before the main activity may have
     * created these views. onResume reads both again, and requestSuccess skips the status update while
     * the icon is null.
     */
    ImageView statusIcon = MyMainActivity.getRobIcon();
    TextView statusText = MyMainActivity.getRobStatusText();

    private void initViews(View view){
        emptyLayout = (LinearLayout) view.findViewById(R.id.home_empty);
        refreshLayout = (PullRefreshLayout) view.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        contentLayout = (LinearLayout) view.findViewById(R.id.content_layout);
        amountText = (TextView) view.findViewById(R.id.amount_text);
        orderCountText = (TextView) view.findViewById(R.id.order_count_text);
        accountText = (TextView) view.findViewById(R.id.account_text);
        switchButton = (SwitchButton) view.findViewById(R.id.switch_button);
        dateText = (TextView) view.findViewById(R.id.textView_date);
        transDetailLayout = (RelativeLayout) view.findViewById(R.id.trans_detail_layout);
        ordersLayout = (RelativeLayout) view.findViewById(R.id.orders_layout);
        serviceLayout = (RelativeLayout) view.findViewById(R.id.service_layout);
    }

    /**
     * A null argument, passed on empty or failed replies, shows "0" in all three fields; otherwise
     * the three returned values are shown as they are.
     */
    private void showCourse(ApoCourse apoCourse){
        if (apoCourse != null){
            accountText.setText(apoCourse.getDaybookAcount());
            orderCountText.setText(apoCourse.getDayOrders());
            amountText.setText(apoCourse.getDayAmount());
        } else {
            accountText.setText("0");
            orderCountText.setText("0");
            amountText.setText("0");
        }
    }

    /**
     * 获取当天日期
     */
    private void updateDate() {
        // 获取Calendar对象
        Calendar calendar = Calendar.getInstance();
        // 设置时区为北京时间
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        // Calendar.MONTH counts from 0, so the first month gives 0 and is shown as 1.
        month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and the chain below maps each to a
        // Chinese day character; e.g. MONTH 2, day 5, DAY_OF_WEEK 2 shows 3月5日/星期一.
        weekday = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));
        if ("1".equals(weekday)) {
            weekday = "天";
        } else if ("2".equals(weekday)) {
            weekday = "一";
        } else if ("3".equals(weekday)) {
            weekday = "二";
        } else if ("4".equals(weekday)) {
            weekday = "三";
        } else if ("5".equals(weekday)) {
            weekday = "四";
        } else if ("6".equals(weekday)) {
            weekday = "五";
        } else if ("7".equals(weekday)) {
            weekday = "六";
        }
        dateText.setText(month + "月" + day + "日" + "/星期"
                + weekday);
    }

    /**
     * 向服务器推送开关信息
     */
    private void pushSwitch(){
        // The matching hideProgress runs in whichever of the three callbacks receives this
        // request's reply.
        mainActivity.showProgress();
        SwitchRequest switchRequest = new SwitchRequest();
        // Uses the stored user id, or an empty string when none has been saved.
        switchRequest.setUser_id(Remember.getString("user_id",""));
        switchRequest.setCollection_behavior(switchValue);
        // The tag routes the reply in requestSuccess, requestEmpty and requestFailed, and must match the
        // literal compared there.
        HttpUtils.post(context,getString(R.string.push_switch),switchRequest,SwitchRequest.class,"推送开关",this);
    }

    private void requestCourse(){
        // Sends an empty ApoCourse as the body; the reply reaches showCourse through the "获取当天历程"
        // tag branches.
        ApoCourse apoCourse = new ApoCourse();
        HttpUtils.post(context,getString(R.string.apo_course),apoCourse,ApoCourse.class,"获取当天历程",this);
    }

    @Override
    public void onRefresh() {
        // loadOrders clears the refreshing indicator as soon as the database read is done, while
        // the summary from requestCourse arrives later through a callback.
        refreshLayout.setRefreshing(true);
        requestCourse();
        loadOrders();
    }

    @Override
    public void onChange(SwitchButton v, boolean checkState) {

        // Checked maps to "0" (on) and unchecked to "1" (off); the value stays in the field so the
        // reply handlers know what was sent.
        switchValue = "";
        if (checkState) {
            switchValue="0";
        } else {
            switchValue="1";
        }
        mainActivity.showProgress();
        pushSwitch();
    }

    @Override
    public void requestSuccess(Object result, String tag) {
        if (tag.equals("推送开关")){
            mainActivity.hideProgress();
            // The preference changes only after the server accepts the value, so onResume restores
            // the last accepted state.
            Remember.putString("isSitch",switchValue);
            // If the main activity's icon was still null when last read, the preference is stored
            // but no status view, local message or refresh is updated.
            if (statusIcon != null){
                if("1".equals(switchValue)){
                    // The off state makes the shared order layout unclickable, stops the icon
                    // animation and shows grey "休息中" text.
                    MyMainActivity.robOrderLayout.setClickable(false);
                    statusIcon.clearAnimation();
                    statusText.setTextColor(Color.parseColor("#999999"));
                    statusText.setText(" 休息中 ");
                    statusIcon.setImageResource(R.drawable.con_icon4);
                    // 保存一条本地状态消息
                    String newTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            .format(new Date());
                    // Type "100" marks the status messages this fragment creates itself; saving
                    // inserts a row, so the onRefresh below lists it.
                    OrderNew orderStatus = new OrderNew();
                    orderStatus.setNew_time(newTime);
                    orderStatus.setNew_type("100");
                    orderStatus.setNew_content("工作之余好好休息，劳逸结合才更有效率。");
                    orderStatus.save();
                    onRefresh();
                } else {
                    // The on state picks its text from pending order numbers in preferences. A
                    // non-empty robPriceOrderNo wins and shows 待确认; otherwise a non-empty
                    // robServiceOrderNo shows 服务中; otherwise 等待订单 is shown. The layout is
                    // clickable in the first two cases, and in the third only when a cached
                    // robObject exists.
                    if (Remember.getString("robPriceOrderNo","").equals("")){
                        if (Remember.getString("robServiceOrderNo","").equals("")){
                            statusText.setText("等待订单");
                            NoticeEvent robObject = (NoticeEvent) ACache.get(getActivity()).getAsObject("robObject");
                            if (robObject == null || robObject.equals("")){
                                MyMainActivity.robOrderLayout.setClickable(false);
                            } else {
                                MyMainActivity.robOrderLayout.setClickable(true);
                            }
                        } else {
                            MyMainActivity.robOrderLayout.setClickable(true);
                            statusText.setText("服务中");
                        }
                    } else {
                        MyMainActivity.robOrderLayout.setClickable(true);
                        statusText.setText("待确认");
                    }
                    statusIcon.setImageResource(R.drawable.conn_icon);
                    statusText.setTextColor(Color.parseColor("#0099ff"));
                    // 加载动画
                    Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.tip);
                    operatingAnim.setInterpolator(new LinearInterpolator());
                    statusIcon.startAnimation(operatingAnim);

                    // 保存一条本地状态消息
                    String newTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            .format(new Date());
                    OrderNew orderStatus = new OrderNew();
                    orderStatus.setNew_time(newTime);
                    orderStatus.setNew_type("100");
                    orderStatus.setNew_content("欢迎开启工作状态，您的客户已经在等待。");
                    orderStatus.save();
                    requestCourse();
                    onRefresh();
                }
            }
        } else if (tag.equals("获取当天历程")){
            // The cast relies on ApoCourse.class having been passed for this tag in requestCourse.
            ApoCourse apoCourse = (ApoCourse) result;
            showCourse(apoCourse);
        }
    }

    @Override
    public void requestEmpty(String message, String tag) {
        // The switch has already moved before the request, so a refused push puts it back: a
        // refused "1" (off) sets it checked again and a refused "0" unchecks it. "isSitch" keeps
        // its previous value.
        if (tag.equals("推送开关")){
            mainActivity.hideProgress();
            DialogUtils.showTostshort(context,message);
            if (switchValue.equals("1")){
                switchButton.setChecked(true);
            } else {
                switchButton.setChecked(false);
            }
        } else if (tag.equals("获取当天历程")){
            DialogUtils.showTostshort(context,message);
            showCourse(null);
        }
    }

    @Override
    public void requestFailed(String code, String message, String tag) {
        // Same handling as requestEmpty. The code argument is not used.
        if (tag.equals("推送开关")){
            mainActivity.hideProgress();
            DialogUtils.showTostshort(context,message);
            if (switchValue.equals("1")){
                switchButton.setChecked(true);
            } else {
                switchButton.setChecked(false);
            }
        } else if (tag.equals("获取当天历程")){
            DialogUtils.showTostshort(context,message);
            showCourse(null);
        }
    }

    /**
     * Rebuilds the adapter from every OrderNew row on each call, so rows saved by requestSuccess
     * appear after the next call.
     */
    public void loadOrders() {
        // 从本地数据库获取订单消息
        orders = DataSupport.findAll(OrderNew.class);
        refreshLayout.setRefreshing(false);
        //RecyclerView空布局
        if (orders == null || orders.size() == 0) {
            orders.clear();
            // With no rows, an empty adapter is set, and the empty layout is shown while the list
            // stays visible.
            adapter = new OrderNewAdapter(getActivity(), orders);
            adapter.clear();
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            // The order comes from OrderNew's own compareTo.
            Collections.sort(orders);
            recyclerView.setVisibility(View.VISIBLE);
            adapter = new OrderNewAdapter(getActivity(), orders);
            recyclerView.setAdapter(adapter);
            // The listener is set with no methods overridden.
            adapter.setChangeListener(new OrderNewAdapter.ChangeListener() {
            });
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The orders and service entries both open MyOrderListActivity with "selected" set to "0".
        switch (v.getId()){
            case R.id.trans_detail_layout:
                ActivityManager.startActivity(getActivity(), TransDetailActivity.class);
                break;
            case R.id.orders_layout:
                Intent newIntent = new Intent(getActivity(), MyOrderListActivity.class);
                newIntent.putExtra("selected","0");
                startActivity(newIntent);
                break;
            case R.id.service_layout:
                Intent intent = new Intent(getActivity(), MyOrderListActivity.class);
                intent.putExtra("selected","0");
                startActivity(intent);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_page, container, false);
        context = getActivity();
        initViews(view);

        // The guide opens while "homeInfo" is false, which is also the default when the key has
        // never been stored.
        if (!Remember.getBoolean("homeInfo",false)) {
            Intent intent = new Intent(getActivity(), GuidActivity.class);
            intent.putExtra("type", "0");
            startActivity(intent);
        }

        updateDate();
        // Requires the host activity to be MyMainActivity; any other host throws
        // ClassCastException here.
        mainActivity = (MyMainActivity) getActivity();
        // 下拉刷新
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setRefreshStyle(PullRefreshLayout.STYLE_MATERIAL);
        // A single-entry array gives the refresh spinner one colour.
        int[] colorRes = {context.getResources().getColor(R.color.bg)};
        refreshLayout.setColorSchemeColors(colorRes);

        // RecyclerView的一些初始化
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        orders = new ArrayList<>();
        recyclerView.setVerticalScrollBarEnabled(true);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // 设置Switch开关
        switchButton.setOnChangeListener(this);
        // Starts checked; onResume then sets the real state from "isSitch".
        switchButton.setChecked(true);

        transDetailLayout.setOnClickListener(this);
        ordersLayout.setOnClickListener(this);
        serviceLayout.setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again here because the field initializers run when the fragment is constructed,
        // possibly before the main activity has these views.
        statusIcon = MyMainActivity.getRobIcon();
        statusText = MyMainActivity.getRobStatusText();

        contentLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);

        // The isAdded check keeps the notification, database and request work from running when
        // the fragment is not attached to an activity.
        if (isAdded()) {
            NotificationManager nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Clears the notifications with ids 105, 401 and 400 when this screen comes back into
            // view.
            nm.cancel(105);// 取消该推送的提醒
            nm.cancel(401);
            nm.cancel(400);
            loadOrders();
            requestCourse();

            // Defaults to "0", so a user who has never toggled the switch sees it on.
            switchValue = Remember.getString("isSitch","0");
            if("0".equals(switchValue)){
                switchButton.setChecked(true);
                if (Remember.getString("robPriceOrderNo","").equals("")){
                    if (Remember.getString("robServiceOrderNo","").equals("")){
                        statusText.setText("等待订单");
                        NoticeEvent robObject = (NoticeEvent) ACache.get(getActivity()).getAsObject("robObject");
                        if (robObject == null || robObject.equals("")){
                            MyMainActivity.robOrderLayout.setClickable(false);
                        } else {
                            MyMainActivity.robOrderLayout.setClickable(true);
                        }
                    } else {
                        MyMainActivity.robOrderLayout.setClickable(true);
                        statusText.setText("服务中");
                    }
                } else {
                    MyMainActivity.robOrderLayout.setClickable(true);
                    statusText.setText("待确认");
                }
            } else {
                // The off branch only unchecks the switch and disables the order layout; the
                // status text is left as it is.
                switchButton.setChecked(false);
                MyMainActivity.robOrderLayout.setClickable(false);
            }
        }
    }
}
