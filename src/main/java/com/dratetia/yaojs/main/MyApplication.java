/*
 * Runs app-wide setup once per process in onCreate. It opens the preferences store, publishes
 * itself as a static singleton and initialises the map SDK. It builds the shared database handle
 * from a configured DaoConfig, registers the push service with a tag that depends on the build,
 * and starts listening for minute ticks. Other code reaches the database through the static
 * dbUtils field and the instance through getInstance, and both stay null until onCreate has run.
 */
package com.dratetia.yaojs.main;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.mapapi.SDKInitializer;
import com.lidroid.xutils.DbUtils;
import com.orhanobut.logger.Logger;
import com.dratetia.yaojs.receiver.DateTimeReceiver;
import com.dratetia.yaojs.utils.Contents;
import com.dratetia.yaojs.utils.Remember;

import java.util.HashSet;
import java.util.Set;

public class MyApplication extends Application {
	private DbUtils.DaoConfig daoConfig;
	public static DbUtils dbUtils;
	private AlarmManager am;//闹钟
	private static MyApplication mInstance = null;

	public static MyApplication getInstance() {
		// Returns null if called before onCreate has assigned the instance.
		return mInstance;
	}

	// The chat user name, set after the chat login.
	private String userName;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 第一个参数是Context第二个参数是SharedPreferences的名字
		Remember.init(getApplicationContext(), "yjs.share");
		mInstance = this;
		// 在使用 SDK 各组间之前初始化 context 信息，传入 ApplicationContext
		SDKInitializer.initialize(getApplicationContext());
		/*
		 * 在onCreate中先设置DaoConfig之后，再调用DbUtils.create 方法获取DbUtils。
		 * 切记，一定要在获取DbUtils之前设置DaoConfig
		 */
		daoConfig = new DbUtils.DaoConfig(getApplicationContext());
		daoConfig.setDbName("YJSDB.db");
		// When Contents.dbVersion differs from the stored version, the upgrade listener below is
		// called, and its body does nothing.
		daoConfig.setDbVersion(Contents.dbVersion);
		daoConfig.setDbUpgradeListener(new DbUtils.DbUpgradeListener() {
			@Override
			public void onUpgrade(DbUtils dbUtils, int oldVersion,
					int newVersion) {
			}
		});
		dbUtils = DbUtils.create(daoConfig);
		
		// The push service is initialised before the tags are set on it.
		JPushInterface.init(getApplicationContext());
		Set<String> tags = new HashSet<String>();
		// Debug and release builds get different tags, so a push sent to one tag reaches only
		// devices of that build kind.
		if (Contents.DEBUG){
			tags.add("development_pharmacist");
		} else {
			tags.add("distribution_pharmacist");
		}
		
		JPushInterface.setTags(getApplicationContext(), tags, new TagAliasCallback() {
			@Override
			public void gotResult(int resultCode, String alias, Set<String> tags) {
				switch (resultCode) {
				case 0:
					// 设置标签成功
					Logger.i("set tags success");
					break;
				}
			}
		});
		JPushInterface.setDebugMode(Contents.DEBUG);
		// TIME_TICK reaches only receivers registered by a running app, not manifest ones.
		registerReceiver(new DateTimeReceiver(), new IntentFilter(Intent.ACTION_TIME_TICK));
	}

}
