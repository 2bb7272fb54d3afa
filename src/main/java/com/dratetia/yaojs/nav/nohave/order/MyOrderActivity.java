/*
 * Hosts three order pages in a ViewPager, whose adapter creates each fragment once and then reuses
 * it, with a tab strip titled from string resources. The activity owns three static lists that the
 * order fragments replace and append to directly: onCreate sets each one to a new empty list, and
 * onDestroy sets all three to null. The layout is given to BaseActivity through setLayoutID, and
 * the activity registers itself with ActivityManager and sets the toolbar title.
 */
package com.dratetia.yaojs.nav.nohave.order;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dratetia.yaojs.R;
import com.dratetia.yaojs.bean.DisMemberOrder;
import com.dratetia.yaojs.main.BaseActivity;
import com.dratetia.yaojs.main.BaseFragment;
import com.dratetia.yaojs.utils.ActivityManager;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity {

    @InjectView(R.id.my_order_tab)
    TabLayout myOrderTab;
    @InjectView(R.id.my_order_pager)
    ViewPager myOrderPager;
    /**
     * Each fragment is created lazily in getItem and kept here, so the pager gets the same
     * instance each time it asks for that position.
     */
    private WaitOrderFragment waitOrderFragment;
    private ServiceOrderFragment serviceOrderFragment;
    private FinishOrderFragment finishOrderFragment;
    /**
     * Static, so the fragments reach these lists without holding a reference to the activity. A
     * fragment may swap its list for a new one or set it to null, so any reader must allow for
     * null.
     */
    public static List<DisMemberOrder> orderEntitiesWait;
    public static List<DisMemberOrder> orderEntitiesService;
    public static List<DisMemberOrder> orderEntitiesFinish;

    @Override
    protected int setLayoutID() {
        return R.layout.activity_my_order;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection relies on super.onCreate having already set the layout given by setLayoutID;
        // otherwise the tab and pager lookups find nothing.
        ButterKnife.inject(this);

        myOrderPager.setAdapter(new MyOrderAdapter(getSupportFragmentManager()));
        // The adapter is set before setupWithViewPager so that the tabs can take their titles and
        // count from it.
        myOrderTab.setupWithViewPager(myOrderPager);
        ActivityManager.addActivity(this);
        setToolbarTitle(R.string.member_order);
        // The lists are set after the adapter, but the fragments only request data from onResume,
        // and a page-1 reply replaces its list in any case.
        orderEntitiesWait = new ArrayList<>();
        orderEntitiesService = new ArrayList<>();
        orderEntitiesFinish = new ArrayList<>();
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
            // Any position other than 0, 1 or 2 falls through and returns null; getCount returning
            // 3 keeps the pager within those positions.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    if (waitOrderFragment == null) {
                        waitOrderFragment = new WaitOrderFragment();
                    }
                    fragment = waitOrderFragment;
                    break;
                case 1:
                    if (serviceOrderFragment == null) {
                        serviceOrderFragment = new ServiceOrderFragment();
                    }
                    fragment = serviceOrderFragment;
                    break;
                case 2:
                    if (finishOrderFragment == null) {
                        finishOrderFragment = new FinishOrderFragment();
                    }
                    fragment = finishOrderFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = "not found";
            switch (position) {
                case 0:
                    title = getString(R.string.my_order_waiting);
                    break;
                case 1:
                    title = getString(R.string.my_order_service);
                    break;
                case 2:
                    title = getString(R.string.my_order_finish);
                    break;
            }
            return title;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
        // The static lists would otherwise keep the loaded order rows after the activity is gone;
        // once they are null, the next onCreate makes new empty ones.
        orderEntitiesWait = null;
        orderEntitiesService = null;
        orderEntitiesFinish = null;
    }

}
