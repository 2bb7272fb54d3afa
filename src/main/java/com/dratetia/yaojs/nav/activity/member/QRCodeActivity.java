/*
 * Shows the cached member's name, store and code, with a QR image built from a URL the server
 * issues for that code. onCreate reads the cached User, then either redraws the URL saved in
 * Remember or calls getQR. The server reply reaches requestSuccess, which saves the URL, the
 * member code and an expiry date before drawing the image. The toolbar refresh button calls getQR
 * again and is hidden while a request is in flight. getTodayData, getTheDayData and isBefore share
 * one year-month-day format, so the saved expiry can be compared with today.
 */
package com.dratetia.yaojs.nav.activity.member;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.dratetia.yaojs.R;
import com.dratetia.yaojs.bean.QRRequest;
import com.dratetia.yaojs.bean.User;
import com.dratetia.yaojs.main.BaseActivity;
import com.dratetia.yaojs.utils.ACache;
import com.dratetia.yaojs.utils.ActivityManager;
import com.dratetia.yaojs.utils.DialogUtils;
import com.dratetia.yaojs.utils.EncodingHandler;
import com.dratetia.yaojs.utils.HttpDoneListener;
import com.dratetia.yaojs.utils.HttpUtils;
import com.dratetia.yaojs.utils.Remember;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class QRCodeActivity extends BaseActivity implements HttpDoneListener  {

	ImageView qrImgImageView;
	TextView qrUserName;
	TextView qrStoreName;
	private TextView qr_apo_code;

	/**
	 * Set to this only when a user is cached; getQR passes it to HttpUtils, and without a user the
	 * refresh button that could reach getQR is hidden.
	 */
	private HttpDoneListener httpDoneListener;

	private String photoKey;
	private String photoState;
	private String acachePath;
	private String locPath;
	/**
	 * Member code of the cached user; it is sent as the request's uno and stored next to the URL,
	 * so a saved URL is redrawn only for the same code.
	 */
	private String apoCode;
	private Toolbar toolbar;
	private ImageView refreshQr;
	private DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected int setLayoutID() {
		return R.layout.qr_code;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.QR_code);
		toolbar =  (Toolbar) findViewById(R.id.toolbar);
		refreshQr = (ImageView)toolbar.findViewById(R.id.toolbar_menu);
		refreshQr.setBackgroundResource(R.mipmap.ic_refresh);
		showMenu();
		refreshQr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getQR();
			}
		});
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.ic_defult_head)
				.showImageForEmptyUri(R.mipmap.ic_defult_head).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		qrImgImageView = (ImageView) findViewById(R.id.qr_image);
		qrUserName = (TextView)findViewById(R.id.qr_user_name);
		qrStoreName = (TextView)findViewById(R.id.qr_store_name);
		qr_apo_code = (TextView)findViewById(R.id.qr_apo_code);
		// With no cached user, nothing is filled in, no code is requested, the refresh button is
		// hidden and the page is not added to ActivityManager.
		User user = (User) ACache.get(this).getAsObject("user");
		if (user != null){
			qrUserName.setText(user.getApoName());
			qrStoreName.setText(user.getStore_name());
			apoCode = user.getApoCode();
			qr_apo_code.setText(apoCode);

			httpDoneListener = this;
			// qr_url_time holds the expiry date, so the code is fetched again from that day on.
			String nowTime = getTodayData();
			String qrCreatTime = Remember.getString("qr_url_time","" );
			String url = Remember.getString("qr_url", "");
			String qr_apoCode = Remember.getString("qr_apoCode", "");

			// 无缓存、已到期或用户变更时重新获取二维码
			if (   qrCreatTime.equals("")
                || "".equals(url)
                || !isBefore(nowTime, qrCreatTime)
                || ! qr_apoCode.equals(apoCode) ) {

				getQR();

			}else {

				// Reached only when both stored strings are present, today parses before the
				// expiry and the code matches; e.g. a URL saved on day D is redrawn on D and D+1
				// and replaced from D+2.
				creatQR(url);
			}
			ActivityManager.addActivity(this);
		}else {
			hideMenu();
		}

	}

	// 获取二维码
	private void getQR() {
		// The refresh button stays hidden for the length of the request so it cannot start a
		// second one; requestFailed, requestEmpty and the matching requestSuccess branch show it
		// again.
		showProgress();
        hideMenu();
		QRRequest qrRequest = new QRRequest();
		qrRequest.setUno(apoCode);
		HttpUtils.post(this,getString(R.string.getQRCode), qrRequest,
				QRRequest.class, "获取二维码链接", httpDoneListener);

	}

	@Override
	public void requestFailed(String failedCode, String failedMessage,
			String action) {
		showMenu();
		hideProgress();
		// Code "-5" gets a fixed network-unavailable message; any other failure shows the server's
		// message.
		if (failedCode.equals("-5")) {
			DialogUtils.showTostshort(QRCodeActivity.this, "当前网络不可用");
		}
		else {
			DialogUtils.showTostshort(QRCodeActivity.this, failedMessage);
		}
	}

	@Override
	public void requestSuccess(Object obj, String action) {
		// Only replies tagged with the action string passed in getQR are handled; others are
		// ignored.
		if (action.equals("获取二维码链接")) {
			hideProgress();
            showMenu();
			QRRequest qrRequest = (QRRequest)obj;
			String contentString = qrRequest.getUrl();
			/**
			 * 保存二维码链接和到期时间
			 */
			Remember.putString("qr_url",contentString);
			// Saved with the URL, so a failed request leaves the earlier user's code unmatched.
			Remember.putString("qr_apoCode", apoCode);
			Remember.putString("qr_url_time", getTheDayData());
			creatQR(contentString);
		}
	}

	@Override
	public void requestEmpty(String message, String action) {
		DialogUtils.showTostshort(QRCodeActivity.this,
				message);
		showMenu();
		hideProgress();
	}

	/**
	 * If encoding throws WriterException the trace is printed and the image view keeps whatever it
	 * showed before.
	 */
	private void creatQR(String url){
		try {

			Bitmap	qrCodeBitmap = EncodingHandler.createQRCode(url, 600);

			qrImgImageView.setImageBitmap(qrCodeBitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.removeActivity(this);

	}


	/**
	 * 获取今天的日期
	 */
	private String getTodayData() {
		// Calendar.MONTH is zero-based, hence the +1; fields are not zero-padded, so a
		// single-digit month or day is written with one digit.
		Calendar calendar = Calendar.getInstance();
		String year = ""+calendar.get(Calendar.YEAR);
		String month = ""+(calendar.get(Calendar.MONTH) + 1);
		String day =""+calendar.get(Calendar.DAY_OF_MONTH);
		return year + "-" + month + "-" + day;
	}

	/**
	 * 获取到期的日期
	 */
	private String getTheDayData() {
		// Today plus two days, in the same format as getTodayData.
		Calendar calendar = Calendar.getInstance();
		// add rolls over month and year, e.g. two days after the last day of a month gives the
		// second day of the next month.
		calendar.add(Calendar.DAY_OF_MONTH, 2);
		return calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-"
				+ calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Whether day lies before the expiry day; an unreadable date counts as expired.
	 */
	private static boolean isBefore(String day, String expiry) {
		// Pattern yyyy-M-d reads the unpadded strings from the two date methods; before is strict,
		// so a day equal to the expiry returns false.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");
		try {
			return format.parse(day).before(format.parse(expiry));
		} catch (ParseException e) {
			return false;
		}
	}
}
