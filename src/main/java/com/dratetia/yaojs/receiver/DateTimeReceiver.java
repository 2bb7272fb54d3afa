/*
 * Clears the stored job_code and setting_time once the current calendar day no longer matches the
 * day saved in setting_time. The check runs on each minute tick, and a "com.yjs.action.time"
 * broadcast with isSetting_time "1" tells listeners the setting was dropped.
 */
package com.dratetia.yaojs.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dratetia.yaojs.utils.Remember;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 当日期发生变化时清除设置的时间和job_code
 */

public class DateTimeReceiver extends BroadcastReceiver {
    // action: 时间发生改变
    private static final String ACTION_TIME_TICK = "android.intent.action.TIME_TICK";
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // 时间发生改变
        if (ACTION_TIME_TICK.equals(action)) {
            String job_code = Remember.getString("job_code", "");
            String time = Remember.getString("setting_time", "");
            if (job_code.equals("")||time.equals("")){//当前没有设置时间
                return;
            }
            // This layout puts the year at offsets 0-4, the month at 5-7 and the day at 8-10.
            // setting_time is cut at the same offsets, so it must share this layout.
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd,HH:mm");
            String nowTime = sdf.format(new Date());
            if (!time.substring(0, 4).equals(nowTime.substring(0, 4))||!time.substring(5, 7).equals(nowTime.substring(5, 7))||!time.substring(8, 10).equals(nowTime.substring(8, 10))){//时间日期发生了改变
                // With both values empty, later ticks return at the earlier check, so the
                // broadcast goes out once per cleared setting.
                Remember.putString("job_code","");
                Remember.putString("setting_time","");
                Intent intent1=new Intent();
                intent1.setAction("com.yjs.action.time");
                intent1.putExtra("isSetting_time", "1");
                context.sendBroadcast(intent1);

            }
        }
    }
}
