/*
 * Hosts three tabbed pages in a ViewPager, built lazily by MyOrderAdapter and kept in this
 * fragment's fields so onHiddenChanged can reach them. Creating the view cancels every
 * notification the app has posted. Each time the fragment is shown again, every page that is
 * attached and visible is registered with the default EventBus if needed. It is then sent a
 * NoticeEvent carrying its own refresh text.
 */
package com.dratetia.yaojs.nav.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.yaojs.R;
import com.dratetia.yaojs.bean.NoticeEvent;
import com.dratetia.yaojs.main.BaseFragment;

import de.greenrobot.event.EventBus;

public class InformationFragment extends BaseFragment {

    TabLayout tabLayout;
    ViewPager viewPager;

    SkillFragment skillFragment;
    ProfessionFragment professionFragment;
    ExamFragment examFragment;

    /**
     * Valid indexes are 0 to 2, matching getCount, and tabLayout is set only in onCreateView, so
     * this works only after the view exists.
     */
    public void selectTab(int index) {
        tabLayout.getTabAt(index).select();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_information, container, false);

        tabLayout = (TabLayout) view.findViewById(R.id.my_order_tab_layout);
        viewPager = (ViewPager) view.findViewById(R.id.my_order_view_pager);

        // Pages are managed by this fragment's child manager, so they go and come back with its view.
        viewPager.setAdapter(new MyOrderAdapter(this, getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);

        // 取消通知
        NotificationManager nm = (NotificationManager) getActivity().getSystemService(
                Context.NOTIFICATION_SERVICE);
        // Cancels every notification this app has posted, not just ones about this screen.
        nm.cancelAll();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the fragment becomes shown; hiding it sends nothing.
        if (!hidden) {
            if (skillFragment != null && skillFragment.isAdded() && skillFragment.isVisible()) {
                EventBus bus = EventBus.getDefault();
                // Checking first keeps the same page from being registered twice when the fragment
                // is shown repeatedly.
                if (!bus.isRegistered(skillFragment)) {
                    bus.register(skillFragment);
                }
                bus.post(new NoticeEvent("刷新skill"));
            }
            if (professionFragment != null && professionFragment.isAdded() && professionFragment.isVisible()) {
                EventBus bus = EventBus.getDefault();
                if (!bus.isRegistered(professionFragment)) {
                    bus.register(professionFragment);
                }
                bus.post(new NoticeEvent("刷新profession"));
            }

            if (examFragment != null && examFragment.isAdded() && examFragment.isVisible()) {
                EventBus bus = EventBus.getDefault();
                if (!bus.isRegistered(examFragment)) {
                    bus.register(examFragment);
                }
                bus.post(new NoticeEvent("刷新exam"));
            }
        }
    }

    public static class MyOrderAdapter extends FragmentPagerAdapter {

        /**
         * The adapter writes the pages it creates back into these fields of the owner.
         */
        final InformationFragment owner;
        public MyOrderAdapter(InformationFragment owner, FragmentManager fm) {
            super(fm);
            this.owner = owner;
        }

        @Override
        public Fragment getItem(int position) {
            // A page is created once and then reused from the owner's field. A position outside 0
            // to 2 returns null.
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    if (owner.skillFragment == null){
                        owner.skillFragment = new SkillFragment();
                    }
                    fragment =  owner.skillFragment;
                    break;
                case 1:
                    if (owner.professionFragment == null){
                        owner.professionFragment = new ProfessionFragment();
                    }
                    fragment = owner.professionFragment;
                    break;
                case 2:
                    if (owner.examFragment == null){
                        owner.examFragment = new ExamFragment();
                    }
                    fragment = owner.examFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at three pages, one for each case handled by getItem and getPageTitle.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String s;
            switch (position) {
                case 0:
                    s = owner.getString(R.string.skill);
                    break;
                case 1:
                    s = owner.getString(R.string.profession);
                    break;
                case 2:
                    s = owner.getString(R.string.exam);
                    break;
                default:
                    // Returned only for a position outside 0 to 2.
                    s = "not found";
            }
            return s;
        }
    }
}
