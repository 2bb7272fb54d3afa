/*
 * Runs the settings screen. On each resume it fills the phone and store rows from the cached user;
 * the rows open the phone and store edit screens. The logout button goes through a confirmation
 * dialog and then a logout request. Only a successful logout clears local data through
 * clearUserData, ends the chat session and returns to the login screen; cancel, empty and failed
 * responses just re-enable the button. clearUserData is static and public, so it resets stored
 * login state without needing this activity.
 */
package com.dratetia.yaojs.nav.activity.member;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.easemob.chat.EMChatManager;
import com.dratetia.yaojs.R;
import com.dratetia.yaojs.bean.CollectMembers;
import com.dratetia.yaojs.bean.Label;
import com.dratetia.yaojs.bean.LoginOut;
import com.dratetia.yaojs.bean.OrderNew;
import com.dratetia.yaojs.bean.User;
import com.dratetia.yaojs.main.BaseActivity;
import com.dratetia.yaojs.nav.MyMainActivity;
import com.dratetia.yaojs.nav.activity.LoginActivity;
import com.dratetia.yaojs.utils.ACache;
import com.dratetia.yaojs.utils.ActivityManager;
import com.dratetia.yaojs.utils.DialogUtils;
import com.dratetia.yaojs.utils.HttpDoneListener;
import com.dratetia.yaojs.utils.HttpUtils;
import com.dratetia.yaojs.utils.Remember;

import org.litepal.crud.DataSupport;

/**
 * Implements View.OnClickListener itself, so one onClick switch on the view ID serves the phone
 * row, the store row and the logout button.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    @InjectView(R.id.center_bind_phone)
    RelativeLayout center_bind_phone;
    @InjectView(R.id.member_cente_phone_tv)
    TextView member_cente_phone_tv;

    @InjectView(R.id.center_bind_store)
    LinearLayout center_bind_store;


    @InjectView(R.id.member_cente_store_tv)
    TextView member_cente_store_tv;

    @InjectView(R.id.activity_photo)
    Button outLoginBtn;

    @Override
    protected int setLayoutID() {
        return R.layout.activity_setting_it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.inject(this);
        setToolbarTitle("设置");

        outLoginBtn.setOnClickListener(this);
        center_bind_phone.setOnClickListener(this);
        center_bind_store.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Read on every resume rather than once in onCreate, so the rows reflect whatever the
        // cache holds at that moment. When no user is cached, the rows and the phone and storeName
        // fields keep their previous values.
        User user = (User) ACache.get(this).getAsObject("user");

        if (user != null) {
            phone = user.getApoTelephone();
            if (phone != null && phone.length() == 11) {
                // Keeps the first 3 and characters 8 to 11: "12345678901" becomes "123****8901".
                String maskedPhone = phone.substring(0, 3) + "****" + phone.substring(7, 11);
                member_cente_phone_tv.setText(maskedPhone);
            } else {
                member_cente_phone_tv.setText("");
            }

            storeName = user.getStore_name();
            if (storeName != null && !"".equals(storeName)) {
                member_cente_store_tv.setText(storeName);
            } else {
                member_cente_store_tv.setText("");
            }
        }

        super.onResume();
    }

    /**
     * Set in onResume from the cached user and passed to the phone edit screen as the phone extra.
     * It stays null until a user has been found.
     */
    private String phone;
    private String storeName;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.center_bind_phone: {
                Intent intent = new Intent(this, EditPhoneOneActivity.class);
                intent.putExtra("phone",phone);
                startActivity(intent);
                break;
            }
            case R.id.center_bind_store: {
                ActivityManager.startActivity(this, EditStoreActivity.class);
                break;
            }
            case R.id.activity_photo:
                // The button's clickable state doubles as a guard. It is turned off as soon as the
                // dialog opens, so a second tap skips this branch. Each way out of the flow
                // (cancel, success, empty or failed response) turns it back on.
                if (outLoginBtn.isClickable()) {
                    //让注销按钮无效
                    outLoginBtn.setClickable(false);
                    final LoginOut logout = new LoginOut();
                    DialogUtils.showSimpleDialog(this, "注销登录", "", "确定", "取消",
                            new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog settingDialog) {
                                    super.onPositive(settingDialog);
                                    settingDialog.dismiss();
                                    showProgressDialog();
                                    outLoginBtn.setClickable(false);
                                    // The user ID comes from Remember with an empty default and is
                                    // read when the dialog is confirmed, not when the button was
                                    // pressed.
                                    logout.setUser_id(Remember.getString("user_id", ""));
                                    HttpUtils.post(SettingActivity.this, getString(R.string.out_login), logout, LoginOut.class, "注销登录",
                                            new HttpDoneListener() {
                                                @Override
                                                public void requestSuccess(Object data, String tag) {
                                                    // Order on success: local data is cleared, the chat
                                                    // session is ended, and the login screen is started
                                                    // as a new task. Only then are every tracked
                                                    // activity and the main screen (if it ran) finished.
                                                    outLoginBtn.setClickable(true);
                                                    dismissProgressDialog();
                                                    SettingActivity.clearUserData(SettingActivity.this);
                                                    EMChatManager.getInstance().logout();
                                                    //进入到登录页面,并且清空其他的Activity
                                                    Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    startActivity(intent);
                                                    ActivityManager.finishAllActivity();
                                                    if (MyMainActivity.getInstance() != null) {
                                                        MyMainActivity.getInstance().finish();
                                                    }

                                                }

                                                @Override
                                                public void requestEmpty(String msg, String tag) {
                                                    outLoginBtn.setClickable(true);
                                                    dismissProgressDialog();
                                                    DialogUtils.showTostshort(SettingActivity.this, msg);
                                                }

                                                @Override
                                                public void requestFailed(String code, String msg, String tag) {
                                                    outLoginBtn.setClickable(true);
                                                    dismissProgressDialog();
                                                    DialogUtils.showTostshort(SettingActivity.this, msg);
                                                }
                                            }
                                    );
                                }

                                @Override
                                public void onNegative(MaterialDialog settingDialog) {
                                    super.onNegative(settingDialog);
                                    settingDialog.dismiss();
                                    outLoginBtn.setClickable(true);
                                }
                            });
                }
                break;
        }
    }

    /**
     * Resets the stored login keys in Remember to an empty string or false, replaces the cached
     * user with an empty string, and deletes every row of the CollectMembers, OrderNew and Label
     * tables. It takes a Context only for ACache, so any screen can call it.
     */
    public static void clearUserData(Context context) {
        Remember.putString("user_id", "");
        Remember.putString("apoState", "");
        //登録済みのユーザー
        Remember.putBoolean("isLogin", false);
        Remember.putString("setting_time", "");

        Remember.putString("now_job_code", "");
        // 清空当前用户二维码数据
        Remember.putString("qr_url_time", "");
        Remember.putString("qr_url", "");
        // 清空当前用户信息
        ACache.get(context).put("user", "");
        // 清空会员的订单唯一标识
        Remember.putString("member_order", "");

        Remember.putString("goodComment", "");
        Remember.putString("robServiceOrderNo", "");    // 抢单需要用到的 服务订单号
        Remember.putString("robPriceOrderNo", "");      // 抢单需要使用的 订单号
        Remember.putString("correctInfo", "");
        // DataSupport.deleteAll with no conditions removes all rows of the model's table, so
        // nothing stored under the previous login remains in these tables.
        DataSupport.deleteAll(CollectMembers.class);
        DataSupport.deleteAll(OrderNew.class);      // 清空订单的所有数据

        DataSupport.deleteAll(Label.class);
    }

}
