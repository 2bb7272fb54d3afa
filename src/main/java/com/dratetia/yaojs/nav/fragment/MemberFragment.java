/*
 * Shows the signed-in member's profile page: name, score, star rating, member count, order count
 * and avatar, plus rows that open other screens. onCreateView inflates and binds the views, opens
 * a guide screen when the "memInfo" flag in Remember is false, routes every row to onClick and
 * sets up the shared ImageLoader. onResume then reads the cached "user" object from ACache and
 * fills the views. The avatar comes from a local file when one exists; otherwise it is downloaded
 * through AvatarLoadingListener, which saves the bitmap as a PNG and writes a path back into the
 * cached user. The userLocalPath and photoShowType fields are set in onResume before showPhoto
 * runs, and showPhoto and the listener both read them.
 */
package com.dratetia.yaojs.nav.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dratetia.yaojs.R;
import com.dratetia.yaojs.bean.User;
import com.dratetia.yaojs.main.BaseFragment;
import com.dratetia.yaojs.nav.MyMainActivity;
import com.dratetia.yaojs.nav.activity.GuidActivity;
import com.dratetia.yaojs.nav.activity.WebViewActivity;
import com.dratetia.yaojs.nav.activity.member.AboutUsActivity;
import com.dratetia.yaojs.nav.activity.member.ApoHonourListActivity;
import com.dratetia.yaojs.nav.activity.member.MemberCenterActivity;
import com.dratetia.yaojs.nav.activity.member.MyCustomersActivity;
import com.dratetia.yaojs.nav.activity.member.MyMoneyActivity;
import com.dratetia.yaojs.nav.activity.member.MyNewActivity;
import com.dratetia.yaojs.nav.activity.member.MyOrderListActivity;
import com.dratetia.yaojs.nav.activity.member.QRCodeActivity;
import com.dratetia.yaojs.utils.ACache;
import com.dratetia.yaojs.utils.ActivityManager;
import com.dratetia.yaojs.utils.Contents;
import com.dratetia.yaojs.utils.Remember;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MemberFragment extends BaseFragment implements View.OnClickListener {

	RelativeLayout memberCenterLayout;
	RelativeLayout myNewLayout;
	RelativeLayout aboutUsLayout;
	LinearLayout qrCodeLayout;
	RelativeLayout medicineLayout;

	TextView nameView;
	TextView levelView;
	RatingBar ratingBar;
	TextView starView;
	TextView memberNumView;
	TextView scoreView;

	/**
	 * The order, customers and money entries each have a second layout (the Alt field) with its
	 * own id, and onClick handles both ids of a pair in one case.
	 */
	RelativeLayout orderLayout;
	RelativeLayout orderLayoutAlt;
	RelativeLayout customersLayout;
	RelativeLayout customersLayoutAlt;
	RelativeLayout moneyLayout;
	RelativeLayout moneyLayoutAlt;
	RelativeLayout honourLayout;
	RelativeLayout inviteLayout;
	TextView orderNumView;

	ImageView avatarView;
	ImageView avatarBadge;

	/**
	 * This is a process-wide singleton, and onCreateView calls init on it each time the view is
	 * created.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Holds the part of the last photo key between the final "%2F" and the last four characters.
	 * getPhotoFile builds the saved PNG name from it, so showPhoto must set it before a download
	 * completes.
	 */
	private String photoName;
	private DisplayImageOptions displayOptions;

	private Context context;
	/**
	 * Starts as "5" and is then overwritten by whatever getApostar returns, including null or
	 * empty. It is passed unchanged to the honour list screen.
	 */
	private String rating = "5";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater
				.inflate(R.layout.fragment_member, container, false);
		initViews(view);

		context = getActivity();
		// With the default of false, a missing flag also opens the guide with type "3", using a
		// zoom transition.
		boolean memInfo = Remember.getBoolean("memInfo", false);
		if (!memInfo) {
			Intent guid = new Intent(getActivity(), GuidActivity.class);
			guid.putExtra("type", "3");
			startActivity(guid);
			getActivity().overridePendingTransition(R.anim.zoom_enter,
					R.anim.set_out);
		}

		honourLayout.setOnClickListener(this);
		memberCenterLayout.setOnClickListener(this);
		myNewLayout.setOnClickListener(this);
		aboutUsLayout.setOnClickListener(this);
		medicineLayout.setOnClickListener(this);
		orderLayout.setOnClickListener(this);
		customersLayout.setOnClickListener(this);
		customersLayoutAlt.setOnClickListener(this);
		moneyLayout.setOnClickListener(this);
		inviteLayout.setOnClickListener(this);
		moneyLayoutAlt.setOnClickListener(this);
		orderLayoutAlt.setOnClickListener(this);
		qrCodeLayout.setOnClickListener(this);

		// The options show the default avatar while loading and for an empty URI, and cache in
		// both memory and disk. They also apply EXIF orientation and decode as RGB_565, which uses
		// two bytes per pixel.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.avatar_default).showImageForEmptyUri(R.mipmap.avatar_default)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears any posted notification with id 403 each time this view is created.
		notificationManager.cancel(403);
		
		return view;
	}

	private void initViews(View view) {
		nameView = (TextView) view.findViewById(R.id.apothecary_name_txt);
		levelView = (TextView) view.findViewById(R.id.apothecary_level);
		ratingBar = (RatingBar) view.findViewById(R.id.apothecary_rating);
		starView = (TextView) view.findViewById(R.id.apothecary_score_txt);
		scoreView = (TextView) view.findViewById(R.id.apothecary_score);
		memberCenterLayout = (RelativeLayout) view.findViewById(R.id.member_center);
		myNewLayout = (RelativeLayout) view.findViewById(R.id.my_new);
		aboutUsLayout = (RelativeLayout) view.findViewById(R.id.about_us);
		qrCodeLayout = (LinearLayout) view.findViewById(R.id.qrcode_layout);
		medicineLayout = (RelativeLayout) view.findViewById(R.id.medic_layout);
		memberNumView = (TextView) view.findViewById(R.id.apothecary_member_number);
		avatarView = (ImageView) view.findViewById(R.id.apothecary_header);
		orderLayoutAlt = (RelativeLayout) view.findViewById(R.id.orders_me_fill);
		avatarBadge = (ImageView) view.findViewById(R.id.avatar_badge);
		customersLayout = (RelativeLayout) view.findViewById(R.id.customers_me);
		customersLayoutAlt = (RelativeLayout) view.findViewById(R.id.customers_me_fill);
		moneyLayout = (RelativeLayout) view.findViewById(R.id.money_me);
		orderLayout = (RelativeLayout) view.findViewById(R.id.orders_me);
		orderNumView = (TextView) view.findViewById(R.id.order_num);
		moneyLayoutAlt = (RelativeLayout) view.findViewById(R.id.money_me_fill);
		honourLayout = (RelativeLayout) view.findViewById(R.id.honour_layout);
		inviteLayout = (RelativeLayout) view.findViewById(R.id.invite_layout);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Filling is skipped when the fragment is hidden or not attached; isVisible is false in
		// both cases.
		if (isAdded() && isVisible()) {
			User user = (User) ACache.get(context).getAsObject("user");
			if (user != null) {
				nameView.setText(user.getApoName());
				// A null or empty score is shown as "0".
				if (user.getApoScore() != null && !"".equals(user.getApoScore())) {
					scoreView.setText(user.getApoScore());
				} else {
					scoreView.setText("0");
				}

				// The star text gets the suffix "分", so "4" becomes "4分"; a missing value shows
				// "5分".
				if (user.getApostar() != null && !user.getApostar().equals("")) {
					starView.setText(user.getApostar() + "分");
				} else {
					starView.setText("5分");
				}
				rating = user.getApostar();
				// an unset star count is shown as 5, like the label above
				int parseInt = (rating != null && !rating.equals("")) ? Integer.parseInt(rating) : 5;
				ratingBar.setRating(parseInt);
				memberNumView.setText(user.getTotalMemberNum());

				String photoKey = user.getPhotoKey();
				userLocalPath = user.getUserLocalPath();
				photoShowType = user.getPhotoShowType();
				orderNumView.setText(user.getOrder_num());
				// The order count and goodComment are also stored in Remember under "member_order"
				// and "goodComment".
				Remember.putString("member_order", user.getOrder_num());

				Remember.putString("goodComment", user.getGoodComment());
				showPhoto(photoKey, userLocalPath);
			} else {
				// Without a cached user, the texts are reset to defaults; the avatar and badge are
				// left as they are.
				nameView.setText("");
				scoreView.setText("0");
				starView.setText("5分");
				memberNumView.setText("0");
				orderNumView.setText("0");
			}
		}
	}

	/**
	 * These are copied from the cached user in onResume. A photoShowType of "1" shows the badge,
	 * while other values hide it or leave it unchanged, depending on the branch.
	 */
	String userLocalPath;
	String photoShowType;

	/**
	 * Picks the avatar source in three cases. With no photo key it shows the local file or the
	 * default image. With a key and an existing local file it shows that file and returns.
	 * Otherwise it downloads the key's URL.
	 */
	private void showPhoto(String photoKey, String userLocalPath2) {

		// 得到网络头像
		if (photoKey == null || "".equals(photoKey) || photoKey.length() == 0) {

			// 无网络头像
			if (userLocalPath2 == null || userLocalPath2.equals("")
					|| userLocalPath2.length() == 0) {
				// Only "1" and "3" change the badge here; any other value leaves its visibility as
				// it was.
				if (photoShowType.equals("1")) {
					avatarBadge.setVisibility(View.VISIBLE);
				} else if (photoShowType.equals("3")) {
					avatarBadge.setVisibility(View.GONE);
				}
				avatarView.setImageResource(R.mipmap.avatar_default);
			} else {
				File photoFile = new File(userLocalPath2);
				if (photoFile.exists()) {
					// setImageDrawable clears the ImageView's stored URI, so setting the same file
					// URI again reloads the file instead of being skipped.
					avatarView.setImageDrawable(null);
					avatarView.setImageURI(Uri.fromFile(photoFile));

					if (photoShowType.equals("1")) {
						avatarBadge.setVisibility(View.VISIBLE);
					} else {
						avatarBadge.setVisibility(View.GONE);
					}
				} else {
					if (photoShowType.equals("1")) {
						avatarBadge.setVisibility(View.VISIBLE);
					} else if (photoShowType.equals("3")) {
						avatarBadge.setVisibility(View.GONE);
					}

					avatarView.setImageResource(R.mipmap.avatar_default);
				}
			}
		} else {
			// For a key ending "avatar%2Fabc123.jpg", lastIndexOf gives the index of "%2F", and +3
			// starts at "a"; length()-4 drops ".jpg", which leaves "abc123". Without any "%2F",
			// lastIndexOf is -1, so the name starts at index 2.
			photoName = photoKey.substring(photoKey.lastIndexOf("%2F") + 3,
					photoKey.length() - 4);

			if (userLocalPath2 != null && !userLocalPath2.equals("")
					&& userLocalPath2.length() != 0) {
				File photoFile2 = new File(userLocalPath2);

				String fileName = userLocalPath2.substring(
						userLocalPath2.lastIndexOf("/") + 1,
						userLocalPath2.length() - 4);
				// An existing local file wins over the network; the early return skips the
				// download.
				if (photoFile2.exists()) {
					avatarView.setImageDrawable(null);
					avatarView.setImageURI(Uri.fromFile(photoFile2));
					if (photoShowType.equals("1")) {
						avatarBadge.setVisibility(View.VISIBLE);
					} else {
						avatarBadge.setVisibility(View.GONE);
					}
					return;
				}
			}

			avatarView.setTag(photoKey);
			if (avatarView.getTag() != null
					&& avatarView.getTag().equals(photoKey)) {
				// On success the listener saves the bitmap and sets the badge; on failure it falls
				// back to the local file.
				imageLoader.displayImage(photoKey, avatarView, displayOptions,
						new AvatarLoadingListener(this));
			}
		}
	}

	/**
	 * Ensures that Contents.BASE_SAVE_PATH exists; mkdir creates only the last directory level.
	 * Returns BASE_SAVE_PATH + photoName + ".png", first creating an empty file if needed. A
	 * creation error is printed, and the File is still returned.
	 */
	private File getPhotoFile() {
		File file = new File(Contents.BASE_SAVE_PATH);

		if (!file.exists())
			file.mkdir();

		File photoFile = new File(Contents.BASE_SAVE_PATH + photoName + ".png");

		if (!photoFile.exists())
			try {
				photoFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

		return photoFile;
	}

	/**
	 * Writes the bitmap as PNG; for PNG the quality value 100 is ignored because the format is
	 * lossless.
	 */
	private void savePhoto(Bitmap bm) {
		File photoFile = getPhotoFile();

		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(photoFile);
			bm.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
			fileOutputStream.flush();
			fileOutputStream.close();

			// Rereads the user from the cache rather than using the fields. The new local path is
			// the key's tail after the last "%2F" with its extension: "avatar%2Fabc123.jpg" gives
			// "abc123.jpg", which is saved back under "user".
			User user = (User) ACache.get(context).getAsObject("user");
			if (user != null && user.getPhotoKey() != null) {
				user.setUserLocalPath(user.getPhotoKey().substring(
						user.getPhotoKey().lastIndexOf("%2F") + 3,
						user.getPhotoKey().length()));
				ACache.get(context).put("user", user);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {

		// Routes by clicked view id. Paired layouts share a case, so both open the same screen.
		switch (v.getId()) {
		case R.id.qrcode_layout:
			ActivityManager.startActivity(context, QRCodeActivity.class);
			break;
		case R.id.member_center:
			ActivityManager.startActivity(context, MemberCenterActivity.class);
			break;
		case R.id.invite_layout:
			Intent invite = new Intent(context, WebViewActivity.class);
			// The title extra is the string resource id as an int, not its text.
			invite.putExtra("title", R.string.share);
			// The URL is BASEURL, then the phpurl string, then the stored "user_id", or nothing if
			// that is absent.
			invite.putExtra("url", Contents.BASEURL
					+ getString(R.string.phpurl)
					+ Remember.getString("user_id", ""));
			startActivity(invite);
			break;
		case R.id.my_new:

			ActivityManager.startActivity(context, MyNewActivity.class);
			break;
		case R.id.about_us:

			ActivityManager.startActivity(context, AboutUsActivity.class);
			break;
		case R.id.medic_layout:
			Intent medic = new Intent(context, WebViewActivity.class);
			medic.putExtra("title", R.string.help);
			medic.putExtra("url", Contents.BASEURL
					+ getString(R.string.medic_url));
			startActivity(medic);
			break;
		case R.id.orders_me:
		case R.id.orders_me_fill:
			Intent orderlist = new Intent(getActivity(), MyOrderListActivity.class);
			// The order list opens with "selected" set to "1".
			orderlist.putExtra("selected", "1");
			startActivity(orderlist);			
			break;
		case R.id.customers_me:
		case R.id.customers_me_fill:
			ActivityManager.startActivity(context, MyCustomersActivity.class);
			break;
		case R.id.money_me:
		case R.id.money_me_fill:
			ActivityManager.startActivity(context, MyMoneyActivity.class);
			break;
		case R.id.honour_layout:
			Intent honour = new Intent(context, ApoHonourListActivity.class);
			// Passes the star value last read in onResume, or "5" if onResume has not filled it
			// yet.
			honour.putExtra("rating", rating);
			startActivity(honour);
			break;

		default:
			break;
		}
	}

	/**
	 * Static nested listener that holds a strong reference to the fragment and updates the
	 * fragment's views from its callbacks.
	 */
	static class AvatarLoadingListener extends SimpleImageLoadingListener {

		AvatarLoadingListener(MemberFragment memberfragment) {
			fragment = memberfragment;
		}

		@Override
		public void onLoadingStarted(String imageUri, View view)
		{
			super.onLoadingStarted(imageUri, view);
			// Sets a fixed resource id on the avatar while loading; onLoadingFailed uses the same
			// id.
			fragment.avatarView.setImageResource(0x7f030073);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap bitmap)
		{
			super.onLoadingComplete(imageUri, view, bitmap);
			// The bitmap is saved before the badge is set.
			fragment.savePhoto(bitmap);
			// Uses the same badge rule as showPhoto's local-file branch: "1" shows it, and
			// anything else hides it.
			if(fragment.photoShowType.equals("1"))
			{
				fragment.avatarBadge.setVisibility(View.VISIBLE);
			} else
			{
				fragment.avatarBadge.setVisibility(View.GONE);
			}
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failreason)
		{
			super.onLoadingFailed(imageUri, view, failreason);
			// Falls back to the local file when its path is set and the file exists; otherwise it
			// shows the fixed resource. The badge is not changed on failure.
			if(fragment.userLocalPath == null || fragment.userLocalPath.length() == 0)
			{
				fragment.avatarView.setImageResource(0x7f030073);
			} else
			{
				File file = new File(fragment.userLocalPath);
				if(file.exists())
				{
					fragment.avatarView.setImageDrawable(null);
					fragment.avatarView.setImageURI(Uri.fromFile(file));
				} else
				{
					fragment.avatarView.setImageResource(0x7f030073);
				}
			}
		}

		final MemberFragment fragment;
	}
}
