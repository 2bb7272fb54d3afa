/*
 * Receives JPush broadcasts and turns custom push messages into system notifications, stored
 * messages and EventBus events. onReceive sorts each broadcast by action: the registration id is
 * saved through Remember, custom messages go to getJson, and the other actions are only logged in
 * debug builds. getJson parses the JSON payload into a Message and picks a handler by its newsType
 * code. Each handler builds a notification with getNotificationBuilder, wraps a target activity in
 * a TaskStackBuilder PendingIntent, posts it under an id fixed per type (or taken from the order
 * id for 109), and then sets Remember flags and posts a NoticeEvent. Every event is a NoticeEvent,
 * and EventBus keeps only the last sticky event of each class, so a newer sticky notice replaces
 * the previous one for screens that register later.
 */
package com.dratetia.yaojs.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.exception.DbException;
import com.orhanobut.logger.Logger;
import com.dratetia.yaojs.R;
import com.dratetia.yaojs.bean.Message;
import com.dratetia.yaojs.bean.NoticeEvent;
import com.dratetia.yaojs.main.MyApplication;
import com.dratetia.yaojs.nav.activity.MainActivity;
import com.dratetia.yaojs.nav.activity.MemberActivity;
import com.dratetia.yaojs.nav.activity.member.MyNewActivity;
import com.dratetia.yaojs.nav.activity.member.OrganizingDataActivity;
import com.dratetia.yaojs.nav.activity.order.OrderDetailsFinishActivity;
import com.dratetia.yaojs.nav.activity.order.OrderDetailsServiceActivity;
import com.dratetia.yaojs.utils.Contents;
import com.dratetia.yaojs.utils.DialogUtils;
import com.dratetia.yaojs.utils.Remember;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	/**
	 * Builds a debug string with one "key, value" line per extra. The notification id is read as
	 * an int and the connection flag as a boolean because Bundle.getString returns null for values
	 * that are not strings, which would hide them in the log.
	 */
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (Contents.DEBUG)
			Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			// The registration id is kept in Remember under the key "channel_id"; nothing else
			// here reads it.
			Remember.putString("channel_id", regId);
			if (Contents.DEBUG) {
				DialogUtils.showTostshort(context, "push service started");
				Logger.e(regId + "++++++++++");
			}
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			if (Contents.DEBUG)
				Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			// Only custom messages reach getJson. Notifications that JPush displays itself are
			// just logged in the branches below, so they create no Message, flag or event.
			getJson(context, message);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			if (Contents.DEBUG)
				Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			if (Contents.DEBUG)
				Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			if (Contents.DEBUG)
				Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			if (Contents.DEBUG)
				Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// Read from the intent rather than the bundle, and false when the extra is absent.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			if (Contents.DEBUG)
				Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
		} else {
			if (Contents.DEBUG)
				Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * 105 配送订单提醒
	 * 106 订单接受消息提醒
	 * 103 订单取消消息提醒
	 * 109 报价提醒
	 * 400 其他
	 * 401, 402 账号审核
	 * 200 系统消息
	 * 403, 404 头像审核
	 *
	 * @param context
	 * @param message
	 */
	private void getJson(Context context, String message) {

		// Any JSONException drops the whole message without a notification. That includes a
		// missing "description", or a "jsonStr" that is not a JSON object. Messages lacking
		// "newsType" or "jsonStr" are ignored without a trace, and so is a 109 whose order id
		// does not end in three digits.
		try {
			// The payload must be an object holding newsType, description and a nested jsonStr
			// object; each branch below reads its own keys from jsonStr.
			JSONObject msgJson = new JSONObject(message);
			if (!msgJson.isNull("newsType") && !msgJson.isNull("jsonStr")) {
				String newsType = msgJson.getString("newsType");
				if (Contents.DEBUG)
					DialogUtils.showTostLong(context, "收到消息" + newsType);
				JSONObject jsonObject = msgJson.getJSONObject("jsonStr");

				Message rsMsg = new Message();
				rsMsg.setNewType(newsType);
				rsMsg.setContent(msgJson.getString("description"));
				// The timestamp uses the device's default time zone in the pattern yyyy-MM-dd
				// HH:mm:ss and is stored as text on the Message.
				long when = System.currentTimeMillis();
				Date date = new Date(when);
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String time = simpleDateFormat.format(date);
				rsMsg.setTimeStamp(time);


				// Every branch reads its keys before calling its handler, so a missing key throws
				// before any notification, flag or event is produced. All titles are the app name
				// except type 200, which carries its own.
				if ("105".equals(newsType)) {
					//抢单
					rsMsg.setTitle(context.getString(R.string.app_name));
					rsMsg.setOrder_id(jsonObject.getString("order_id"));

					robOrder(context, rsMsg);
				} else if ("106".equals(newsType) || "103".equals(newsType)) {
					rsMsg.setTitle(context.getString(R.string.app_name));
					rsMsg.setOrder_id(jsonObject.getString("order_id"));
					rsMsg.setOrderNo(jsonObject.getString("orderno"));

					confirmOrder(context, rsMsg);
				} else if ("401".equals(newsType) || "402".equals(newsType)) {
					rsMsg.setTitle(context.getString(R.string.app_name));
					auditNotice(context, rsMsg);
				}else if("403".equals(newsType) || "404".equals(newsType)){
					rsMsg.setTitle(context.getString(R.string.app_name));
					headAudit(context,rsMsg);
				} else if ("109".equals(newsType)) {
					rsMsg.setTitle(context.getString(R.string.app_name));
					rsMsg.setOrder_id(jsonObject.getString("order_id"));
					rsMsg.setMemName(jsonObject.getString("memName"));
					rsMsg.setMemAddress(jsonObject.getString("memAddress"));

					quotedPrice(context, rsMsg);
				} else if ("200".equals(newsType)) {
					// For 200 the jsonStr fields override what was read above: content becomes
					// sendNews in place of description, and newsTitle and sendUrl fill the title
					// and url.
					rsMsg.setTitle(jsonObject.getString("newsTitle"));
					rsMsg.setContent(jsonObject.getString("sendNews"));
					rsMsg.setUrl(jsonObject.getString("sendUrl"));
					// Stored before the notice goes out, so a resumed MyNewActivity reloads it; a
					// DbException only skips storage.
					try {
						MyApplication.dbUtils.save(rsMsg);
						List<Message> all = MyApplication.dbUtils.findAll(Message.class);
						if (Contents.DEBUG)
							Logger.e(all.size() + "");
						// Keeps the stored list near 50 rows. After each save, if there are more
						// than 50, the list is sorted by Message's own ordering and the row at
						// index 50 is deleted; for example, 51 rows sort to indexes 0 to 50, index
						// 50 goes, and 50 remain. Only one row is removed per save.
						if (all.size() > 50) {
							Collections.sort(all);
							Message m = all.get(50);
							MyApplication.dbUtils.delete(m);
						}
					} catch (DbException e) {
						e.printStackTrace();
					}
					systemNew(context, rsMsg);
				} else if ("400".equals(newsType)) {
					rsMsg.setTitle(context.getString(R.string.app_name));
					other(context, rsMsg);
				}else {
					if (Contents.DEBUG) {
						NoticeEvent event = new NoticeEvent("other", rsMsg.getContent());
						event.setTitle(newsType);
						EventBus.getDefault().post(event);
					}
				}
			}
		} catch (JSONException | NumberFormatException | IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 头像审核
	 *
	 * @param context
	 * @param rsMsg
	 */
	private void headAudit(Context context, Message rsMsg) {
		// Handles both 403 and 404 under the single notification id 403, so a newer review result
		// replaces the one still shown.
		NotificationCompat.Builder notificationBuilder = getNotificationBuilder(context, rsMsg);
		Intent intent = new Intent(context, MemberActivity.class);
		intent.putExtra("order_no", rsMsg.getOrderNo());
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		stackBuilder.addParentStack(MemberActivity.class);
		stackBuilder.addNextIntent(intent);
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(
				0, PendingIntent.FLAG_UPDATE_CURRENT);
		notificationBuilder.setContentIntent(resultPendingIntent);
		NotificationManager mNotificationManager = (NotificationManager)
				context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(403, notificationBuilder.build());

		// This event goes out with post rather than postSticky, so only subscribers registered at
		// that moment receive it. The type code is passed both to the constructor and as the
		// message.
		NoticeEvent event = new NoticeEvent("头像审核",rsMsg.getNewType());
		event.setMessage(rsMsg.getNewType());
		EventBus.getDefault().post(event);

	}

	/**
	 * 系统消息
	 *
	 * @param context
	 * @param rsMsg
	 */
	private void systemNew(Context context, Message rsMsg) {
		NotificationCompat.Builder notificationBuilder = getNotificationBuilder(context, rsMsg);
		// addParentStack adds the parents declared for MyNewActivity in the manifest, so Back from
		// the opened screen walks up that chain instead of leaving the app.
		Intent intent = new Intent(context, MyNewActivity.class);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		stackBuilder.addParentStack(MyNewActivity.class);
		stackBuilder.addNextIntent(intent);
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(
				0, PendingIntent.FLAG_UPDATE_CURRENT);
		notificationBuilder.setContentIntent(resultPendingIntent);
		NotificationManager mNotificationManager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Fixed id 200, so a later system message replaces the shown notification, while the
		// database keeps up to 50 of them.
		mNotificationManager.notify(200, notificationBuilder.build());

		NoticeEvent event = new NoticeEvent("系统消息", rsMsg.getContent());
		// The content text travels with the sticky event so a screen opened later can still show
		// the latest system message.
		EventBus.getDefault().postSticky(event);

	}

	/**
	 * 其他消息
	 *
	 * @param context
	 * @param rsMsg
	 */
	private void other(Context context, Message rsMsg) {
		NotificationCompat.Builder notificationBuilder = getNotificationBuilder(context, rsMsg);
		Intent intent = new Intent();
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		stackBuilder.addNextIntent(intent);
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(
				0, PendingIntent.FLAG_UPDATE_CURRENT);
		notificationBuilder.setContentIntent(resultPendingIntent);
		NotificationManager mNotificationManager = (NotificationManager)
				context.getSystemService(Context.NOTIFICATION_SERVICE);
		// All type-400 messages share id 400, so only the newest is shown.
		mNotificationManager.notify(400, notificationBuilder.build());

		NoticeEvent event = new NoticeEvent("万应送药", rsMsg.getContent());
		EventBus.getDefault().postSticky(event);
	}

	/**
	 * Handles a flat payload where newsType, order_id and orderno sit at the top level and the
	 * text arrives as a separate description argument. Null or empty input returns at once. It
	 * covers fewer types than getJson and adds 500.
	 */
	private void update(Context context, String description, String customContentString) {

		if (customContentString == null || "".equals(customContentString)) {
			return;
		}
		try {
			JSONObject msgJson = new JSONObject(customContentString);
			if (!msgJson.isNull("newsType")) {
				String newsType = msgJson.getString("newsType");
				Message rsMsg = new Message();
				rsMsg.setNewType(newsType);
				rsMsg.setContent(description);
				long when = System.currentTimeMillis();
				Date date = new Date(when);
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String time = simpleDateFormat.format(date);
				rsMsg.setTimeStamp(time);


				if ("105".equals(newsType)) {
					//抢单
					rsMsg.setTitle(context.getString(R.string.app_name));
					// Keys come from msgJson itself here, not from a nested jsonStr object as in
					// getJson.
					rsMsg.setOrder_id(msgJson.getString("order_id"));

					robOrder(context, rsMsg);
				} else if ("106".equals(newsType) || "103".equals(newsType)) {
					rsMsg.setTitle(context.getString(R.string.app_name));
					rsMsg.setOrder_id(msgJson.getString("order_id"));
					rsMsg.setOrderNo(msgJson.getString("orderno"));

					confirmOrder(context, rsMsg);
				} else if ("401".equals(newsType) || "402".equals(newsType)) {
					rsMsg.setTitle(context.getString(R.string.app_name));
					auditNotice(context, rsMsg);
				} else if ("109".equals(newsType)) {
					rsMsg.setTitle(context.getString(R.string.app_name));
					rsMsg.setOrder_id(msgJson.getString("order_id"));

					quotedPrice(context, rsMsg);
				} else if ("500".equals(newsType)) {
					try {
						MyApplication.dbUtils.save(rsMsg);
						List<Message> all = MyApplication.dbUtils.findAll(Message.class);
						if (Contents.DEBUG)
							Logger.e(all.size() + "");
					} catch (DbException e) {
						e.printStackTrace();
					}
				} else if ("400".equals(newsType)) {
					rsMsg.setTitle(context.getString(R.string.app_name));
					other(context, rsMsg);
				} else {
					if (Contents.DEBUG) {
						NoticeEvent event = new NoticeEvent("other", rsMsg.getContent());
						event.setTitle(newsType);
						EventBus.getDefault().post(event);
					}
				}
			}
		} catch (JSONException | NumberFormatException | IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shared by every handler. Title and text come from the Message, the LED blinks green 500 ms
	 * on and 1000 ms off, the vibration waits 0 ms and then runs 100 on, 200 off and 300 on, and
	 * the default notification sound plays. The caller adds the content intent and posts the
	 * notification.
	 */
	private NotificationCompat.Builder getNotificationBuilder(Context context, Message rsMsg) {
		return new NotificationCompat.Builder(context)
				.setSmallIcon(R.mipmap.ic_launcher)
				.setContentTitle(rsMsg.getTitle())
				.setContentText(rsMsg.getContent())
				.setLights(Color.GREEN, 500, 1000)
				.setVibrate(new long[]{0, 100, 200, 300})
				.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
	}

	private void robOrder(Context context, Message rsMsg) {
		NotificationCompat.Builder notificationBuilder = getNotificationBuilder(context, rsMsg);
		Intent intent = new Intent(context, MainActivity.class);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		stackBuilder.addParentStack(MainActivity.class);
		stackBuilder.addNextIntent(intent);
		// Request code 0 with FLAG_UPDATE_CURRENT means Android matches this PendingIntent by its
		// intents, ignoring extras. A later notice aimed at the same activity therefore reuses the
		// same PendingIntent and overwrites its extras with the newest ones.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(
				0, PendingIntent.FLAG_UPDATE_CURRENT);
		notificationBuilder.setContentIntent(resultPendingIntent);
		NotificationManager mNotificationManager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Fixed id 105, so a new delivery order replaces the notification of the previous one.
		mNotificationManager.notify(105, notificationBuilder.build());
		// isRobOrder is true after a delivery-order push; confirmOrder sets it to false for 106
		// and back to true for 103.
		Remember.putBoolean("isRobOrder", true);

		NoticeEvent event = new NoticeEvent("配送订单");
		event.setNumber(rsMsg.getOrderNo());
		EventBus.getDefault().postSticky(event);
	}

	private void quotedPrice(Context context, Message message) {
		NotificationCompat.Builder notificationBuilder = getNotificationBuilder(context, message);
		Intent intent = new Intent(context, MainActivity.class);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		stackBuilder.addParentStack(MainActivity.class);
		stackBuilder.addNextIntent(intent);
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(
				0, PendingIntent.FLAG_UPDATE_CURRENT);
		notificationBuilder.setContentIntent(resultPendingIntent);
		// For example, order id "A00457" gives "457" and notification id 457. An order id shorter
		// than three characters, or not ending in three digits, throws here and getJson drops it.
		NotificationManager mNotificationManager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// the last three digits of the order id serve as the notification id
		int id = Integer.parseInt(message.getOrder_id().substring(message.getOrder_id().length() - 3, message.getOrder_id().length()));
		mNotificationManager.notify(id, notificationBuilder.build());
		// A flag stored through Remember for the order list, set after the notification is posted.
		Remember.putBoolean("shouldRefreshOrderList", true);

		// The event's fields carry other data: message holds the order id, number holds the member
		// name and title holds the member address.
		NoticeEvent event = new NoticeEvent("报价");
		event.setMessage(message.getOrder_id());
		event.setNumber(message.getMemName());
		event.setTitle(message.getMemAddress());
		EventBus.getDefault().postSticky(event);
	}

	private void confirmOrder(Context context, Message rsMsg) {
		NotificationCompat.Builder notificationBuilder = getNotificationBuilder(context, rsMsg);
		// 106 and 103 differ in the isRobOrder value, the detail screen that opens, the
		// notification id and the event label. Both pass order_no in the intent and both put the
		// description text in the event's number field.
		if ("106".equals(rsMsg.getNewType())) {
			Remember.putBoolean("isRobOrder", false);
			Intent intent = new Intent(context, OrderDetailsServiceActivity.class);
			intent.putExtra("order_no", rsMsg.getOrderNo());
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
			stackBuilder.addParentStack(OrderDetailsServiceActivity.class);
			stackBuilder.addNextIntent(intent);
			// Because extras are ignored when matching PendingIntents, a second 106 replaces both
			// the notification (same id 106) and the order_no the tap delivers.
			PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(
					0, PendingIntent.FLAG_UPDATE_CURRENT);
			notificationBuilder.setContentIntent(resultPendingIntent);
			NotificationManager mNotificationManager =
					(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.notify(106, notificationBuilder.build());

			NoticeEvent event = new NoticeEvent("订单被接受", rsMsg.getNewType());
			event.setMessage(rsMsg.getOrderNo());
			event.setNumber(rsMsg.getContent());
			EventBus.getDefault().postSticky(event);
		} else {
			// The cancel path puts isRobOrder back to true, the same value robOrder sets.
			Remember.putBoolean("isRobOrder", true);
			Intent intent = new Intent(context, OrderDetailsFinishActivity.class);
			intent.putExtra("order_no", rsMsg.getOrderNo());
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
			stackBuilder.addParentStack(OrderDetailsFinishActivity.class);
			stackBuilder.addNextIntent(intent);
			PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(
					0, PendingIntent.FLAG_UPDATE_CURRENT);
			notificationBuilder.setContentIntent(resultPendingIntent);
			NotificationManager mNotificationManager =
					(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.notify(103, notificationBuilder.build());

			NoticeEvent event = new NoticeEvent("订单被取消");
			event.setMessage(rsMsg.getOrderNo());
			event.setNumber(rsMsg.getContent());
			EventBus.getDefault().postSticky(event);
		}
	}

	private void auditNotice(Context context, Message rsMsg) {
		NotificationCompat.Builder notificationBuilder = getNotificationBuilder(context, rsMsg);
		Intent intent = new Intent(context, OrganizingDataActivity.class);
		// audit_type carries 401 or 402 into OrganizingDataActivity, because both types share this
		// handler and the single notification id 401.
		intent.putExtra("audit_type", rsMsg.getNewType());
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		stackBuilder.addParentStack(OrganizingDataActivity.class);
		stackBuilder.addNextIntent(intent);
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(
				0, PendingIntent.FLAG_UPDATE_CURRENT);
		notificationBuilder.setContentIntent(resultPendingIntent);
		NotificationManager mNotificationManager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(401, notificationBuilder.build());
		// shouldRefresh is raised through Remember after the notification is posted, for code that
		// reads that key.
		Remember.putBoolean("shouldRefresh", true);

		// The type code fills both the event message and its number, so a subscriber can tell 401
		// from 402.
		NoticeEvent event = new NoticeEvent("账号审核", rsMsg.getNewType());
		event.setNumber(rsMsg.getNewType());
		EventBus.getDefault().postSticky(event);
	}
}
