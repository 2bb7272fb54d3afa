/*
 * Hosts a two-page screen: a ViewPager fed by MyOrderAdapter, with the rob-order page at index 0
 * and the order page at index 1, and a tab strip that takes its titles from the same pager.
 * onCreate registers the activity with ActivityManager, clears every pending notification and
 * opens MemberActivity when the toolbar image is tapped; onDestroy removes the registration. The
 * back key arms a two-second window through the static isExit flag, and a second press inside that
 * window finishes every registered activity and ends the process.
 */
package com.dratetia.yaojs.nav.nohave;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dratetia.yaojs.R;
import com.dratetia.yaojs.main.BaseFragment;
import com.dratetia.yaojs.nav.activity.MemberActivity;
import com.dratetia.yaojs.nav.fragment.OrderFragment;
import com.dratetia.yaojs.nav.fragment.RobOrderFragment;
import com.dratetia.yaojs.utils.ActivityManager;

import java.util.Timer;
import java.util.TimerTask;

public class NoMainActivity extends AppCompatActivity {

    @InjectView(R.id.nav_main_tab)
    TabLayout myTab;
    @InjectView(R.id.nav_main_pager)
    ViewPager myPager;
    @InjectView(R.id.main_toolbar_member)
    ImageView memberImage;

    /**
     * Each field is created lazily by the adapter and then reused, so each page index maps to one
     * fragment instance per activity instance.
     */
    private RobOrderFragment robOrderFragment;
    private OrderFragment orderFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run after setContentView, because the injector finds the views in the inflated
        // layout; the three view fields are null until this returns.
        ButterKnife.inject(this);

        myPager.setAdapter(new MyOrderAdapter(getSupportFragmentManager()));
        // setupWithViewPager reads the page count and titles from the adapter, so the adapter has
        // to be set before this call.
        myTab.setupWithViewPager(myPager);
        ActivityManager.addActivity(this);
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels all notifications this app has posted, not only order notifications, each time
        // the activity is created.
        mNotificationManager.cancelAll();//清除通知
        memberImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NoMainActivity.this,MemberActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 这里对fragment进行适配
     */
    public class MyOrderAdapter extends FragmentPagerAdapter {

        public MyOrderAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 or 1 falls through and returns null; getCount returning 2
            // keeps the pager to those two positions.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    if (robOrderFragment == null) {
                        robOrderFragment = new RobOrderFragment();
                    }
                    fragment = robOrderFragment;
                    break;
                case 1:
                    if (orderFragment == null) {
                        orderFragment = new OrderFragment();
                    }
                    fragment = orderFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = "not found";
            switch (position) {
                case 0:
                    title = getString(R.string.main_rob_order);
                    break;
                case 1:
                    title = getString(R.string.main_order);
                    break;
            }
            return title;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity(this);
        // Runs after the ActivityManager entry is removed, and sets the injected view fields back
        // to null.
        ButterKnife.reset(this);
    }

    /**
     * Static, so the armed state belongs to the class, not to one activity instance; the timer
     * thread clears it while the UI thread reads and sets it.
     */
    private static Boolean isExit = false;

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }
        return false;
    }

    private void exitBy2Click() {
        Timer tExit;
        // The first press sets the flag, shows a hint and schedules a reset after 2000 ms.
        // Example: presses at 0 ms and 1500 ms exit the app; presses at 0 ms and 2500 ms only show
        // the hint twice, since the flag was cleared at 2000 ms.
        if (isExit == false) {
            isExit = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            // This activity is removed from the registry before the others are finished; it then
            // finishes itself, and System.exit ends the process.
            ActivityManager.removeActivity(this);
            ActivityManager.finishAllActivity();
            finish();
            System.exit(0);
        }
    }
}
