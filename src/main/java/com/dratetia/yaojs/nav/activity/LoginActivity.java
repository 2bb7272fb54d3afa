/*
 * Phone-number login screen: the user asks for a verification code, which starts a 30-second
 * resend countdown, then submits phone and code to the login endpoint. Both requests go through
 * HttpUtils.post with this activity as the HttpDoneListener. The label passed with each request
 * ("获取验证码" or "登录") is how requestSuccess tells the responses apart. onCreate wipes the stored
 * login state, and a successful login rewrites it from the returned user before moving to the
 * guide, main or profile screen. Exiting with back needs a second press within two seconds.
 */
package com.dratetia.yaojs.nav.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dratetia.yaojs.R;
import com.dratetia.yaojs.bean.Code;
import com.dratetia.yaojs.bean.User;
import com.dratetia.yaojs.nav.activity.member.OrganizingDataActivity;
import com.dratetia.yaojs.utils.ACache;
import com.dratetia.yaojs.utils.ActivityManager;
import com.dratetia.yaojs.utils.Contents;
import com.dratetia.yaojs.utils.DialogUtils;
import com.dratetia.yaojs.utils.HttpDoneListener;
import com.dratetia.yaojs.utils.HttpUtils;
import com.dratetia.yaojs.utils.Remember;

