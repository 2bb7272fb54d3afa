/*
 * Resolves chat users and shows their nicknames and avatars in views. Contact lookups, saves and
 * the current profile go through the shared HXSDKHelper instance, which these methods cast to
 * DemoHXSDKHelper. getChatUser backs showUserNick with a username fallback, and both avatar
 * methods set up Universal Image Loader and hand it a URL together with a placeholder image
 * resource.
 */
package com.dratetia.yaojs.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dratetia.yaojs.applib.controller.HXSDKHelper;
import com.dratetia.yaojs.bean.ChatUser;
import com.dratetia.yaojs.main.DemoHXSDKHelper;

public class UserUtils {
	/**
	 * 获取contact
	 * */
	public static ChatUser getChatUser(String username){
		// The contact list is keyed by username; a missing entry yields null and falls through to
		// the fallback below.
		ChatUser user = ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getContactList().get(username);
		if(user == null){
			// Unknown usernames get a fresh ChatUser so callers always receive an object; this
			// method does not pass it to saveContact.
			user = new ChatUser(username);
		}
			
		// A null or empty nick is replaced by the username, so showUserNick always has text to
		// display.
		if(user != null && TextUtils.isEmpty(user.getNick())){
			user.setNick(username);
		}
		return user;
	}
	
	/**
	 * 显示当前用户头像
	 * 
	 */
	public static void showCurrentUserAvatar(Context context,ImageView imageView) {
		// With no current profile or no avatar the URL stays empty, and showImageForEmptyUri then
		// shows the placeholder instead of loading anything.
		ChatUser account = ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getUserProfileManager().getCurrentUserInfo();
		String avatar = "";
		if (account != null) {
			if(account.getAvatar() != null){
				avatar = account.getAvatar();
			}
		} 
		// ImageLoader keeps the first configuration it is given; later calls to init leave it in
		// place rather than replacing it.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		// 2130903155: placeholder image for the current user's avatar
		DisplayImageOptions options = new DisplayImageOptions.Builder()
									.showImageOnLoading(2130903155)
									.showImageForEmptyUri(2130903155)
									.cacheInMemory(true).cacheOnDisk(true)
									.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
									.build();
		
		// The options above cache in memory and on disk and decode to RGB_565 at two bytes per
		// pixel, so a 96×96 avatar takes 18,432 bytes instead of 36,864 with ARGB_8888.
		imageView.setTag(avatar);
		
		if (imageView.getTag() != null && imageView.getTag().equals(avatar)) {
			ImageLoader.getInstance().displayImage(avatar, imageView, options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							super.onLoadingStarted(imageUri, view);
						}
						@Override
						public void onLoadingComplete(String imageUri,View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view,loadedImage);
						}
						@Override
						public void onLoadingFailed(String imageUri,View view, FailReason failReason) {
							super.onLoadingFailed(imageUri, view,failReason);
						}
					});
		}
	}
	
	/**
	 * 显示联系人头像
	 * 
	 */
	public static void loadAvatar(Context context,String username, ImageView imageView,String url) {
		// A null URL becomes empty so the view tag is never null and the loader treats it as an
		// empty URI, showing the placeholder.
		if(url == null) url = "";
		
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		// 2130903242: placeholder image for a contact's avatar
		DisplayImageOptions options = new DisplayImageOptions.Builder()
									.showImageOnLoading(2130903242)
									.showImageForEmptyUri(2130903242)
									.cacheInMemory(true).cacheOnDisk(true)
									.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
									.build();
		
		imageView.setTag(url);
		
		if (imageView.getTag() != null && imageView.getTag().equals(url)) {
			// Same cached loading path as the current-user avatar, differing only in the
			// placeholder resource.
			ImageLoader.getInstance().displayImage(url, imageView, options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							super.onLoadingStarted(imageUri, view);
						}
						@Override
						public void onLoadingComplete(String imageUri,View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view,loadedImage);
						}
						@Override
						public void onLoadingFailed(String imageUri,View view, FailReason failReason) {
							super.onLoadingFailed(imageUri, view,failReason);
						}
					});
		}
	}

	/**
	 * 显示当前用户昵称
	 */
	public static void showCurrentUserNick(TextView textview) {
		// With no current user profile (logged out) the text is left as it is.
		ChatUser account = ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getUserProfileManager().getCurrentUserInfo();
		// A null TextView is ignored as well.
		if(textview != null && account != null){
			textview.setText(account.getNick());
		}
	}
	
	/**
	 * 保存或更新某个用户
	 * @param user
	 */
	public static void saveUser(ChatUser user) {
		// A null user, or one without a username, is silently not saved.
		if (user != null && user.getUsername() != null)
			((DemoHXSDKHelper) HXSDKHelper.getInstance()).saveContact(user);
	}
	
	/**
	 * 显示用户昵称
	 */
	public static void showUserNick(String username,TextView textview) {
		// getChatUser supplies the username as nick when none is stored, so unknown or unnamed
		// users show their username.
		ChatUser user = UserUtils.getChatUser(username);
		if(user != null){
			textview.setText(user.getNick());
		}
		else {
			textview.setText(username);
		}
	}

}
