/*
 * First step of a phone-number change: it shows the current number from the phone extra in a
 * disabled field, requests a verification code for it, and checks the typed code against the one
 * the server returned before moving on. Clicks go to onClick, and requests go out through
 * HttpUtils and come back through the HttpDoneListener callbacks keyed by action label.
 * requestSuccess stores the returned Code, which the next-button check reads. A match starts
 * EditPhoneActivity with the number as old_phone and closes this screen, and countDownTimer is
 * non-null only while the 30-second resend countdown runs.
 */
package com.dratetia.yaojs.nav.activity.member;

import android.content.Intent;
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
import com.dratetia.yaojs.main.BaseActivity;
import com.dratetia.yaojs.utils.ActivityManager;
import com.dratetia.yaojs.utils.Contents;
import com.dratetia.yaojs.utils.DialogUtils;
import com.dratetia.yaojs.utils.HttpDoneListener;
import com.dratetia.yaojs.utils.HttpUtils;

public class EditPhoneOneActivity extends BaseActivity implements View.OnClickListener,HttpDoneListener{
    @InjectView(R.id.edit_phone_one_phone)
    EditText editPhoneET;
    @InjectView(R.id.edit_phone_one_validation)
    EditText validationET;
    @InjectView(R.id.edit_phone_one_getCode)
    Button getCodeBtn;
    @InjectView(R.id.edit_phone_one_next)
    Button submitBtn;

    private CountDownTimer countDownTimer;
    private Code code=null;
    String oldpPhone;
    HttpDoneListener httpDoneListener;
    @Override
    protected int setLayoutID() {
        return R.layout.activity_edit_phone_one;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.inject(this);

        setToolbarTitle(R.string.edit_phone);
        getCodeBtn.setOnClickListener(EditPhoneOneActivity.this);
        submitBtn.setOnClickListener(EditPhoneOneActivity.this);
        httpDoneListener=EditPhoneOneActivity.this;
        // The field is filled and disabled, so the user cannot change the number being verified;
        // onClick still reads it back and validates it like typed input.
        oldpPhone=getIntent().getStringExtra("phone");
        editPhoneET.setText(oldpPhone);
        editPhoneET.setEnabled(false);
        ActivityManager.addActivity(this);
    }

    @Override
    public void requestFailed(String failedCode, String failedMessage, String action) {
        // Code "-5" toasts that the network is unavailable and keeps the countdown; other failures
        // toast the message only for the code request, and always reset the button.
        if (failedCode.equals("-5")){
            hideProgress();
            DialogUtils.showTostshort(this, "当前网络不可用");
        }else{
            if ("获取验证码".equals(action)){
                DialogUtils.showTostshort(this, failedMessage);
            }
            if (countDownTimer != null) {
                getCodeBtn.setBackgroundResource(R.drawable.bg_btn_normal);
                getCodeBtn.setTextColor(Color.parseColor("#0099ff"));
                getCodeBtn.setText("获取验证码");
                getCodeBtn.setClickable(true);
                countDownTimer.cancel();
                countDownTimer=null;
            }
        }
    }

    @Override
    public void requestSuccess(Object obj, String action) {
        if ("获取验证码".equals(action)){
            // Kept so onClick can compare the typed code against getVal_number; until this
            // arrives, the next button reports a wrong code.
            code = (Code) obj;
        }
    }

    @Override
    public void requestEmpty(String message, String action) {
        // An empty code reply toasts the server message and, like a failure, ends the countdown so
        // the button can be used again.
        if ("获取验证码".equals(action)) {
            DialogUtils.showTostshort(this, message);
        }
        if (countDownTimer!=null) {
            getCodeBtn.setBackgroundResource(R.drawable.bg_btn_normal);
            getCodeBtn.setTextColor(Color.parseColor("#0099ff"));
            getCodeBtn.setText("获取验证码");
            getCodeBtn.setClickable(true);
            countDownTimer.cancel();
            countDownTimer=null;
        }
    }

    @Override
    public void onClick(View v) {
        String phoneStr=editPhoneET.getText().toString();
        String codeStr=validationET.getText().toString();
        if (!TextUtils.isEmpty(phoneStr)&&phoneStr.length()==11){
            boolean isPhone=Contents.isMobileNO(phoneStr);
            if (!isPhone){
                editPhoneET.setError("输入的电话号码格式不正确");
            }else if(v.getId()==R.id.edit_phone_one_getCode){//获取验证码
                // Unlike the second step, the request here goes out whenever the button is
                // clickable, even if a timer already exists; only creating the timer waits for the
                // field to be null.
                if (getCodeBtn.isClickable()){
                    if (countDownTimer==null){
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

                    }
                    Code code = new Code();
                    code.setPhone_number(phoneStr);
                    code.setPhone_use("1");
                    HttpUtils.post(this, getString(R.string.get_register), code, Code.class, "获取验证码", httpDoneListener);
                }
            }else if(v.getId()==R.id.edit_phone_one_next){//提交

                if (!TextUtils.isEmpty(codeStr)&&codeStr.length()!=0) {
                    // All conditions must hold: a stored Code with a non-empty val_number, a
                    // non-empty old number, and an exact match with the typed code. A correct code
                    // typed before the reply arrives still fails because code is null.
                    if (code!=null&&code.getVal_number()!=null&&!"".equals(code.getVal_number())&&!"".equals(oldpPhone)
                            &&codeStr.equals(code.getVal_number())){
                        Intent intent= new Intent(EditPhoneOneActivity.this,EditPhoneActivity.class);
                        // EditPhoneActivity reads this extra as the number it submits as
                        // phone_number.
                        intent.putExtra("old_phone",oldpPhone);
                        startActivity(intent);
                        // The screen is removed from ActivityManager and finished, so going back
                        // from the next step does not return here.
                        ActivityManager.removeActivity(EditPhoneOneActivity.this);
                        finish();
                    }else{
                        validationET.setError("验证码错误！");
                    }
                }else{
                    validationET.setError(getString(R.string.error_invalid_code));
                }

            }

        }else{
            editPhoneET.setError(getString(R.string.error_invalid_phone));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate.
        ActivityManager.removeActivity(this);
    }
}
