/*
 * Shows three tabbed pages in a ViewPager bound to a TabLayout, which takes its tab labels from
 * the adapter's page titles. Each page's fragment is created on first request and kept in a field
 * of the activity, so the adapter returns the same instance for a position each time. Opening the
 * screen also cancels the notifications this app is showing.
 */
package com.dratetia.yaojs.nav.activity.member;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dratetia.yaojs.R;
import com.dratetia.yaojs.main.BaseActivity;
import com.dratetia.yaojs.main.BaseFragment;
import com.dratetia.yaojs.nav.fragment.AllFragment;
import com.dratetia.yaojs.nav.fragment.DataFragment;
import com.dratetia.yaojs.nav.fragment.SttFragment;

/**
 * 流水
 */
public class TransDetailActivity extends BaseActivity {
    @InjectView(R.id.detail_tab)            TabLayout detailTab;
    @InjectView(R.id.detail_pager)          ViewPager detailPager;

    DataFragment dataFragment;
    AllFragment allFragment;
    SttFragment sttFragment;

    @Override
    protected int setLayoutID() {
        return R.layout.activity_transaction_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.inject(this);
        setToolbarTitle("我的明细");

        detailPager.setAdapter(new DetailAdapter(this, getSupportFragmentManager()));
        detailTab.setupWithViewPager(detailPager);

        // cancelAll clears every notification this app has posted, not only ones about these
        // details.
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
    }

    /**
     * Static, so it reaches the activity only through the explicit field, which it needs for the
     * string resources and the fragment fields.
     */
    static class DetailAdapter extends FragmentPagerAdapter {
        final TransDetailActivity activity;

        public DetailAdapter(TransDetailActivity activity,FragmentManager fm) {
            super(fm);
            this.activity = activity;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions 0 to 2 map to the three title_detail resources in order. getCount keeps
            // the pager within that range, so the pager never reaches the default label.
            String title;
            switch (position) {
                case 0: {
                    title = activity.getString(R.string.title_detail_data);
                    break;
                }
                case 1: {
                    title = activity.getString(R.string.title_detail_all);
                    break;
                }
                case 2: {
                    title = activity.getString(R.string.title_detail_stt);
                    break;
                }
                default: {
                    title = "not found";
                    break;
                }
            }
            return title;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter asks for a fragment only when its manager has none for that
            // position. The activity fields make repeated calls for one position return the same
            // object. Any other position returns null.
            BaseFragment fragment = null;
            switch (position) {
                case 0: {
                    if (activity.dataFragment == null) {
                        activity.dataFragment = new DataFragment();
                    }
                    fragment = activity.dataFragment;
                    break;
                }
                case 1: {
                    if (activity.allFragment == null) {
                        activity.allFragment = new AllFragment();
                    }
                    fragment = activity.allFragment;
                    break;
                }
                case 2: {
                    if (activity.sttFragment == null) {
                        activity.sttFragment = new SttFragment();
                    }
                    fragment = activity.sttFragment;
                    break;
                }
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

    }
}
