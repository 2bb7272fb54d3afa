/*
 * Runs the app's main screen: a four-tab bar swaps four fragments in one container, a title bar
 * shows either a QR-code shortcut or a loading wheel, and an order-grabbing ("rob") status area
 * takes its label and clickability from order numbers saved in Remember and from RobOrderStack. It
 * also listens to the chat SDK for new and offline messages and for lost connections, lighting the
 * chat tab icon or showing a blocking dialog that sends the user back to login. onCreate injects
 * views, stores the static instance and view references, builds the tabs in a fixed order and adds
 * only the home fragment. Each onResume then recomputes the rob status, registers the connection
 * listener once, reloads user data, clears stale orders, logs into chat if needed and re-reads
 * conversations for the unread icons. Static fields let other classes reach the latest instance
 * and the rob widgets.
 */
package com.dratetia.yaojs.nav;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.util.EMLog;
import com.easemob.util.NetUtils;
import com.orhanobut.logger.Logger;
import com.dratetia.yaojs.R;
import com.dratetia.yaojs.applib.controller.HXSDKHelper;
import com.dratetia.yaojs.bean.ApoCourse;
import com.dratetia.yaojs.bean.ChatUser;
import com.dratetia.yaojs.bean.CorrectionList;
import com.dratetia.yaojs.bean.NoticeEvent;
import com.dratetia.yaojs.bean.OrderNew;
import com.dratetia.yaojs.bean.User;
import com.dratetia.yaojs.main.BaseActivity;
import com.dratetia.yaojs.main.BaseFragment;
import com.dratetia.yaojs.main.DemoHXSDKHelper;
import com.dratetia.yaojs.main.MyApplication;
import com.dratetia.yaojs.nav.activity.LoginActivity;
import com.dratetia.yaojs.nav.activity.member.QRCodeActivity;
import com.dratetia.yaojs.nav.activity.member.SettingActivity;
import com.dratetia.yaojs.nav.activity.order.OrderDetailsServiceActivity;
import com.dratetia.yaojs.nav.activity.order.OrderDetailsWaitActivity;
import com.dratetia.yaojs.nav.fragment.ChatFragment;
import com.dratetia.yaojs.nav.fragment.HomePageFragment;
import com.dratetia.yaojs.nav.fragment.InformationFragment;
import com.dratetia.yaojs.nav.fragment.MemberFragment;
import com.dratetia.yaojs.utils.ACache;
import com.dratetia.yaojs.utils.ActivityManager;
import com.dratetia.yaojs.utils.ConsultUnReadStack;
import com.dratetia.yaojs.utils.Contents;
import com.dratetia.yaojs.utils.DateUtils;
import com.dratetia.yaojs.utils.DialogUtils;
import com.dratetia.yaojs.utils.HttpDoneListener;
import com.dratetia.yaojs.utils.HttpUtils;
import com.dratetia.yaojs.utils.Remember;
import com.dratetia.yaojs.utils.RobOrderStack;
import com.dratetia.yaojs.utils.UserUtils;
import com.dratetia.yaojs.utils.Util;
import com.dratetia.yaojs.views.ProgressWheel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.litepal.crud.DataSupport;

public class MyMainActivity extends BaseActivity implements TabLayout.OnTabSelectedListener, View.OnClickListener, BDLocationListener, EMEventListener {

    /**
     * Filled by the generated injector during ButterKnife.inject in onCreate and cleared by
     * ButterKnife.reset in onDestroy; loadConversations checks it for null before touching tab
     * icons.
     */
    TabLayout myMainTab;
    /**
     * These static views are overwritten by every onCreate, so they always point at the most
     * recently created instance; the public static accessors below hand them out without needing
     * an activity reference.
     */
    public static LinearLayout robOrderLayout;
    private static ProgressWheel loadingWheel;
    private static LinearLayout qrCodeLayout;
    private static ImageView robIcon;
    private static TextView robStatusText;
    /**
     * Set in onCreate and returned by getInstance.
     */
    private static MyMainActivity instance;

    BaseFragment chatFragment;

