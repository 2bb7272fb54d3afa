/*
 * Shows the pharmacy member page: name, score, star text, an avatar with an audit badge, a push
 * switch, and entries that open other screens. In onResume, cached user data from ACache fills the
 * views, then getRefreshApo posts a profile request. Its result comes back through requestSuccess,
 * requestEmpty or requestFailed, which tell requests apart by the action string. The switch posts
 * its new setting and shares the collectionBehavior field with the callbacks, which store it in
 * Remember on success or put the switch back otherwise. viewImage prefers a local avatar file;
 * otherwise it downloads one, saves it to disk and records its path in the cached user.
 */
package com.dratetia.yaojs.nav.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dratetia.yaojs.R;
import com.dratetia.yaojs.bean.SwitchRequest;
import com.dratetia.yaojs.bean.User;
import com.dratetia.yaojs.main.BaseActivity;
import com.dratetia.yaojs.nav.activity.member.AboutUsActivity;
import com.dratetia.yaojs.nav.activity.member.MemberCenterActivity;
import com.dratetia.yaojs.nav.activity.member.MyNewActivity;
import com.dratetia.yaojs.nav.activity.member.MyOrderListActivity;
import com.dratetia.yaojs.nav.activity.member.QRCodeActivity;
import com.dratetia.yaojs.utils.ACache;
import com.dratetia.yaojs.utils.ActivityManager;
import com.dratetia.yaojs.utils.Contents;
import com.dratetia.yaojs.utils.DialogUtils;
import com.dratetia.yaojs.utils.HttpDoneListener;
import com.dratetia.yaojs.utils.HttpUtils;
import com.dratetia.yaojs.utils.Remember;
import com.dratetia.yaojs.views.SwitchButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 导航 我的
 */
