/*
 * Lets a user enter a name and a store code, look the store up on the server, confirm it in a
 * dialog and submit it for review, then follows the review outcome. The screen switches by the
 * saved "apoState" value: "0" shows the submit form, "2" shows the review panel with a cancel
 * link, and "1" leaves for MainActivity. Server replies, push events and the refresh icon all
 * rewrite that value. Every request passes an action label to HttpUtils.post, and requestSuccess,
 * requestFailed and requestEmpty branch on that exact label. A store lookup must come before
 * submitting, since the confirm dialog and the submit reply read back the name, code and store
 * details that the lookup left in fields.
 */
package com.dratetia.yaojs.nav.activity.member;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.jpush.android.api.JPushInterface;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dratetia.yaojs.R;
import com.dratetia.yaojs.bean.DrugStore;
import com.dratetia.yaojs.bean.InfoBuffer;
import com.dratetia.yaojs.bean.NoticeEvent;
import com.dratetia.yaojs.bean.User;
import com.dratetia.yaojs.nav.activity.LoginActivity;
import com.dratetia.yaojs.nav.activity.MainActivity;
import com.dratetia.yaojs.utils.ACache;
import com.dratetia.yaojs.utils.ActivityManager;
import com.dratetia.yaojs.utils.DialogUtils;
import com.dratetia.yaojs.utils.HttpDoneListener;
import com.dratetia.yaojs.utils.HttpUtils;
import com.dratetia.yaojs.utils.Remember;
import com.dratetia.yaojs.views.ProgressWheel;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class OrganizingDataActivity extends AppCompatActivity implements View.OnClickListener, HttpDoneListener {

    @InjectView(R.id.organizing_input_name)
    EditText drugNameEdit;
    @InjectView(R.id.organizing_input_store_no)
    EditText drugStoreNoEdit;
    @InjectView(R.id.organizing_submit)
    Button submitBtn;
    @InjectView(R.id.organizing_cancle)
    TextView cancleTV;
    @InjectView(R.id.organizing_storeNo)
    TextView storeNoTv;
    @InjectView(R.id.organizing_apoName)
    TextView apoNameTv;
    @InjectView(R.id.organizing_apoTel)
    TextView apoTelTv;
    @InjectView(R.id.organizing_store_name)
    TextView storeNameTv;
    @InjectView(R.id.organizing_store_address)
    TextView storeAddressTv;
    @InjectView(R.id.organizing_submit_ll)
    RelativeLayout submitLayout;
    @InjectView(R.id.organizing_cancle_ll)
    LinearLayout cancleLayout;
    @InjectView(R.id.organizing_toolbar)
    Toolbar toolbar;
    @InjectView(R.id.organizing_refresh)
    ImageView refreshImage;
    /**
     * Spinner inside the toolbar, shown while a request is pending. It is found by hand in
     * onCreate rather than injected.
     */
    private ProgressWheel progressWheel;
    //跳转标识
    private String auditType;
    //正在审核中
    private boolean isAuditting = false;
    /**
     * Always this activity. Anonymous dialog callbacks pass it to HttpUtils.post, because inside
     * them `this` would be the callback object.
     */
    private HttpDoneListener httpDoneListener;
    private MaterialDialog.Builder mMaterialDialog;
    /**
     * The store confirm dialog from DrugStoreInfoDialog; its OK and cancel buttons dismiss it
     * through this field.
     */
    private MaterialDialog dialog;
    /**
     * Holds the change-account dialog once shown. The rejection dialog's positive button dismisses
     * it when the review panel is not visible.
     */
    private MaterialDialog cancleDialog;
    private TextView toolbarMenu;
    /**
     * apoName and phyCode are read from the inputs when submit passes validation. The confirm
     * dialog, the submit reply and a cancelled review read them back.
     */
    private String apoName;
    private String phyCode;
    /**
     * Copied from the looked-up store in DrugStoreInfoDialog, then shown on the review panel when
     * the submit reply arrives.
     */
    private String storeName;
    private String storeAddress;
    /**
     * Phone number read once in initView from the "tel" preference; shown in the confirm dialog
     * and on the panel, and cached in InfoBuffer.
     */
    private String tel;
    /**
     * Static, so the double-back flag belongs to the class rather than to one activity instance.
     * It is cleared by a timer 2000 ms after being set.
     */
    private static Boolean isExit = false;

    /**
     * Inflates the layout, binds the views, wires the click handlers and text watchers, then calls
     * initView last. initView's setText calls fire the watchers added here, and its state handling
     * may finish the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organizing_data);
        ButterKnife.inject(this);
        // The toolbar's own title is blanked and its navigation icon removed; the custom title
        // view inside the toolbar shows the heading instead.
        toolbar.setTitle("");
        toolbar.setNavigationIcon(null);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.organizing_toolbar_title);
        // The progress wheel and the change-account text live inside the toolbar's layout and are
        // not injected, so they are looked up here.
        progressWheel = (ProgressWheel) toolbar.findViewById(R.id.organizing_toolbar_progress);
        toolbarMenu = (TextView) toolbar.findViewById(R.id.toolbar_change_number);
        setSupportActionBar(toolbar);
        toolbarTitle.setText("完善信息");
        toolbarMenu.setOnClickListener(this);
        refreshImage.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        cancleTV.setOnClickListener(this);
        cancleTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        //设置http请求监听
        httpDoneListener = this;
        ActivityManager.addActivity(this);
        // Must come after submitBtn.setOnClickListener above, because setting a click listener
        // makes a view clickable again. The button stays disabled, with the bg_btn_checked
        // background, until a watcher sees text.
        submitBtn.setClickable(false);
        submitBtn.setBackgroundResource(R.drawable.bg_btn_checked);
        // Each watcher checks only its own field: a non-blank trimmed value enables submit with
        // bg_button, and a blank one disables it. With two watchers, the field changed last
        // decides the button state, so onClick validates both fields again before sending
        // anything.
        drugNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                if (!drugNameEdit.getText().toString().trim().equals("")) {
                    submitBtn.setClickable(true);
                    submitBtn.setBackground(getResources().getDrawable(R.drawable.bg_button));
                } else {
                    submitBtn.setClickable(false);
                    submitBtn.setBackgroundResource(R.drawable.bg_btn_checked);
                }
            }
        });
        drugStoreNoEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                if (!drugStoreNoEdit.getText().toString().trim().equals("")) {
                    submitBtn.setClickable(true);
                    submitBtn.setBackground(getResources().getDrawable(R.drawable.bg_button));
                } else {
                    submitBtn.setClickable(false);
                    submitBtn.setBackgroundResource(R.drawable.bg_btn_checked);
                }
            }
        });
        // The store code is the last input initView fills, so the submit button starts enabled
        // exactly when the prefilled code is non-blank.
        initView();
    }
    //唤起应用时清空通知栏消息
    @Override
    protected void onResume() {
        super.onResume();
        // JPush is told about resume and pause in step with this activity's lifecycle.
        JPushInterface.onResume(this);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 401 is the same notification id that onEvent cancels for a review push.
        notificationManager.cancel(401);
        // Registered on each resume and unregistered in onPause, so onEvent only runs while this
        // screen is in front.
        EventBus.getDefault().register(OrganizingDataActivity.this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        EventBus.getDefault().unregister(this);
    }
    /**
     * Receives push events through EventBus. The sticky copy is removed first, so a later
     * registration does not deliver the same event again. Only the account review action ("账号审核")
     * is handled: it cancels notification 401, then number "402" opens the rejection dialog and
     * "401" saves apoState "1" and isSitch "0" before switching to MainActivity. Any other number
     * only clears the notification.
     */
    public void onEvent(NoticeEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        if(event.getAction().equals("账号审核")){
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancel(401);
            if("402".equals(event.getNumber())){
                showDialogAuditNo();
            }else if ("401".equals(event.getNumber())){
                Remember.putString("isSitch","0");
                Remember.putString("apoState", "1");
                ActivityManager.removeActivity(OrganizingDataActivity.this);
                ActivityManager.startActivity(OrganizingDataActivity.this, MainActivity.class);
                finish();
            }
        }
    }

    /**
     * Fills the inputs from the cached "user" object and applies the audit_type extra. It then
     * lays out the screen by the saved apoState; values other than "0" and "2" leave the layout's
     * own visibilities unchanged.
     */
    private void initView() {
        User user= (User) ACache.get(OrganizingDataActivity.this).getAsObject("user");
        if(user!=null){
            String num=user.getPhyCode();
            // A missing store code or name becomes empty text, and with no cached user both inputs
            // are cleared.
            if(num==null){
                num="";
            }
            String nam=user.getApoName();
            if(user.getApoName()==null){
                nam="";
            }
            drugNameEdit.setText(nam);
            drugStoreNoEdit.setText(num);
        }else {
            drugNameEdit.setText("");
            drugStoreNoEdit.setText("");
        }
        tel=Remember.getString("tel","");
        auditType=getIntent().getStringExtra("audit_type");
        if("401".equals(auditType)){
            Remember.putString("apoState","1");
            ActivityManager.removeActivity(OrganizingDataActivity.this);
            ActivityManager.startActivity(OrganizingDataActivity.this, MainActivity.class);
            finish();
        }else if ("402".equals(auditType)){
            showDialogAuditNo();
        }
        // State "2" shows the review panel. It is filled from the cached InfoBuffer when present;
        // otherwise the store is looked up again from the cached user's code. Because isAuditting
        // is already true, that lookup's reply only refills the panel and does not open the
        // confirm dialog.
        String state= Remember.getString("apoState", "");
        if("2".equals(state)){
            isAuditting=true;
            InfoBuffer infoBuffer= (InfoBuffer) ACache.get(OrganizingDataActivity.this).getAsObject("InfoBuffer");
            cancleLayout.setVisibility(View.VISIBLE);
            submitLayout.setVisibility(View.GONE);
            hideMenu();
            showRefresh();
            if(infoBuffer!=null){
                apoNameTv.setText(infoBuffer.getApoName());
                apoTelTv.setText(infoBuffer.getApoTelephone());
                storeAddressTv.setText(infoBuffer.getStoreAddress());
                storeNameTv.setText(infoBuffer.getStoreName());
                storeNoTv.setText(infoBuffer.getPhyCode());
            }else {
                User user1= (User) ACache.get(OrganizingDataActivity.this).getAsObject("user");
                if(user1!=null){
                    getPharmacy(user1.getPhyCode());
                }
            }
        }else if ("0".equals(state)){
            cancleLayout.setVisibility(View.GONE);
            submitLayout.setVisibility(View.VISIBLE);
            showMenu();
        }
    }
    /**
     * Asks whether to apply for review again. Confirming with the review panel visible clears
     * isAuditting, swaps back to the form, re-enables submit and shows the menu. With the panel
     * hidden, confirming only dismisses the change-account dialog if one was shown. Declining
     * sends the user to LoginActivity and closes this screen.
     */
    private void showDialogAuditNo(){

        DialogUtils.showSimpleDialog(OrganizingDataActivity.this, "审核", "您的账号未审核通过,是否重新审核", "确定", "取消", new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                dialog.dismiss();
                if(cancleLayout.getVisibility()==View.VISIBLE){
                    isAuditting=false;
                    cancleLayout.setVisibility(View.GONE);
                    submitLayout.setVisibility(View.VISIBLE);
                    submitBtn.setClickable(true);
                    showMenu();
                }else {
                    if(cancleDialog!=null){
                        cancleDialog.dismiss();
                    }
                }
            }
            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);
                dialog.dismiss();
                ActivityManager.removeActivity(OrganizingDataActivity.this);
                ActivityManager.startActivity(OrganizingDataActivity.this, LoginActivity.class);
                finish();
            }

        },false);
    }

    /**
     * Chooses a branch by failure code first, then by action label. Code "-5" is reported as no
     * network and only brings back the refresh icon, plus the menu and submit button after a store
     * lookup. Any other code shows the server message: a lookup puts it on the store code field,
     * and every other action shows it as a toast. Code "203" then adds a second toast.
     */
    @Override
    public void requestFailed(String failedCode, String failedMessage, String action) {
        hideProgress();
        if (failedCode.equals("-5")) {
            DialogUtils.showTostshort(OrganizingDataActivity.this, "当前网络不可用");
            showRefresh();
            // A store lookup had hidden the menu and greyed submit (in onClick and getPharmacy),
            // so both are restored here, or the user could not retry.
            if(action.equals("获取绑定药店信息")){
                showMenu();
                submitBtn.setClickable(true);
                submitBtn.setBackground(getResources().getDrawable(R.drawable.bg_button));
            }
        } else {
            if(action.equals("获取绑定药店信息")){
                // The error sits on the store code box, and the button, the account menu and the
                // review panel's refresh come back so the user can correct the code and resubmit.
                drugStoreNoEdit.setError(failedMessage);
                showMenu();
                showRefresh();
                submitBtn.setClickable(true);
                submitBtn.setBackground(getResources().getDrawable(R.drawable.bg_button));
            }else if(action.equals("取消审核")){
                hideProgress();
                showRefresh();
                DialogUtils.showTostshort(OrganizingDataActivity.this, failedMessage);
            }else if(action.equals("获取个人信息")){
                hideProgress();
                showRefresh();
                DialogUtils.showTostshort(OrganizingDataActivity.this, failedMessage);
            }else{
                DialogUtils.showTostshort(OrganizingDataActivity.this, failedMessage);
            }
            if("203".equals(failedCode)){
                DialogUtils.showTostshort(OrganizingDataActivity.this,"操作错误");
            }
        }
    }

    /**
     * Handles successful replies for the four actions: store lookup ("获取绑定药店信息"), submit ("信息完善"),
     * cancel review ("取消审核") and profile refresh ("获取个人信息"). obj is whatever type that request
     * asked HttpUtils to parse.
     */
    @Override
    public void requestSuccess(Object obj, String action) {
        if(action.equals("获取绑定药店信息")){
            hideProgress();
            submitBtn.setClickable(true);
            submitBtn.setBackground(getResources().getDrawable(R.drawable.bg_button));
            DrugStore drugStore = (DrugStore) obj;
            // The store is nested inside the returned DrugStore. When it is null, only progress
            // and submit are restored; the menu and refresh icon hidden by getPharmacy stay
            // hidden.
            DrugStore store = drugStore.getDrugStore();
            if (store != null) {
                apoNameTv.setText(Remember.getString("user_name", ""));
                apoTelTv.setText(tel);
                storeAddressTv.setText(store.getAddress());
                storeNameTv.setText(store.getStore_name());
                storeNoTv.setText(store.getPhyCode());
                // Caching the panel data lets initView refill the review panel on a later start
                // without another lookup.
                InfoBuffer infoBuffer = new InfoBuffer();
                infoBuffer.setApoName(Remember.getString("user_name", ""));
                infoBuffer.setApoTelephone(tel);
                infoBuffer.setPhyCode(store.getPhyCode());
                infoBuffer.setStoreAddress(store.getAddress());
                infoBuffer.setStoreName(store.getStore_name());
                ACache.get(OrganizingDataActivity.this).put("InfoBuffer",infoBuffer);
                // A lookup started from the form opens the confirm dialog. One started by initView
                // in review mode only restores the refresh icon and keeps the menu hidden.
                if(!isAuditting){
                    showMenu();
                    DrugStoreInfoDialog(store);
                }else{
                    showRefresh();
                    hideMenu();
                }
            }
        }else if(action.equals("信息完善")){
            hideProgress();
            User user=(User)obj;
            User apoUser = user.getApothecary();
            // The returned state is saved before branching, so initView lays out the next start
            // the same way.
            Remember.putString("apoState", apoUser.getApoState());
            // States "0" and "2" show the review panel. It uses the reply's name and phone plus
            // the storeName, storeAddress and phyCode fields left by the lookup and confirm
            // dialog. Any other state caches the user, blanks InfoBuffer and moves on to
            // MainActivity.
            if(apoUser.getApoState().equals("0")||apoUser.getApoState().equals("2")) {
                cancleLayout.setVisibility(View.VISIBLE);
                submitLayout.setVisibility(View.GONE);
                hideMenu();
                showRefresh();
                apoNameTv.setText(apoUser.getApoName());
                apoTelTv.setText(apoUser.getApoTelephone());
                storeAddressTv.setText(storeAddress);
                storeNameTv.setText(storeName);
                storeNoTv.setText(phyCode);
            }else{
                ACache.get(OrganizingDataActivity.this).put("user",apoUser);
                // Overwriting InfoBuffer with an empty string drops the panel data cached by the
                // lookup.
                ACache.get(OrganizingDataActivity.this).put("InfoBuffer","");
                ActivityManager.removeActivity(OrganizingDataActivity.this);
                ActivityManager.startActivity(OrganizingDataActivity.this, MainActivity.class);
                finish();
            }
        }else if(action.equals("取消审核")) {
            isAuditting=false;
            hideProgress();
            cancleTV.setClickable(true);
            User user=(User)obj;
            User apoUser = user.getApothecary();
            Remember.putString("apoState", apoUser.getApoState());
            ACache.get(OrganizingDataActivity.this).put("InfoBuffer","");
            cancleLayout.setVisibility(View.GONE);
            submitLayout.setVisibility(View.VISIBLE);
            drugNameEdit.setText(apoName);
            drugStoreNoEdit.setText(phyCode);
            showMenu();
        }else if(action.equals("获取个人信息")) {
            hideProgress();
            showRefresh();
            // A profile refresh marks the user as logged in and stores the returned user id and
            // state before acting on the state.
            Remember.putBoolean("isLogin",true);
            User user = (User) obj;
            User user_apoth = user.getApothecary();
            Remember.putString("user_id", user_apoth.getApoCode());
            Remember.putString("apoState", user_apoth.getApoState());
            if (user_apoth.getApoState().equals("1")) {
                ACache.get(OrganizingDataActivity.this).put("user",user_apoth);
                ActivityManager.removeActivity(OrganizingDataActivity.this);
                ActivityManager.startActivity(OrganizingDataActivity.this, MainActivity.class);
                finish();
            } else if (user_apoth.getApoState().equals("2")) {
                DialogUtils.showTostshort(OrganizingDataActivity.this, "正在审核中");
            } else if (user_apoth.getApoState().equals("0")) {
                isAuditting = false;
                cancleLayout.setVisibility(View.GONE);
                submitLayout.setVisibility(View.VISIBLE);
                showMenu();
                hideRefresh();
            }
        }
    }

    /**
     * Handles replies that carry no data, again by action label. An empty store lookup marks the
     * store code as wrong and restores the menu, refresh icon and submit. An empty profile refresh
     * is shown as still under review. Other actions toast the given text.
     */
    @Override
    public void requestEmpty(String txt, String action) {
        if(action.equals("获取绑定药店信息")){
            hideProgress();
            showMenu();
            showRefresh();
            drugStoreNoEdit.setError("请输入正确的药店编码");
            submitBtn.setClickable(true);
            submitBtn.setBackground(getResources().getDrawable(R.drawable.bg_button));
        }else if(action.equals("取消审核")) {
            hideProgress();
            showRefresh();
            DialogUtils.showTostshort(OrganizingDataActivity.this, txt);
        }else if(action.equals("获取个人信息")) {
            hideProgress();
            showRefresh();
            DialogUtils.showTostshort(OrganizingDataActivity.this, "正在审核中");
        }else{
            hideProgress();
            DialogUtils.showTostshort(OrganizingDataActivity.this, txt);
        }
    }

    /**
     * One click handler serves the change-account menu, the refresh icon, submit and the
     * cancel-review link, told apart by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_change_number://更换账号
                // Clickability works as a guard against opening the dialog twice. It is cleared
                // before showing and restored by the dismiss listener, whichever button closed the
                // dialog.
                if(toolbarMenu.isClickable()){
                    toolbarMenu.setClickable(false);
                    MaterialDialog.Builder mMaterialDialog = new MaterialDialog.Builder(OrganizingDataActivity.this);
                    mMaterialDialog.cancelable(false);
                    // With autoDismiss off, each button callback must dismiss the dialog itself.
                    mMaterialDialog.autoDismiss(false);
                    mMaterialDialog.title("更换账号");
                    mMaterialDialog.content("更换账号之后需重新登录");
                    mMaterialDialog.positiveText("确定");
                    mMaterialDialog.negativeText("取消");
                    mMaterialDialog.negativeColorRes(R.color.divider);
                    mMaterialDialog.dismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            toolbarMenu.setClickable(true);
                        }
                    });
                    mMaterialDialog.callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            dialog.dismiss();
                            // Changing account blanks InfoBuffer, apoState and the isLogin flag,
                            // so the next start does not reopen this screen's cached state.
                            ACache.get(OrganizingDataActivity.this).put("InfoBuffer","");
                            Remember.putString("apoState", "");
                            Remember.putBoolean("isLogin", false);
                            ActivityManager.removeActivity(OrganizingDataActivity.this);
                            ActivityManager.startActivity(OrganizingDataActivity.this, LoginActivity.class);
                            finish();
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                            dialog.dismiss();

                        }
                    });
                    cancleDialog = mMaterialDialog.show();
                }
                break;
            case R.id.organizing_refresh://刷新
                getRefreshApo();
                break;
            case R.id.organizing_submit://提交
                // The clickable check repeats the button's disabled state, so a click while a
                // lookup is pending does nothing.
                if(submitBtn.isClickable()){
                apoName = drugNameEdit.getText().toString();
                // Only an empty string is rejected here; unlike the watchers, nothing is trimmed,
                // so a name of spaces passes.
                if (TextUtils.isEmpty(apoName) || apoName.length() == 0) {
                    drugNameEdit.setError(getString(R.string.input_name));
                } else {
                    phyCode = drugStoreNoEdit.getText().toString();
                    if (TextUtils.isEmpty(phyCode) || phyCode.length() == 0) {
                        drugStoreNoEdit.setError(getString(R.string.input_drug_store_no));
                    } else {
                        // Submit stays grey until a lookup reply or the confirm dialog's dismissal
                        // enables it again. The name and code are saved before the request, and
                        // the lookup reply shows the saved "user_name" on the panel.
                        submitBtn.setClickable(false);
                        submitBtn.setBackgroundColor(getResources().getColor(R.color.divider));
                        Remember.putString("user_name", apoName);
                        Remember.putString("phyCode", phyCode);
                        getPharmacy(phyCode);
                    }
                }
            }
                break;
            case R.id.organizing_cancle://取消审核
                // Same guard as the change-account dialog. Confirming shows progress, hides
                // refresh and posts the saved user id under the cancel-review label, passing
                // httpDoneListener because `this` inside the callback is the callback object.
                if(cancleTV.isClickable()){
                    cancleTV.setClickable(false);
                    MaterialDialog.Builder mMaterialDialog = new MaterialDialog.Builder(OrganizingDataActivity.this);
                    mMaterialDialog.title("取消审核");
                    mMaterialDialog.cancelable(false);
                    mMaterialDialog.autoDismiss(false);
                    mMaterialDialog.positiveText("确定");
                    mMaterialDialog.negativeColorRes(R.color.divider);
                    mMaterialDialog.negativeText("取消");
                    mMaterialDialog.dismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            cancleTV.setClickable(true);
                        }
                    });
                    mMaterialDialog.callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            dialog.dismiss();
                            showProgress();
                            hideRefresh();
                            User user = new User();
                            user.setUser_id(Remember.getString("user_id", ""));
                            HttpUtils.post(OrganizingDataActivity.this, getString(R.string.get_cancelApoInfo), user, User.class, "取消审核", httpDoneListener);
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                            dialog.dismiss();
                        }
                    });
                    mMaterialDialog.show();
                }
                break;
        }
    }
    /**
     * Asks the server for the current review state. The refresh icon stays hidden until one of the
     * reply handlers shows it again.
     */
    private void getRefreshApo(){
        showProgress();
        hideRefresh();
        User user = new User();
        user.setUser_id(Remember.getString("user_id", ""));
        HttpUtils.post(OrganizingDataActivity.this, getString(R.string.get_refreshApo), user, User.class, "获取个人信息", this);
    }
    /**
     * Shared by submit and by initView in review mode. Hiding the menu and refresh icon first
     * keeps another request from being started while this lookup is pending. The request carries
     * the user id, the store code and the saved "location" preference.
     */
    private void getPharmacy(String phyCode) {
        showProgress();
        hideMenu();
        hideRefresh();
        DrugStore drugStore = new DrugStore();
        drugStore.setUser_id(Remember.getString("user_id", ""));
        drugStore.setPhyCode(phyCode);
        drugStore.setLocation(Remember.getString("location", ""));
        HttpUtils.post(OrganizingDataActivity.this, getString(R.string.get_Pharmacy), drugStore, DrugStore.class, "获取绑定药店信息", OrganizingDataActivity.this);
    }


    /**
     * Builds the confirm dialog from dialog_organizing. It shows the submitted code and name, the
     * phone in parentheses, and the store's name and address, which are also kept in fields for
     * the submit reply.
     */
    private void DrugStoreInfoDialog(final DrugStore drugStore) {
        MaterialDialog.Builder mMaterialDialog = new MaterialDialog.Builder(OrganizingDataActivity.this);
        View view = LayoutInflater.from(OrganizingDataActivity.this).inflate(R.layout.dialog_organizing, null);
        TextView storeNoTv = (TextView) view.findViewById(R.id.dialog_organizing_storeNo);
        TextView apoNameTv = (TextView) view.findViewById(R.id.dialog_organizing_apoName);
        TextView apoTelTv = (TextView) view.findViewById(R.id.dialog_organizing_apoTel);
        TextView storeNameTv = (TextView) view.findViewById(R.id.dialog_organizing_store_name);
        TextView storeAddressTv = (TextView) view.findViewById(R.id.dialog_organizing_store_address);
        Button cancleBtn = (Button) view.findViewById(R.id.dialog_organizing_cancle);
        Button okBtn = (Button) view.findViewById(R.id.dialog_organizing_ok);
        mMaterialDialog.customView(view, false);
        storeNoTv.setText(phyCode);
        apoNameTv.setText(apoName);
        apoTelTv.setText("( " + tel + " )");
        storeName = drugStore.getStore_name();
        storeNameTv.setText(storeName);
        storeAddress = drugStore.getAddress();
        storeAddressTv.setText(storeAddress);
        // OK posts the submit request with the store code returned by the server rather than the
        // typed one. The location is joined as "latitude,longitude": for example "30.1" and
        // "120.2" give "30.1,120.2", and empty preferences give ",".
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress();
                hideMenu();
                // The buttons dismiss through the dialog field, which is assigned from show() at
                // the end; clicks can only arrive after show() has returned.
                dialog.dismiss();
                User perfectApo = new User();
                perfectApo.setUser_id(Remember.getString("user_id", ""));
                perfectApo.setApoName(apoName);
                perfectApo.setPhyCode(drugStore.getPhyCode());
                perfectApo.setLocation(Remember.getString("latitude", "") + "," + Remember.getString("longitude", ""));
                HttpUtils.post(OrganizingDataActivity.this, getString(R.string.get_perfectApo), perfectApo, User.class, "信息完善", httpDoneListener);
            }
        });
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Runs on every dismissal, whether by OK or cancel, so the submit button greyed in onClick
        // is always re-enabled.
        mMaterialDialog.dismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                submitBtn.setClickable(true);
                submitBtn.setBackground(getResources().getDrawable(R.drawable.bg_button));
            }
        });
        mMaterialDialog.cancelable(false);
        mMaterialDialog.autoDismiss(false);
        dialog = mMaterialDialog.show();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 点击的是返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Every back press goes to the double-press exit instead of the default back handling.
            exitBy2Click();
        }
        return false;
    }
    /**
     * 双击退出程序
     */
    private void exitBy2Click() {
        // The first press sets the flag and starts a timer that clears it after 2000 ms. A second
        // press inside that window finishes every tracked activity and ends the process. For
        // example, presses at 0 ms and 1500 ms exit, while presses at 0 ms and 2500 ms only show
        // the toast again.
        if (!isExit) {
            isExit = true;
            DialogUtils.showTostshort(OrganizingDataActivity.this, "再按一次退出程序");
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
        } else {
            ActivityManager.removeActivity(OrganizingDataActivity.this);
            ActivityManager.finishAllActivity();
            finish();
            System.exit(0);
        }
    }
    /**
     * The show/hide helpers null-check their view, so a call before onCreate has found it does
     * nothing. GONE, unlike INVISIBLE, also frees the view's space in the toolbar or layout.
     */
    public void showProgress() {
        if (progressWheel != null) {
            progressWheel.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgress() {
        if (progressWheel != null) {
            progressWheel.setVisibility(View.GONE);
        }
    }
    /**
     * The menu is the change-account text in the toolbar; it is shown only while the form is
     * usable.
     */
    public void showMenu(){
        if(toolbarMenu!=null){
            toolbarMenu.setVisibility(View.VISIBLE);
        }
    }
    public void hideMenu() {
        if (toolbarMenu != null) {
            toolbarMenu.setVisibility(View.GONE);
        }
    }
    /**
     * The refresh icon starts a profile refresh; it is hidden whenever a request is pending or the
     * form is showing.
     */
    public void showRefresh(){
        if(refreshImage!=null){
            refreshImage.setVisibility(View.VISIBLE);
        }
    }
    public void hideRefresh() {
        if (refreshImage != null) {
            refreshImage.setVisibility(View.GONE);
        }
    }


}
