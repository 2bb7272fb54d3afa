/*
 * Second step of a phone-number change: the user enters a new number, requests a verification code
 * for it, and submits that code together with the number passed in as old_phone. onClick validates
 * the input and sends requests through HttpUtils, which answers through the HttpDoneListener
 * callbacks and passes back the action label given to post, so each callback can tell the code
 * request from the submit. countDownTimer is the shared state: it is non-null only while the
 * 30-second resend countdown runs, and every path that ends the countdown restores the button and
 * nulls the field.
 */
package com.dratetia.yaojs.nav.activity.member;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dratetia.yaojs.R;
import com.dratetia.yaojs.bean.Code;
import com.dratetia.yaojs.bean.User;
import com.dratetia.yaojs.main.BaseActivity;
import com.dratetia.yaojs.utils.ACache;
import com.dratetia.yaojs.utils.ActivityManager;
import com.dratetia.yaojs.utils.Contents;
import com.dratetia.yaojs.utils.DialogUtils;
import com.dratetia.yaojs.utils.HttpDoneListener;
import com.dratetia.yaojs.utils.HttpUtils;
import com.dratetia.yaojs.utils.Remember;

public class EditPhoneActivity extends BaseActivity implements View.OnClickListener,HttpDoneListener{
    @InjectView(R.id.member_edit_phone)
    EditText editPhoneET;
    @InjectView(R.id.edit_searchphone_validation)
    EditText validationET;
    @InjectView(R.id.edit_phone_getCode)
    Button getCodeBtn;
    @InjectView(R.id.edit_phone__submit)
    Button submitBtn;

