/*
 * Member-center screen: every resume refills the masked phone, store, name, avatar and audit badge
 * from the user object cached under key "user", so changes made on the screens it opens show on
 * return. Taps on the phone and store rows open their edit screens. The logout button asks for
 * confirmation, then posts a LoginOut request with the stored user id. On success it clears user
 * data, starts the login screen and finishes every activity tracked by ActivityManager. The
 * button's clickable flag blocks a second logout while the dialog or request is still open.
 */
package com.dratetia.yaojs.nav.activity.member;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dratetia.yaojs.R;
import com.dratetia.yaojs.bean.LoginOut;
import com.dratetia.yaojs.bean.User;
import com.dratetia.yaojs.main.BaseActivity;
import com.dratetia.yaojs.nav.activity.LoginActivity;
import com.dratetia.yaojs.utils.ACache;
import com.dratetia.yaojs.utils.ActivityManager;
import com.dratetia.yaojs.utils.DialogUtils;
import com.dratetia.yaojs.utils.HttpDoneListener;
import com.dratetia.yaojs.utils.HttpUtils;
import com.dratetia.yaojs.utils.Remember;

import java.io.File;

/**
 * 会员中心: the cached user's phone (masked), store, name and avatar; opens the phone and store
 * edit screens, and logs out.
 */
public class MemberCenterActivity extends BaseActivity implements View.OnClickListener, HttpDoneListener {
    @InjectView(R.id.center_bind_phone)
    RelativeLayout bindPhone;
    @InjectView(R.id.center_bind_store)
    LinearLayout bindStore;
    @InjectView(R.id.member_center_outLogin)
    Button submitBtn;
    @InjectView(R.id.member_cente_phone_tv)
    TextView phoneTv;
    @InjectView(R.id.member_cente_store_tv)
    TextView storeTv;
    @InjectView(R.id.member_edit_name_tv)
    TextView editNameTv;
    @InjectView(R.id.center_edit_head)
    RelativeLayout edithead;
    @InjectView(R.id.member_edit_head_tv)
    ImageView headImage;
    @InjectView(R.id.member_edit_head_audit)
    ImageView headAuditImage;

    /**
     * Unmasked phone from the cached user, kept so the phone row can pass it to
     * EditPhoneOneActivity; it stays null until onResume finds a user.
     */
    private String phone;

    @Override
    protected int setLayoutID() {
        return R.layout.activity_member_center;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @InjectView fields; the listener calls below use them, so this has to come
        // first.
        ButterKnife.inject(this);
        setToolbarTitle("会员中心");
        bindPhone.setOnClickListener(this);
        bindStore.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        // Registered so that finishAllActivity on logout also finishes this screen; onDestroy
        // removes it again.
        ActivityManager.addActivity(this);
    }

    @Override
    protected void onResume() {
        // A missing cache entry, or one holding an empty string, comes back null and leaves every
        // view as it was.
        User user = (User) ACache.get(this).getAsObject("user");
        if (user != null) {
            phone = user.getApoTelephone();
            // Only an 11-character number is masked: 12345678901 shows as 123****8901, keeping the
            // first three and last four; any other length, or null, shows nothing, so substring
            // never runs out of bounds.
            if (phone != null && phone.length() == 11) {
                phoneTv.setText(phone.substring(0, 3) + "****" + phone.substring(7, 11));
            } else {
                phoneTv.setText("");
            }
            storeTv.setText(user.getStore_name());
            editNameTv.setText(user.getApoName());
            String path = user.getUserLocalPath();
            // The avatar comes from a local file; a null path or a file that no longer exists
            // falls back to the default head image.
            if (path != null && new File(path).exists()) {
                headImage.setImageURI(Uri.fromFile(new File(path)));
            } else {
                headImage.setImageResource(R.mipmap.ic_defult_head);
            }
            // The audit badge shows only when photo show type is exactly "1"; any other value,
            // null included, hides it.
            headAuditImage.setVisibility("1".equals(user.getPhotoShowType()) ? View.VISIBLE : View.GONE);
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.center_bind_phone: {
                Intent intent = new Intent(this, EditPhoneOneActivity.class);
                intent.putExtra("phone", phone);
                startActivity(intent);
                break;
            }
            case R.id.center_bind_store:
                ActivityManager.startActivity(this, EditStoreActivity.class);
                break;
            case R.id.member_center_outLogin:
                // Clickable works as a latch: it goes off here and comes back only on Cancel,
                // requestSuccess or requestFailed, so repeated taps do nothing while the dialog or
                // request is open.
                if (submitBtn.isClickable()) {
                    submitBtn.setClickable(false);
                    DialogUtils.showSimpleDialog(this, "注销登录", "", "确定", "取消",
                            new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    super.onPositive(dialog);
                                    showProgress();
                                    LoginOut logout = new LoginOut();
                                    // The user id comes from Remember and defaults to the empty
                                    // string when none is stored.
                                    logout.setUser_id(Remember.getString("user_id", ""));
                                    // This activity is the listener passed last, so the reply
                                    // comes back to its requestSuccess, requestEmpty or
                                    // requestFailed.
                                    HttpUtils.post(MemberCenterActivity.this, getString(R.string.out_login), logout,
                                            LoginOut.class, "注销登录", MemberCenterActivity.this);
                                }

                                @Override
                                public void onNegative(MaterialDialog dialog) {
                                    super.onNegative(dialog);
                                    submitBtn.setClickable(true);
                                }
                            });
                }
                break;
        }
    }

    @Override
    public void requestSuccess(Object object, String action) {
        hideProgress();
        submitBtn.setClickable(true);
        // Stored user data is cleared through SettingActivity's helper before the login screen
        // starts.
        SettingActivity.clearUserData(this);
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // This screen leaves the list before finishAllActivity runs, then ends through its own
        // finish call below.
        ActivityManager.removeActivity(this);
        ActivityManager.finishAllActivity();
        finish();
    }

    @Override
    public void requestEmpty(String msg, String action) {
        // An empty reply is treated as a failure with code "201": the spinner stops, the button
        // unlocks and msg is shown as a toast.
        requestFailed("201", msg, action);
    }

    @Override
    public void requestFailed(String code, String msg, String action) {
        hideProgress();
        submitBtn.setClickable(true);
        DialogUtils.showTostshort(this, msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Keeps the static list from holding this activity once it is gone, also when it closes by
        // back instead of by logout.
        ActivityManager.removeActivity(this);
    }
}