    private BaseFragment homeFragment;
    private BaseFragment informationFragment;
    private BaseFragment memberFragment;
    private TextView titleText;
    /**
     * The SDK's conversation table, replaced on each loadConversations call and locked while it is
     * iterated there.
     */
    private Hashtable<String, EMConversation> conversations;

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        android.support.v4.app.FragmentTransaction supportFragmentTransaction = getSupportFragmentManager().beginTransaction();
        switch (tab.getPosition()) {
            case 0:
                setTitleText(R.string.title_activity_my);
                supportFragmentTransaction.hide(informationFragment).hide(memberFragment).hide(chatFragment).show(homeFragment).commit();
                break;
            case 1:
                setTitleText(R.string.title_activity_notifications);
                if (informationFragment.isAdded()) {
                    supportFragmentTransaction.hide(homeFragment).hide(memberFragment).hide(chatFragment).show(informationFragment).commit();
                } else {
                    supportFragmentTransaction.hide(homeFragment).hide(memberFragment).hide(chatFragment).add(R.id.container, informationFragment).show(informationFragment).commit();
                }
                break;
            case 2:
                setTitleText(R.string.title_activity_my_bbs);
                if (chatFragment.isAdded()) {
                    supportFragmentTransaction.hide(homeFragment).hide(informationFragment).hide(memberFragment).show(chatFragment).commit();
                } else {
                    supportFragmentTransaction.hide(homeFragment).hide(informationFragment).hide(memberFragment).add(R.id.container, chatFragment).show(chatFragment).commit();
                }
                break;

            case 3:
                setTitleText(R.string.title_activity_more);
                if (memberFragment.isAdded()) {
                    supportFragmentTransaction.hide(homeFragment).hide(informationFragment).hide(chatFragment).show(memberFragment).commit();
                } else {
                    supportFragmentTransaction.hide(homeFragment).hide(informationFragment).hide(chatFragment).add(R.id.container, memberFragment).show(memberFragment).commit();
                }
                break;
        }
    }

    /**
     * 改变聊天按钮状态
     *
     * @param is_UnseeNews
     */
    public void setChatTabIcon(boolean is_UnseeNews) {
        // Tab index 2 is the chat tab by the addTab order in onCreate; true puts the "new" variant
        // of its icon in place. Called from loadConversations and refreshChatBadge.
        if (is_UnseeNews) {
            myMainTab.getTabAt(2).setIcon(R.mipmap.bbs_new);
        } else
            myMainTab.getTabAt(2).setIcon(R.mipmap.bbs);

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    /**
     * Selecting tab 1 runs onTabSelected, which adds the information page if needed. The sub-tab
     * is picked only when the page was already added. Type "201", "202" and "203" map to sub-tabs
     * 0, 1 and 2; any other value leaves the sub-tab as it is.
     */
    public void openInformationPage(String type) {
        myMainTab.getTabAt(1).select();
        InformationFragment informationFragment = ((InformationFragment) this.informationFragment);
        if (this.informationFragment.isAdded()) {
            if (type.equals("201")) {
                informationFragment.selectTab(0);
            }
            if (type.equals("202")) {
                informationFragment.selectTab(1);
            }
            if (type.equals("203")) {
                informationFragment.selectTab(2);
            }
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    protected int setLayoutID() {
        return R.layout.activity_main;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rob_icon:
            case R.id.rob_state:
            case R.id.rob_layout:
                if (robOrderLayout.isClickable()) {
                    NoticeEvent noticeEvent = RobOrderStack.peek();
                    if (!Remember.getString("robPriceOrderNo", "").equals("")) {
                        Intent detailsIntent = new Intent(this, OrderDetailsWaitActivity.class);
                        detailsIntent.putExtra("order_no", Remember.getString("robPriceOrderNo", ""));
                        startActivity(detailsIntent);
                    } else if (!Remember.getString("robServiceOrderNo", "").equals("")) {
                        Intent detailsIntent = new Intent(this, OrderDetailsServiceActivity.class);
                        detailsIntent.putExtra("order_no", Remember.getString("robServiceOrderNo", ""));
                        startActivity(detailsIntent);
                    } else {
                        if (noticeEvent != null && !noticeEvent.equals("")) {
                            showRobOrder(noticeEvent);
                        }
                    }
                } else {
                    Logger.d("+++++++++++++++++++++++");
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the tab setup below, because myMainTab is only set by the injector.
        ButterKnife.inject(this);
        // Stored before any other step so that code reached through getInstance during setup sees
        // this activity.
        instance = this;
        loadingWheel = (ProgressWheel) findViewById(R.id.pw_spinner_grey);
        titleText = (TextView) findViewById(R.id.title_text);
        qrCodeLayout = (LinearLayout) findViewById(R.id.qr_code_layout);
        robIcon = (ImageView) findViewById(R.id.rob_icon);
        robStatusText = (TextView) findViewById(R.id.rob_state);
        robOrderLayout = (LinearLayout) findViewById(R.id.rob_layout);
        robStatusText.setOnClickListener(this);
        robIcon.setOnClickListener(this);
        robOrderLayout.setOnClickListener(this);
        // The callback re-derives the rob label and clickability from saved state through
        // refreshRobStatus.
        setRobTimeOverListener(new RobTimeOverListener() {
            @Override
            public void onRobTimeOver() {
                refreshRobStatus();
            }
        });
        qrCodeLayout.setBackgroundResource(R.mipmap.bottom_qrcode);
        qrCodeLayout.setVisibility(View.VISIBLE);
        qrCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityManager.startActivity(MyMainActivity.this, QRCodeActivity.class);
            }
        });
        robIcon.setImageResource(R.mipmap.rob_order);
        // The linear interpolator keeps the icon's animation at a constant speed from start to
        // end.
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.motate);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        if (operatingAnim != null) {
            robIcon.startAnimation(operatingAnim);
        }
        // Adding order sets the tab positions that the switch, setChatTabIcon and the getTabAt(1) calls
        // depend on. Reordering these lines changes what every index means.
        myMainTab.addTab(myMainTab.newTab().setIcon(R.mipmap.home));
        myMainTab.addTab(myMainTab.newTab().setIcon(R.mipmap.information));
        myMainTab.addTab(myMainTab.newTab().setIcon(R.mipmap.bbs));
        myMainTab.addTab(myMainTab.newTab().setIcon(R.mipmap.more));
        myMainTab.setOnTabSelectedListener(this);

        // Fresh fragment objects are built on every onCreate. Only home is attached now; the
        // others are attached lazily in onTabSelected.
        homeFragment = new HomePageFragment();
        informationFragment = new InformationFragment();
        memberFragment = new MemberFragment();
        chatFragment = new ChatFragment();

        // The tab listener is attached only after the tabs exist, so the automatic selection of
        // the first tab never reaches onTabSelected; the home title is therefore set here by hand.
        setTitleText(R.string.title_activity_my);

        // Pages the system restored after the screen was turned are dropped: the tabs start again
        // from home with the new pages.
        for (android.support.v4.app.Fragment restored : getSupportFragmentManager().getFragments()) {
            getSupportFragmentManager().beginTransaction().remove(restored).commit();
        }
        getSupportFragmentManager().beginTransaction().add(R.id.container, homeFragment).commit();

        // An intent carrying consultNewType jumps straight to the information tab with that type.
        if (this.getIntent().getStringExtra("consultNewType") != null) {
            openInformationPage(this.getIntent().getStringExtra("consultNewType"));
        }
        // The flag is cleared before the request, so one stored true value triggers exactly one
        // course request.
        if (Remember.getBoolean("fristTime", false)) {
            Remember.putBoolean("fristTime", false);
            requestCourse();
        }
        // Registers for new messages, offline messages and conversation-list changes; onEvent acts
        // on the first two. onDestroy unregisters it.
        EMChatManager.getInstance().registerEventListener(this,
                new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventOfflineMessage, EMNotifierEvent.Event.EventConversationListChanged});
    }

    /**
     * Posts a new ApoCourse to the endpoint named by R.string.ECGService.
     */
    private void requestCourse() {
        ApoCourse apoCourse = new ApoCourse();
        HttpUtils.post(this, getString(R.string.ECGService), apoCourse, ApoCourse.class, "发送消息", new HttpDoneListener() {
            @Override
            public void requestSuccess(Object data, String Tag) {
            }

            @Override
            public void requestEmpty(String status, String message) {
            }

            @Override
            public void requestFailed(String status, String message, String Tag) {
            }
        });
    }

    /**
     * Both name and password must be non-empty; otherwise nothing is sent and a message is logged
     * only in debug builds. On success the follow-up work moves to the UI thread: it loads local
     * groups and conversations, sets the nickname from the saved user_name, turns on auto-login
     * and records the name in the application object. onResume calls this with the saved user_id
     * as the name and the fixed CHAT_PASSWORD.
     */
    private void loginChat(final String userName, String pwd) {
        if (!userName.isEmpty() && !pwd.isEmpty()) {
            EMChatManager.getInstance().login(userName, pwd, new EMCallBack() {//回调
                @Override
                public void onSuccess() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // ** 第一次登录或者之前logout后再登录，加载所有本地群和会话
                            EMGroupManager.getInstance().loadAllGroups();
                            EMChatManager.getInstance().loadAllConversations();
                            Log.d("main", "登陆聊天服务器成功！");
                            final String chat_name = Remember.getString("user_name", null);
                            EMChatManager.getInstance().updateCurrentUserNick(chat_name);
                            EMChat.getInstance().setAutoLogin(true);
                            MyApplication.getInstance().setUserName(userName);
                        }
                    });
                }

                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onError(int code, String message) {
                    Log.d("main", "登陆聊天服务器失败！");
                }
            });
        } else {
            if (Contents.DEBUG) {
                Logger.d("登录环信失败：用户名或密码不能为空");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the registrations made in onCreate and registerConnectionListener; the connection
        // listener is removed only if one was ever added.
        super.onDestroy();
        ButterKnife.reset(this);
        if (conflictBuilder != null) {
            conflictBuilder.create().dismiss();
            conflictBuilder = null;
        }
        EMChatManager.getInstance().unregisterEventListener(this);
        if (connectionListener != null) {
            EMChatManager.getInstance().removeConnectionListener(connectionListener);
        }
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        switch (event.getEvent()) {
            case EventNewMessage: {
                EMMessage message = (EMMessage) event.getData();
                if (ActivityManager.getActivities().size() <= 0) {
                    HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
                }
                refreshChatBadge();

                break;
            }
            case EventOfflineMessage: {
                refreshChatBadge();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Lights the chat icon for any incoming message without checking counts, then asks the chat
     * page to reload its list if it exists.
     */
    private void refreshChatBadge() {
        runOnUiThread(new Runnable() {
            public void run() {
                setChatTabIcon(true);
                if (chatFragment != null) {
                    ((ChatFragment) chatFragment).refresh();
                }

            }
        });
    }

    /**
     * The action string picks the work. Order cancelled, order accepted, "other" and "my info"
     * reload the home order list. A quote confirmation sets the pending label, makes the rob area
     * clickable and saves the order number as robPriceOrderNo, which onClick then opens, but only
     * while isSitch is "0". "My info" also lights tab 1 and maps number 201, 202 or 203 to sub-tab
     * 0, 1 or 2.
     */
    public void onEventMainThread(NoticeEvent event) {
        if ("订单被取消".equals(event.getAction()) || "订单被接受".equals(event.getAction()) || "other".equals(event.getAction()) || "我的资讯".equals(event.getAction())) {
            if (homeFragment != null)
                ((HomePageFragment) homeFragment).loadOrders();
        }
        if ("确认报价".equals(event.getAction())) {
            if (Remember.getString("isSitch", "0").equals("0")) {
                robStatusText.setText("待确认");
                robOrderLayout.setClickable(true);
                Remember.putString("robPriceOrderNo", event.getMessage());
            }
        }
        if ("我的资讯".equals(event.getAction())) {
            myMainTab.getTabAt(1).setIcon(R.mipmap.information_new);
            if (informationFragment.isAdded()) {
                {
                    InformationFragment informationFragment = ((InformationFragment) this.informationFragment);
                    if (event.getNumber().equals("201")) {
                        informationFragment.selectTab(0);
                    } else if (event.getNumber().equals("202")) {
                        informationFragment.selectTab(1);
                    } else if (event.getNumber().equals("203")) {
                        informationFragment.selectTab(2);
                    }
                }
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPressed();
        }
        return false;
    }

    /**
     * The first press sets the static exit flag, shows a toast and schedules a Timer that clears
     * the flag after 2000 ms. A second press while the flag is set moves the task to the
     * background and finishes every tracked activity. Example: presses at 0 ms and 1500 ms exit,
     * while presses at 0 ms and 2500 ms just show the toast again.
     */
    private void handleBackPressed() {
        if (exit == false) {
            exit = true; // 准备退出
            DialogUtils.showTostshort(this, "再按一次退出程序");
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    exit = false; // 取消退出
                }
            }, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
        } else {
            moveTaskToBack(false);// 2秒内按下返回键，则退出系统
            ActivityManager.finishAllActivity();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 判断被踢掉
        if (intent.getBooleanExtra("conflict", false) && !isConflictDialogShow) {
            showConflictDialog();
        } else if (intent.getBooleanExtra("account_removed", false) && !isAccountRemovedDialogShow) {
            showAccountRemovedDialog();
        }
    }


    @Override
    protected void onPause() {
        ActivityManager.removeActivity(this);
        if (robStatusChanged) {
            refreshRobStatus();
        }
        super.onPause();
    }

    /**
     * Static, so the two-press exit state is shared by every instance and is reset by the Timer in
     * handleBackPressed.
     */
    static Boolean exit = false;// 是否退出

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location == null) {
            DialogUtils.showTostshort(MyMainActivity.this, "定位失败了,请稍后重试");
        } else {
            String address = location.getAddrStr();
            // 获取经纬度坐标,全局记录
            Remember.putString("latitude", String.valueOf(location.getLatitude()));
            Remember.putString("longitude", String.valueOf(location.getLongitude()));
            Remember.putString("location", String.valueOf(location.getLatitude()) + "," + String.valueOf(location.getLongitude()));
            Remember.putString("address", address == null ? "" : address);
        }
    }

    /**
     * Also forces the icon visible as a side effect; it returns null before the first onCreate.
     */
    public static ImageView getRobIcon() {
        if (robIcon != null) {
            robIcon.setVisibility(View.VISIBLE);
        }
        return robIcon;
    }

    /**
     * The wheel and the QR shortcut swap visibility. Only loadingWheel is checked, since onCreate
     * assigns both views together.
     */
    public void showProgress() {
        if (loadingWheel != null) {
            loadingWheel.setVisibility(View.VISIBLE);
            qrCodeLayout.setVisibility(View.GONE);
        }
    }

    public void hideProgress() {
        if (loadingWheel != null) {
            loadingWheel.setVisibility(View.GONE);
            qrCodeLayout.setVisibility(View.VISIBLE);
        }
    }

    public static TextView getRobStatusText() {
        return robStatusText;
    }

    public static MyMainActivity getInstance() {
        return instance;
    }

    /**
     * The label follows a fixed priority. A saved service-order number gives "in service" and is
     * clickable. Otherwise a saved price-order number gives "pending" and is clickable. Otherwise
     * the label is "waiting for orders", clickable only when RobOrderStack holds entries. Example:
     * with no saved numbers and two stacked notices, the area reads waiting but a tap still shows
     * the top notice. Called from the rob-timer callback, onResume and onPause.
     */
    final void refreshRobStatus() {
        if (!Remember.getString("robServiceOrderNo", "").equals("")) {
            robStatusText.setText("服务中");
            robOrderLayout.setClickable(true);
        } else if (!Remember.getString("robPriceOrderNo", "").equals("")) {
            robOrderLayout.setClickable(true);
            robStatusText.setText("待确认");
        } else {
            robStatusText.setText("等待订单");
            if (RobOrderStack.size() == 0) {
                robOrderLayout.setClickable(false);
            } else {
                robOrderLayout.setClickable(true);
            }
        }
    }

    private MyConnectionListener connectionListener = null;

    private void registerConnectionListener() {
        // Added once, on the first resume; onDestroy removes it.
        if (connectionListener == null) {
            connectionListener = new MyConnectionListener(this);
            EMChatManager.getInstance().addConnectionListener(connectionListener);
        }
    }

    @Override
    protected void onResume() {
        refreshRobStatus();
        ActivityManager.removeActivity(this);
        ActivityManager.addActivity(this);
        // 注册一个监听连接状态的listener
        registerConnectionListener();
        //加载登陆用户数据
        loadUserInfo();
        //清理过期订单
        clearExpiredOrders();
        //登陆聊天服务器
        if (!isLoggedIn()) {
            // An empty saved user_id makes loginChat skip the login.
            loginChat(Remember.getString("user_id", ""), Contents.CHAT_PASSWORD);
        }
        //加载时长列表
        CorrectionList correctionLists = (CorrectionList) ACache.get(this).getAsObject("correctionLists");
        // Reads the cache entry that loadCorrectionList writes under the same key.
        if (correctionLists == null || correctionLists.getCorrectionList() == null || correctionLists.getCorrectionList().size() == 0) {
            loadCorrectionList();
        }
        // 取消掉离线消息提醒
        if (!isConflictShowing && !isAccountRemoved)
            EMChatManager.getInstance().activityResumed();

        // The returned list is not used here; the call is made for its side effects on the contact
        // list and the chat tab icon.
        loadConversations();
        if (ConsultUnReadStack.isEmpty()) {
            myMainTab.getTabAt(1).setIcon(R.mipmap.information);
        } else {
            myMainTab.getTabAt(1).setIcon(R.mipmap.information_new);
            if (informationFragment.isAdded()) {
                {
                    String type = ConsultUnReadStack.unreadList.get(0).getType();
                    InformationFragment informationFragment = ((InformationFragment) this.informationFragment);
                    if (type.equals("201")) {
                        informationFragment.selectTab(0);
                    } else if (type.equals("202")) {
                        informationFragment.selectTab(1);
                    } else if (type.equals("203")) {
                        informationFragment.selectTab(2);
                    }
                }
            }
        }
        super.onResume();
    }


    /**
     * 换日时清理过期的订单记录
     */
    private void clearExpiredOrders() {
        String theDay = Util.getCurrentDate();
        String oldDay = Remember.getString("theDay", "");
        if (oldDay.equals("")) {
            DataSupport.deleteAll(OrderNew.class);
        } else if (!oldDay.equals("") && !Util.getCurrentDate().equals(oldDay)) {
            List<OrderNew> orderNews = DataSupport.findAll(OrderNew.class);
            if (orderNews != null && orderNews.size() != 0) {
                String date = orderNews.get(0).getNew_time();
                Date nowDate = new Date();
                Date tryDate = DateUtils.parseDate(date);
                if (tryDate.before(nowDate)) DataSupport.deleteAll(OrderNew.class);
            }
        }
        Remember.putString("theDay", Util.getCurrentDate());
    }

    /**
     * Posts the saved user_id. On success it takes the nested apothecary user, carries over
     * userLocalPath from the previously cached user so it survives the refresh, caches the result
     * under "user", and stores order_num and goodComment with null turned into "".
     */
    private void loadUserInfo() {
        //更新登陆用户数据
        final User loginUser = new User();
        loginUser.setUser_id(Remember.getString("user_id", ""));
        HttpUtils.post(MyMainActivity.this, getString(R.string.getUserInformation), loginUser, User.class, "获取个人信息", new HttpDoneListener() {
            @Override
            public void requestSuccess(Object data, String Tag) {
                User user = ((User) data);
                User cacheUser = user.getApothecary();
                User aCacheUser = (User) ACache.get(MyMainActivity.this).getAsObject("user");
                if (aCacheUser != null)
                    cacheUser.setUserLocalPath(aCacheUser.getUserLocalPath());
                ACache.get(MyMainActivity.this).put("user", cacheUser);
                Remember.putString("member_order", cacheUser.getOrder_num() == null ? "" : cacheUser.getOrder_num());
                Remember.putString("goodComment", cacheUser.getGoodComment() == null ? "" : cacheUser.getGoodComment());

            }

            @Override
            public void requestEmpty(String code, String errMsg) {
            }

            @Override
            public void requestFailed(String code, String errMsg, String Tag) {

            }
        });
    }

    /**
     * 加载时长更新列表
     */
    private void loadCorrectionList() {
        // Posts an empty CorrectionList and caches the reply under correctionLists, which onResume
        // checks before calling again.
        CorrectionList correctionList = new CorrectionList();
        HttpUtils.post(this, getString(R.string.ApothecaryTimeService), correctionList, CorrectionList.class, "获取药剂师时长列表", new HttpDoneListener() {
            @Override
            public void requestSuccess(Object data, String Tag) {
                CorrectionList correctionLists = (CorrectionList) data;
                ACache.get(MyMainActivity.this).put("correctionLists", correctionLists);
            }

            @Override
            public void requestEmpty(String code, String errMsg) {
            }

            @Override
            public void requestFailed(String code, String errMsg, String Tag) {

            }
        });
    }


    // 当前登录账户在其它设备登录时
    public boolean isConflictShowing = false;
    /**
     * Set once the account-removed dialog is shown. Together with isConflictShowing it blocks
     * activityResumed in onResume, and both are written out in onSaveInstanceState.
     */
    private boolean isAccountRemoved = false; // 是否是被移除了

    AlertDialog.Builder conflictBuilder;
    AlertDialog.Builder accountRemovedBuilder;
    /**
     * Set true as soon as a show method starts, so repeated kicks from onNewIntent or the
     * connection listener don't stack dialogs.
     */
    boolean isConflictDialogShow;
    boolean isAccountRemovedDialogShow;

    /**
     * Delegates to the chat helper; onResume uses it to decide whether to call loginChat.
     */
    public boolean isLoggedIn() {
        return DemoHXSDKHelper.getInstance().isLoggedIn();
    }

    /**
     * 监听连接情况
     */
    public static class MyConnectionListener implements EMConnectionListener {

        final MyMainActivity activity;

        public MyConnectionListener(MyMainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onConnected() {
            // Sync completion runs on a new thread only when both chats and contacts report
            // synced.
            boolean chatSync = HXSDKHelper.getInstance().isChatSynced();
            boolean contactSync = HXSDKHelper.getInstance().isContactSynced();
            if (chatSync && contactSync) {
                new Thread() {
                    @Override
                    public void run() {
                        HXSDKHelper.getInstance().onSyncComplete();
                    }
                }.start();
            } else {
                if (!HXSDKHelper.getInstance().isSyncing()){
                }
            }

            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                }
            });
        }

        @Override
        public void onDisconnected(final int error) {
            final String st1 = activity.getResources().getString(
                    R.string.Less_than_chat_server_connection);
            final String st2 = activity.getResources().getString(R.string.the_current_network);

            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (error == -1023) {
                        // 显示帐号已经被移除
                        if (!activity.isAccountRemovedDialogShow) {
                            activity.showAccountRemovedDialog();
                        }
                    } else if (error == -1014) {
                        // 显示帐号在其他设备登陆dialog
                        if (!activity.isConflictDialogShow) {
                            activity.showConflictDialog();
                        }
                    } else {
                        if (NetUtils.hasNetwork(activity)) {
                        } else {

                        }
                    }
                }
            });
        }
    }

    /**
     * 当前登录账户在其它设备登录dialog
     */
    final void showConflictDialog() {
        isConflictDialogShow = true;
        DemoHXSDKHelper.getInstance().logout(false, null);

        String st = getResources().getString(R.string.Logoff_notification);
        if (!this.isFinishing()) {
            try {
                if (conflictBuilder == null) conflictBuilder = new AlertDialog.Builder(this);
                conflictBuilder.setTitle(st);
                conflictBuilder.setMessage(R.string.connect_conflict);
                conflictBuilder.setPositiveButton(R.string.Re_login, new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        conflictBuilder = null;

                        // 重新登陆
                        SettingActivity.clearUserData(MyMainActivity.this);
                        Intent intent = new Intent(MyMainActivity.this, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                        ActivityManager.finishAllActivity();
                    }
                });
                conflictBuilder.setCancelable(false);
                conflictBuilder.create().show();
                isConflictShowing = true;
            } catch (Exception e) {
                EMLog.e("HUANXIN", "---------color conflictBuilder error" + e.getMessage());
            }

        }

    }

    /**
     * 帐号被移除的dialog
     */
    final void showAccountRemovedDialog() {
        isAccountRemovedDialogShow = true;
        DemoHXSDKHelper.getInstance().logout(true, null);

        String st = getResources().getString(R.string.Remove_the_notification);
        if (!this.isFinishing()) {
            try {
                if (accountRemovedBuilder == null) accountRemovedBuilder = new AlertDialog.Builder(this);
                accountRemovedBuilder.setTitle(st);
                accountRemovedBuilder.setMessage(R.string.em_user_remove);
                accountRemovedBuilder.setPositiveButton(R.string.Re_login, new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        accountRemovedBuilder = null;
                        SettingActivity.clearUserData(MyMainActivity.this);
                        Intent intent = new Intent(MyMainActivity.this, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                        ActivityManager.finishAllActivity();
                    }
                });
                accountRemovedBuilder.setCancelable(false);
                accountRemovedBuilder.create().show();
                isAccountRemoved = true;
            } catch (Exception e) {
                EMLog.e("HUANXIN", "---------color userRemovedBuilder error" + e.getMessage());
            }

        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("isConflict", isConflictShowing);
        outState.putBoolean("account_removed", isAccountRemoved);
        super.onSaveInstanceState(outState);
    }


    @Override
    protected void onStart() {
        ((DemoHXSDKHelper) DemoHXSDKHelper.getInstance()).pushActivity(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        ((DemoHXSDKHelper) DemoHXSDKHelper.getInstance()).popActivity(this);
        super.onStop();
    }

    /**
     * Every conversation with at least one message becomes a ChatUser that is saved through
     * UserUtils and collected for the helper's contact list. Its last message time is paired with
     * it for sorting. The list that is returned holds conversations newest first; if sorting
     * throws, it keeps the table's order.
     */
    public List<EMConversation> loadConversations() {
        conversations = EMChatManager.getInstance().getAllConversations();

        Map<String, ChatUser> users = new HashMap<>();
        ((DemoHXSDKHelper) HXSDKHelper.getInstance()).setContactList(users);

        List<Pair<Long, EMConversation>> sortList = new ArrayList<>();
        /**
         * lastMsgTime will change if there is new message during sorting
         * so use synchronized to make sure timestamp of last message won't change.
         */
        synchronized (conversations) {
            // Until the first conversation with unread messages is met, each conversation turns
            // the chat icon off; the first unread one turns it on and stops further changes.
            // Example: A with 0 unread, B with 3, C with 0 gives off, on, then stays on. An empty
            // table leaves the icon untouched.
            boolean unReadFlag = true;
            for (EMConversation conversation : conversations.values()) {
                if (conversation.getAllMessages().size() != 0) {
                    ChatUser u = new ChatUser();
                    u.setUsername(conversation.getUserName());
                    UserUtils.saveUser(u);
                    users.put(conversation.getUserName(), u);
                    sortList.add(new Pair<>(conversation.getLastMessage().getMsgTime(), conversation));
                }
                if (unReadFlag && myMainTab != null) {
                    if (conversation.getUnreadMsgCount() > 0) {
                        setChatTabIcon(true);
                        unReadFlag = false;
                    } else {
                        setChatTabIcon(false);

                    }
                }
            }
        }
        ((DemoHXSDKHelper) HXSDKHelper.getInstance()).setContactList(users);
        try {
            // A failure while sorting is only printed, so the caller still gets every
            // conversation.
            sortConversations(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<EMConversation> list = new ArrayList<EMConversation>();
        for (Pair<Long, EMConversation> sortItem : sortList) {
            list.add(sortItem.second);
        }
        return list;
    }

    /**
     * 根据最后一条消息的时间排序
     *
     * @param conversationList
     */
    private void sortConversations(List<Pair<Long, EMConversation>> conversationList) {
        Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(Pair<Long, EMConversation> left, Pair<Long, EMConversation> right) {
                if (left.first.equals(right.first)) {
                    return 0;
                } else if (right.first > left.first) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
    }

    /**
     * Used by onCreate and onTabSelected with the title resource for each tab.
     */
    private void setTitleText(int id) {
        titleText.setText(id);
    }

    /**
     * Reports whether the account-removed dialog has been shown in this activity.
     */
    public boolean isAccountRemoved() {
        return this.isAccountRemoved;
    }
}