import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener,HttpDoneListener {

	@InjectView(R.id.login_phone)
	EditText etPhone;
	@InjectView(R.id.login_code)
	EditText etCode;
	@InjectView(R.id.login_submit)
	Button btnSubmit;
	@InjectView(R.id.login_getCode)
	Button btnCode;
	@InjectView(R.id.login_member_agree)
	TextView memberAgreeTv;

	private CountDownTimer countDownTimer;
	private Code code = null;// 验证码
	HttpDoneListener httpDoneListener;

	/**
	 * Static, so the pending-exit flag is shared by every instance and lasts until the process
	 * ends; the Timer thread in exitBy2Click resets it.
	 */
	private static Boolean isExit = false;// 是否再按一次退出程序

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ButterKnife.inject(this);
		
		btnSubmit.setOnClickListener(this);
		btnCode.setOnClickListener(this);
		memberAgreeTv.setOnClickListener(this);
		//加入下划线
		memberAgreeTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		// 初始化数据
		httpDoneListener = this;
		// Clears what a previous login stored, so this screen starts logged out until
		// requestSuccess stores the new user.
		Remember.putString("user_id", "");//清除user_id
		Remember.putString("apoState", "");//清除apoState
		Remember.putBoolean("isLogin", false);// 初始为未登录状态
		Remember.putString("now_job_code", "");// 清除now_job_code
		Remember.putString("setting_time", "");//清除设置页面的时间
		Remember.putString("qr_url_time", "");//清除二维码时间
		Remember.putString("qr_url", "");//清除二维码地址
		ACache.get(this).put("user", "");
		
		ActivityManager.addActivity(this);
	}

	/**
	 * On failure the submit button is re-enabled; for codes other than "-5" any running countdown
	 * is stopped and the code button restored, so a new code can be requested at once.
	 */
	@Override
	public void requestFailed(String code, String message, String itf) {
		// Code "-5" frees the submit button; any running countdown keeps going.
		if (code.equals("-5")) {
			btnSubmit.setClickable(true);
			DialogUtils.showTostshort(this, "当前网络不可用");
		} else {
			btnSubmit.setClickable(true);
			DialogUtils.showTostshort(this, message);
			if (countDownTimer != null) {
				btnCode.setBackgroundResource(R.drawable.bg_btn_normal);
				btnCode.setTextColor(Color.parseColor("#0099ff"));
				btnCode.setText("获取验证码");
				btnCode.setClickable(true);
				countDownTimer.cancel();
				countDownTimer = null;
			}
		}
	}

	@Override
	public void requestSuccess(Object obj, String itf) {
		// The label given to HttpUtils.post in onClick comes back as itf and picks the branch;
		// other labels are ignored.
		if ("获取验证码".equals(itf)) {
			code = (Code) obj;// 保存验证码
		} else if ("登录".equals(itf)) {
			btnSubmit.setClickable(true);
			ACache.get(this).put("InfoBuffer", "");
			User user = (User) obj;
			// 处理登录成功后的数据
			User mUser = user.getApothecary();
			ACache.get(this).put("user", mUser);
			Remember.putString("user_id", mUser.getApoCode());
			Remember.putString("apoState", mUser.getApoState());// 标记人员审核状态
			Remember.putBoolean("isLogin", true);// 登录成功就保持登录状态
			Remember.putString("user_name", mUser.getApoName());
			Remember.putString("isSitch", mUser.getSwitchState());
			// isAcach defaults to true, so only the first successful login since the preferences
			// were set opens the usage guide in a WebView. Later logins route by apoState, where
			// "1" goes to the main screen and anything else goes to the profile page.
			if (Remember.getBoolean("isAcach", true)) {
				Remember.putBoolean("isAcach", false);
				Intent intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("title", R.string.user_guide);
				intent.putExtra("url",
						Contents.BASEURL
								+ this.getString(R.string.apothecary_use));
				intent.putExtra("apoState", mUser.getApoState());
				this.startActivity(intent);
			} else {
				if (mUser.getApoState().equals("1")) {
					ActivityManager.startActivity(this,
							MainActivity.class);

				} else {
					Intent intent = new Intent(this,
							OrganizingDataActivity.class);
					this.startActivity(intent);
				}
			}
			ActivityManager.removeActivity(this);
			this.finish();
		}
	}

	/**
	 * An empty response is handled like a failure: submit is re-enabled and any countdown is
	 * reset.
	 */
	@Override
	public void requestEmpty(String message, String itf) {
		btnSubmit.setClickable(true);
		DialogUtils.showTostshort(this, message);
		if (countDownTimer != null) {
			btnCode.setBackgroundResource(R.drawable.bg_btn_normal);
			btnCode.setTextColor(Color.parseColor("#0099ff"));
			btnCode.setText("获取验证码");
			btnCode.setClickable(true);
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.login_member_agree){
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("title", R.string.agree_title);
			intent.putExtra("url",
					Contents.BASEURL
							+ this.getString(R.string.terms_apothecary));
			startActivity(intent);
			return ;
		}
		String phoneStr = etPhone.getText().toString();
		String codeStr = etCode.getText().toString();
		// The number must be exactly 11 characters before the format check runs; either failure
		// marks the field and sends no request for either button.
		if (TextUtils.isEmpty(phoneStr) || phoneStr.length() != 11) {
			etPhone.setError(getString(R.string.error_invalid_phone));
		} else {
			if (!Contents.isMobileNO(phoneStr)) {
				etPhone.setError("输入的电话号码格式不正确");
			} else {
				if (v.getId() == R.id.login_getCode) {
					// During a countdown the button is not clickable and countDownTimer is
					// non-null, so taps in those 30 seconds send nothing.
					if (btnCode.isClickable() && countDownTimer == null) {
						// 30000 ms in 1000 ms ticks: the label starts near 30 and drops by one
						// each second until onFinish restores it.
						countDownTimer = new CountDownTimer(30000, 1000) {
							@Override
							public void onTick(long millisUntilFinished) {
								btnCode.setBackgroundResource(R.drawable.bg_btn_press);
								btnCode.setTextColor(Color.parseColor("#ffffff"));
								btnCode.setText((millisUntilFinished / 1000)
										+ "秒后重发");
								btnCode.setClickable(false);
							}

							@Override
							public void onFinish() {
								btnCode.setBackgroundResource(R.drawable.bg_btn_normal);
								btnCode.setTextColor(Color.parseColor("#0099ff"));
								btnCode.setText("获取验证码");
								btnCode.setClickable(true);
								// Clearing the field lets the next tap start a fresh timer.
								countDownTimer.cancel();
								countDownTimer = null;
							}
						}.start();
						Code code = new Code();
						code.setPhone_number(phoneStr);
						// 请求验证码接口
						HttpUtils.post(this, getString(R.string.get_register),
								code, Code.class, "获取验证码", httpDoneListener);
					}
				} else if (v.getId() == R.id.login_submit) {
					if (TextUtils.isEmpty(codeStr) || codeStr.length() == 0) {
						etCode.setError(getString(R.string.error_invalid_code));
					} else {
						// Kept disabled until a response arrives, and every result callback
						// re-enables it, so one tap sends at most one login.
						btnSubmit.setClickable(false);
						// 通过登录接口调用成功表示登录成功,
						Remember.putString("tel", phoneStr);
						User user = new User();
						user.setPhone_number(phoneStr);
						user.setNew_val_number(codeStr);
						user.setBaidu_id(Remember.getString("baidu_id", ""));
						user.setChannel_id(Remember.getString("channel_id", ""));
						user.setDevice_type("3");
						HttpUtils.post(this, getString(R.string.login), user,
								User.class, "登录", this);
					}
				}
			}
		}
	}

	// 双击放回键退出应用程序
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click();
		}
		return false;
	}

	private void exitBy2Click() {
		Timer tExit = null;
		// The first press sets the flag and a Timer clears it after 2000 ms; a second press while
		// it is set finishes every tracked activity and ends the process.
		if (isExit == false) {
			isExit = true; // 准备退出
			DialogUtils.showTostshort(this, "再按一次退出程序");
			tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 如果2秒钟内没有第二次点击，那就false，就不退出
		} else {
			ActivityManager.removeActivity(this);
			ActivityManager.finishAllActivity();
			this.finish();
			System.exit(0);
		}
	}
}