    /**
     * Null when no countdown is running; onClick starts a new one only while it is null, and
     * onFinish, requestFailed and requestEmpty set it back to null.
     */
    private CountDownTimer countDownTimer;
    private Code code=null;
    private String oldPhone;
    HttpDoneListener httpDoneListener;
    @Override
    protected int setLayoutID() {
        return R.layout.activity_member_edit_phone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.edit_phone);
        ButterKnife.inject(this);
        // The number sent as phone_number on submit, supplied by the previous screen under the
        // old_phone extra.
        oldPhone=getIntent().getStringExtra("old_phone");
        getCodeBtn.setOnClickListener(EditPhoneActivity.this);
        submitBtn.setOnClickListener(EditPhoneActivity.this);
        httpDoneListener=EditPhoneActivity.this;
        ActivityManager.addActivity(this);

    }

    @Override
    public void onClick(View v) {
        String phoneStr=editPhoneET.getText().toString();
        String codeStr=validationET.getText().toString();
        // Both buttons share this check: the number must be exactly 11 characters before
        // Contents.isMobileNO is consulted, so a 10-digit entry goes straight to the invalid-phone
        // error at the end.
        if (!TextUtils.isEmpty(phoneStr)&&phoneStr.length()==11){
            boolean isPhone=Contents.isMobileNO(phoneStr);
            if (!isPhone){
                editPhoneET.setError("输入的电话号码格式不正确");
            }else if(v.getId()==R.id.edit_phone_getCode){//获取验证码
                // Clickability blocks repeat taps during a countdown, and the null check stops a
                // second timer from starting before the first tick has disabled the button.
                if (getCodeBtn.isClickable()&&countDownTimer==null){
                    // Runs 30 seconds and ticks each second; the label shows whole seconds left by
                    // integer division, so 29400 ms remaining reads as 29.
                    countDownTimer=new CountDownTimer(30000,1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            getCodeBtn.setBackgroundResource(R.drawable.bg_btn_press);
                            getCodeBtn.setTextColor(Color.parseColor("#ffffff"));
                            getCodeBtn.setText(millisUntilFinished/1000+"秒后重发");
                            getCodeBtn.setClickable(false);
                        }
                        @Override
                        public void onFinish() {
                            getCodeBtn.setBackgroundResource(R.drawable.bg_btn_normal);
                            getCodeBtn.setTextColor(Color.parseColor("#0099ff"));
                            getCodeBtn.setText("获取验证码");
                            getCodeBtn.setClickable(true);

                            countDownTimer.cancel();
                            countDownTimer=null;
                        }
                    }.start();
                    Code code = new Code();
                    code.setPhone_number(phoneStr);
                    // The code request is tagged with phone_use "0", while the first step sends
                    // "1".
                    code.setPhone_use("0");
                    HttpUtils.post(this, getString(R.string.get_register), code, Code.class, "获取验证码", httpDoneListener);
                }
            }else if(v.getId()==R.id.edit_phone__submit){//提交

                // Only checks that a code was typed; the entered code goes to the server as
                // new_val_number and is not compared here.
                if (!TextUtils.isEmpty(codeStr)&&codeStr.length()!=0) {
                    User user=new User();
                    user.setPhone_number(oldPhone);
                    // Device and user identifiers come from Remember with empty-string defaults,
                    // so a missing key sends an empty value instead of failing.
                    user.setBaidu_id(Remember.getString("baidu_id",""));
                    user.setChannel_id(Remember.getString("channel_id",""));
                    user.setDevice_type("3");
                    user.setUser_id(Remember.getString("user_id",""));
                    user.setNew_phone_number(phoneStr);
                    user.setLocation(Remember.getString("location",""));
                    user.setNew_val_number(codeStr);
                    HttpUtils.post(this, getString(R.string.get_upTelephone), user, User.class, "提交", this);
                }else{
                    validationET.setError(getString(R.string.error_invalid_code));
                }

            }

        }else{
            editPhoneET.setError(getString(R.string.error_invalid_phone));
        }
    }

    @Override
    public void requestFailed(String failedCode, String failedMessage, String action) {

        // Code "-5" only hides progress and shows a network-unavailable toast; it leaves any
        // running countdown in place, unlike the other failures below.
        if (failedCode.equals("-5")){
            hideProgress();
            DialogUtils.showTostshort(this, "当前网络不可用");
        }else{
            if ("获取验证码".equals(action)){
                DialogUtils.showTostshort(this, failedMessage);
            }else if ("提交".equals(action)){
                DialogUtils.showTostshort(this, failedMessage);
            }
            // Any other failure cancels the countdown and restores the button at once, so the user
            // can ask for a new code.
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer=null;
                getCodeBtn.setBackgroundResource(R.drawable.bg_btn_normal);
                getCodeBtn.setTextColor(Color.parseColor("#0099ff"));
                getCodeBtn.setText("获取验证码");
                getCodeBtn.setClickable(true);
            }
        }
    }

    @Override
    public void requestSuccess(Object obj, String action) {
        if ("获取验证码".equals(action)){
            code = (Code) obj;
        }else if("提交".equals(action)){
            // The reply carries an apothecary User whose apoTelephone replaces the one in the user
            // object cached in ACache under "user"; the cache is rewritten before the screen
            // closes.
            User tempuser= (User) obj;
            User apothecary=tempuser.getApothecary();
            User user= (User) ACache.get(this).getAsObject("user");
            user.setApoTelephone(apothecary.getApoTelephone());
            ACache.get(this).put("user",user);
            ActivityManager.removeActivity(EditPhoneActivity.this);
            finish();
        }
    }

    @Override
    public void requestEmpty(String message, String action) {
        if ("获取验证码".equals(action)) {
            // An empty reply to the code request is shown as the number already being registered;
            // for the submit action the server message is toasted instead.
            editPhoneET.setError("该号码已被注册");
        }else if("提交".equals(action)){
            DialogUtils.showTostshort(this,message);
        }
        if (countDownTimer!=null) {
            getCodeBtn.setBackgroundResource(R.drawable.bg_btn_normal);
            getCodeBtn.setTextColor(Color.parseColor("#0099ff"));
            countDownTimer.cancel();
            countDownTimer=null;
            getCodeBtn.setText("获取验证码");
            getCodeBtn.setClickable(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call in onCreate.
        ActivityManager.removeActivity(this);
    }
}