public class MemberActivity extends BaseActivity implements View.OnClickListener,
		HttpDoneListener, SwitchButton.OnChangeListener {

	@InjectView(R.id.nav_member_name_tv)
	TextView memberNameTv;// 药店名称
	@InjectView(R.id.nav_member_apoScore)
	TextView apoScore;// 积分
	@InjectView(R.id.nav_member_center)
	RelativeLayout memberCenterLayout;// 个人中心

	@InjectView(R.id.nav_member_new_ral)
	RelativeLayout navMemberNewRal;
	@InjectView(R.id.nav_member_about_ral)
	RelativeLayout aboutRal;
	@InjectView(R.id.nav_member_qr_ll)
	LinearLayout qrLayout;
	@InjectView(R.id.slideSwitch)
	SwitchButton slideSwitch;// 开关
	@InjectView(R.id.nav_member_guide_ral)
	RelativeLayout userGuideRal;// 用户指南
	private Context mContext;
	@InjectView(R.id.nav_member_honour)
	TextView honourTv;
	@InjectView(R.id.nav_member_head_portrait)
	ImageView memHeadImage;
	/**
	 * Base file name of the avatar, cut from photoKey in viewImage. createHeaderFile builds the
	 * save path from it, so it must be set before a downloaded image is saved.
	 */
	private String acachePath;

	/**
	 * Local avatar path read from the cached user in onResume. The download failure handler falls
	 * back to this field, not to the path passed to viewImage.
	 */
	private String locPath;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	/**
	 * Value sent for the push switch, "0" for on and "1" for off; the callbacks read it to store
	 * the change or to undo it.
	 */
	private String collectionBehavior;

	@InjectView(R.id.nav_member_order_list)
	RelativeLayout orderRal;
	@InjectView(R.id.nav_member_head_audit)
	ImageView headAuditImage;// 审核状态图标头像
	/**
	 * Audit state of the avatar. "1" shows the audit badge and other values hide it, except in the
	 * no-photo branch, where only "3" hides it.
	 */
	private String photoType; // 头像审核状态

	@Override
	protected int setLayoutID() {
		return R.layout.activity_nav_member;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be bound before the listeners below are attached, or those fields are still
		// null.
		ButterKnife.inject(this);

		setToolbarTitle(R.string.main_member);

		mContext = this;

		qrLayout.setOnClickListener(this);
		memberCenterLayout.setOnClickListener(this);
		navMemberNewRal.setOnClickListener(this);
		aboutRal.setOnClickListener(this);
		slideSwitch.setOnChangeListener(this);
		userGuideRal.setOnClickListener(this);
		orderRal.setOnClickListener(this);

		ActivityManager.addActivity(this);

		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.ic_defult_head) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.mipmap.ic_defult_head)// 设置图片Uri为空或是错误的时候显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.build();

		// The switch starts on; onResume then sets it from the stored value.
		slideSwitch.setChecked(true);

		NotificationManager notification = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels any shown notification that was posted with id 403.
		notification.cancel(403);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_member_center:
			ActivityManager
					.startActivity(mContext, MemberCenterActivity.class);
			break;
		case R.id.nav_member_qr_ll:// 药店二维码
			ActivityManager.startActivity(mContext, QRCodeActivity.class);
			break;
		case R.id.nav_member_new_ral:// 我的消息
			ActivityManager.startActivity(mContext, MyNewActivity.class);
			break;
		case R.id.nav_member_order_list: // 我的订单
			ActivityManager.startActivity(mContext, MyOrderListActivity.class);
			break;
		case R.id.nav_member_guide_ral:// 使用指南
			// The title extra is a string resource id. WebViewActivity therefore shows it as a
			// resource title and, since it is neither 0 nor 1, loads the page without JavaScript.
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("title", R.string.user_guide);
			intent.putExtra("url", Contents.BASEURL
					+ getString(R.string.apothecary_use));
			startActivity(intent);
			break;
		case R.id.nav_member_about_ral:// 关于我们
			ActivityManager.startActivity(mContext, AboutUsActivity.class);
			break;

		default:
			break;
		}
	}

	@Override
	public void requestFailed(String failedCode, String failedMessage,
			String action) {

		// "-5" only adds the network toast; the action checks below still run for it.
		if (failedCode.equals("-5")) {
			DialogUtils.showTostshort(this, "当前网络不可用");
		}

		if (action.equals("获取个人信息")) {
			// On a failed profile fetch the last cached user is shown instead. With no cache, the
			// name is cleared and the score shows 0.0.
			User user = (User) ACache.get(this).getAsObject("user");
			if (user == null) {
				memberNameTv.setText("");
				apoScore.setText("0.0");
			} else {
				memberNameTv.setText(user.getApoName());
				if ("".equals(user.getApoScore())) {
					apoScore.setText("0.0");
				} else {
					apoScore.setText(user.getApoScore());
				}
				honourTv.setText(user.getApostar());
			}

		} else if (action.equals("推送开关")) {
			hideProgress();
			// Reverts the switch. collectionBehavior holds the value just requested, so a failed
			// attempt to turn off ("1") sets the switch back on, and a failed turn on ("0") sets
			// it back off.
			if (collectionBehavior.equals("1")) {
				slideSwitch.setChecked(true);
			} else {
				slideSwitch.setChecked(false);
			}
		}
	}

	@Override
	public void requestSuccess(Object obj, String action) {

		if (action.equals("推送开关")) {
			hideProgress();

			// Stores the accepted value under "isSitch", which onResume reads to set the switch.
			Remember.putString("isSitch", collectionBehavior);
		} else if (action.equals("获取个人信息")) {
			User user = (User) obj;
			// The profile sits inside the returned object; this inner user is the one that gets
			// cached and shown.
			User u = user.getApothecary();
			User acachUser = (User) ACache
					.get(this).getAsObject("user");
			String userLocalPath = "";
			// Carries the saved avatar's local path over from the old cache entry, so the
			// overwrite below keeps it.
			if (acachUser != null) {
				userLocalPath = acachUser.getUserLocalPath();
				u.setUserLocalPath(userLocalPath);
			}
			ACache.get(this).put("user", u);
			memberNameTv.setText(u.getApoName());
			if ("".equals(u.getApoScore())) {
				apoScore.setText("0.0");
			} else {
				apoScore.setText(u.getApoScore());
			}
			honourTv.setText(u.getApostar());
			photoType = u.getPhotoShowType();
			viewImage(u.getPhotoKey(), userLocalPath);
		}
	}

	@Override
	public void requestEmpty(String message, String action) {
		// An empty profile reply gives the toast about the unapproved account and clears the name,
		// score and star text.
		if (action.equals("获取个人信息")) {
			DialogUtils.showTostshort(this, "您的账号未审核成功");
			memberNameTv.setText("");
			apoScore.setText("0.0");
			honourTv.setText("");
		} else if (action.equals("推送开关")) {
			hideProgress();
			if (collectionBehavior.equals("1")) {
				slideSwitch.setChecked(true);
			} else {
				slideSwitch.setChecked(false);
			}
		}
	}

	/**
	 * 推送开关
	 */
	@Override
	public void onChange(SwitchButton sb, boolean state) {
		collectionBehavior = "";

		// A state of true (on) sends "0" and false sends "1". This matches onResume, where a
		// stored "0" checks the switch.
		if (state) { // 打开
			collectionBehavior = "0";
		} else { // 关闭
			collectionBehavior = "1";
		}
		// The progress indicator is hidden in whichever callback handles the "推送开关" action.
		showProgress();
		SwitchRequest switchRequest = new SwitchRequest();
		// The user id comes from Remember; an empty string is sent if none is stored.
		switchRequest.setUser_id(Remember.getString("user_id", ""));
		switchRequest.setCollection_behavior(collectionBehavior);
		HttpUtils.post(mContext, getString(R.string.get_setSwitch),
				switchRequest, SwitchRequest.class, "推送开关", this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.removeActivity(this);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Shows cached values at once. getRefreshApo at the end fetches fresh data, which
		// requestSuccess writes over them.
		User user = (User) ACache.get(this).getAsObject("user");
		if (user != null) {
			memberNameTv.setText(user.getApoName());
			if (user.getApoScore() == null || "".equals(user.getApoScore())) {
				apoScore.setText("0.0");
			} else {
				apoScore.setText(user.getApoScore());
			}
			honourTv.setText(user.getApostar());

			String photoKey = user.getPhotoKey();
			locPath = user.getUserLocalPath();
			photoType = user.getPhotoShowType();
			viewImage(photoKey, locPath);
		}

		// With nothing stored, the default "0" leaves the switch on.
		String isSwitch = Remember.getString("isSitch", "0");
		if ("0".equals(isSwitch)) {
			slideSwitch.setChecked(true);
		} else {
			slideSwitch.setChecked(false);
		}

		getRefreshApo();
	}

	/**
	 * 显示用户头像，本地没有，才显示网络图片
	 * 
	 * @param photoKey
	 * @param locaPath
	 */
	private void viewImage(final String photoKey, String locaPath) {
		// With no photo key, only a local file can be shown. If a path is given but the file is
		// gone, the image and badge are left as they were.
		if (photoKey == null || "".equals(photoKey)
				|| photoKey.length() == 0) {
			if (locaPath != null && !locaPath.equals("")) {// 获取本地路径
				File file = new File(locaPath);
				if (file.exists()) {
					// 解决缓存问题，不然还是加载上一张图片
					memHeadImage.setImageDrawable(null);
					memHeadImage.setImageURI(Uri.fromFile(file));
					if (photoType.equals("1")) {
						headAuditImage.setVisibility(ImageView.VISIBLE);
					} else {
						headAuditImage.setVisibility(ImageView.GONE);
					}
				}
			} else {
				// 网络和本地都没有头像 显示默认头像
				if (photoType.equals("1")) {
					headAuditImage.setVisibility(ImageView.VISIBLE);
				} else if (photoType.equals("3")) {
					headAuditImage.setVisibility(ImageView.GONE);
				}
				memHeadImage.setImageResource(R.mipmap.ic_defult_head);
			}
		} else {
			// Takes the text after the last "%2F" (an encoded slash) and drops the last four
			// characters. For ".../avatar%2Fab12.jpg" this gives "ab12".
			acachePath = photoKey.substring(
					photoKey.lastIndexOf("%2F") + 3,
					photoKey.length() - 4);// 本地缓存文件名
			if (locaPath != null && !locaPath.equals("")
					&& !(locaPath.length() == 0)) {
				File file = new File(locaPath);
				String name = locaPath.substring(
						locaPath.lastIndexOf("/") + 1,
						locaPath.length() - 4);
				// 本地有头像 显示本地的
				if (file.exists()) {
					memHeadImage.setImageDrawable(null);
					memHeadImage.setImageURI(Uri.fromFile(file));
					if (photoType.equals("1")) {
						headAuditImage.setVisibility(ImageView.VISIBLE);
					} else {
						headAuditImage.setVisibility(ImageView.GONE);
					}
					return;
				}
			}
			// 本地没有头像 显示网络的
			memHeadImage.setTag(photoKey);

			if (memHeadImage.getTag() != null
					&& memHeadImage.getTag().equals(photoKey)) {

				// Downloads through Universal Image Loader, using the loading and empty-key images
				// from options. The listener replaces the loading image with icon_user_head, saves
				// the result, and on failure falls back to a local file or icon_user_head.
				ImageLoader.getInstance().displayImage(
						photoKey, // 图片地址
						memHeadImage, options,// 参数
						new SimpleImageLoadingListener() {// 图片加载监听器
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view,
										loadedImage);
								// 完成后将图片保存到本地
								saveAvatar2File(loadedImage);
								if (photoType.equals("1")) {
									headAuditImage
											.setVisibility(ImageView.VISIBLE);
								} else {
									headAuditImage
											.setVisibility(ImageView.GONE);
								}
							}

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
								super.onLoadingStarted(imageUri, view);
								// 开始加载时候 用户订制的头像显示
								memHeadImage
										.setImageResource(R.mipmap.icon_user_head);
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								super.onLoadingFailed(imageUri, view,
										failReason);
								// 加载失败后，如果本地有图片，加载本地图片，没有 显示默认头像
								if (locPath != null
										&& locPath.length() != 0) {
									File file = new File(locPath);
									if (file.exists()) {
										memHeadImage.setImageDrawable(null);
										memHeadImage.setImageURI(Uri
												.fromFile(file));
									} else {
										memHeadImage
												.setImageResource(R.mipmap.icon_user_head);
									}
								} else {
									memHeadImage
											.setImageResource(R.mipmap.icon_user_head);
								}
							}

						});
			}

		}

	}

	/**
	 * 更新个人信息
	 */
	private void getRefreshApo() {
		// Only the user id is sent; the reply arrives under the action "获取个人信息" in the three
		// callbacks above.
		User user = new User();
		user.setUser_id(Remember.getString("user_id", ""));
		HttpUtils.post(this, getString(R.string.get_refreshApo), user,
				User.class, "获取个人信息", this);
	}

	/**
	 * 把头像存到本地
	 */
	private void saveAvatar2File(Bitmap photo) {

		// The file name depends on acachePath, which viewImage sets before starting the download
		// that leads here.
		File file = createHeaderFile();

		try {
			FileOutputStream fOut = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 has no effect.
			photo.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();
			fOut.close();

			// 设置图片本地地址到ACache
			User u = (User) ACache.get(this).getAsObject("user");
			// The path is recorded only when a cached user with a photo key exists; otherwise the
			// file is written but not referenced.
			if (u != null && u.getPhotoKey() != null) {
				u.setUserLocalPath(file.getPath());
				ACache.get(this).put("user", u);
			}

		} catch (IOException e) {
			// A write failure is only printed, and the cache keeps its old path.
			e.printStackTrace();
		}

	}

	/**
	 * 创建头像文件
	 */
	private File createHeaderFile() {
		// 建立BASE_SAVE_PATH存放目录
		File file = new File(Contents.BASE_SAVE_PATH);
		// mkdir creates only the last directory, so the parent of BASE_SAVE_PATH must already
		// exist.
		if (!file.exists()) {// 不存在，创建
			file.mkdir();
		}
		// 创建文件
		File headerFile = new File(Contents.BASE_SAVE_PATH + acachePath + ".png");
		// The name is appended directly to BASE_SAVE_PATH, so that path must end with a separator.
		// An existing file is reused, and the caller overwrites it.
		if (!headerFile.exists()) {
			try {
				headerFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return headerFile;
	}

}
