/*
 * Shows the locally stored push messages as a sorted list, or an empty-state layout when there are
 * none, and lets the user clear them all from the toolbar button. Messages are read from
 * MyApplication.dbUtils, the same table the delete dialog empties. The list is reloaded whenever a
 * NoticeEvent for system messages reaches onEventMainThread. Opening the screen or receiving such
 * an event also cancels notification 200.
 */
package com.dratetia.yaojs.nav.activity.member;

import android.app.NotificationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lidroid.xutils.exception.DbException;
import com.dratetia.yaojs.R;
import com.dratetia.yaojs.adapter.NewAdpter;
import com.dratetia.yaojs.bean.Message;
import com.dratetia.yaojs.bean.NoticeEvent;
import com.dratetia.yaojs.main.BaseActivity;
import com.dratetia.yaojs.main.MyApplication;
import com.dratetia.yaojs.utils.ActivityManager;
import com.dratetia.yaojs.utils.DialogUtils;

import java.util.Collections;
import java.util.List;

public class MyNewActivity extends BaseActivity {
    Toolbar toolbar;
    RecyclerView mRecyclerView;
    LinearLayout noNewLayout;
    ImageButton deleteBtn;

    @Override
    protected int setLayoutID() {
        return R.layout.activity_my_new;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.my_new);
        // The toolbar menu button serves as the delete button. hideMenu is called whenever the
        // list is empty and showMenu otherwise.
        deleteBtn = getToolbarMenu();
        mRecyclerView = (RecyclerView) findViewById(R.id.new_recyclerView);
        noNewLayout = (LinearLayout) findViewById(R.id.activity_mynew_no_new_layout);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Cancels the notification with id 200 on entry.
        mNotificationManager.cancel(200);

        //查询所有消息
        try {

            List<Message> newList = MyApplication.dbUtils.findAll(Message.class);
            // A null result and an empty result both lead to the empty state.
            if(newList == null || newList.size() == 0){
                hideMenu();
                noNewLayout.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }else {
                showMenu();
                // The order comes from Message's compareTo, and the list is sorted in place before
                // the adapter receives it.
                Collections.sort(newList);
                noNewLayout.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                mRecyclerView.setAdapter(new NewAdpter(this, newList));
            }
        } catch (DbException e) {
            // On a database error the views keep their layout defaults, and the error is only
            // printed.
            e.printStackTrace();
        }

        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A positive answer deletes every Message row; a negative answer only dismisses
                // the dialog.
                DialogUtils.showSimpleDialog(MyNewActivity.this, "删除消息", "是否清空", "是", "否", new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        try {
                            //清空数据
                            MyApplication.dbUtils.deleteAll(Message.class);
                            //隐藏删除按钮，显示没有消息布局
                            hideMenu();
                            // The adapter keeps its old rows but is hidden. A later event or
                            // reopening the screen rebuilds it from the now empty table.
                            noNewLayout.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        } catch (DbException e) {
                            // If deletion fails the views are left unchanged, yet the dialog still
                            // closes below.
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                }, false);
            }
        });
        ActivityManager.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity(this);
    }

    //收到推送消息，更新界面
    public void onEventMainThread(NoticeEvent event) {
        // Only the system-message action triggers a refresh, and other actions are ignored.
        // Putting the constant first makes a null action simply not match.
        if ("系统消息".equals(event.getAction())) {

            Handler handler = new Handler();
            // A second cancel after 3000 ms also removes notification 200 if it is posted again
            // within that delay.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    mNotificationManager.cancel(200);
                }
            }, 3000);

            try {
                // Same reload as in onCreate: the whole table is read again and a new adapter
                // replaces the old one.
                List<Message> newList = MyApplication.dbUtils.findAll(Message.class);
                if(newList == null || newList.size() == 0){
                    hideMenu();
                    noNewLayout.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                }else {
                    showMenu();
                    Collections.sort(newList);
                    noNewLayout.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mRecyclerView.setAdapter(new NewAdpter(this, newList));
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }
}
