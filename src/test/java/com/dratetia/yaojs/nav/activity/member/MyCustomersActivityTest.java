/*
 * Robolectric test of the customer list. With a user id set and the local CollectMembers table
 * emptied, the screen fetches three customers, shows them and stores them locally. It opens one in
 * CustomerInfoActivity, passing the customer as a serializable extra. Pausing and resuming the
 * controller makes the screen fetch again, and the test checks that the local table still holds
 * each customer once.
 */
package com.dratetia.yaojs.nav.activity.member;

import static com.dratetia.yaojs.Fixture.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dratetia.yaojs.Fixture;
import com.dratetia.yaojs.R;
import com.dratetia.yaojs.bean.CollectMembers;
import com.dratetia.yaojs.nav.activity.chat.CustomerInfoActivity;
import com.dratetia.yaojs.utils.Remember;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MyCustomersActivityTest {

    @Before
    public void setUp() {
        Fixture.reset();
        Remember.putString("user_id", "YS1001");
        DataSupport.deleteAll(CollectMembers.class);
    }

    @Test
    public void listsTheCustomersKeepsThemLocallyAndOpensOne() {
        ActivityController<MyCustomersActivity> controller = Robolectric.buildActivity(MyCustomersActivity.class).setup();
        MyCustomersActivity customers = controller.get();
        RecyclerView list = (RecyclerView) customers.findViewById(R.id.mRecyclerView);
        // The adapter check guards the later getAdapter use, and the count waits until all three
        // rows are laid out.
        await(() -> list.getAdapter() != null && list.getChildCount() == 3);
        assertEquals("老客户", ((TextView) list.getChildAt(0).findViewById(R.id.my_customers_name)).getText().toString());
        assertEquals("周女士", ((TextView) list.getChildAt(1).findViewById(R.id.my_customers_name)).getText().toString());
        assertEquals(3, DataSupport.findAll(CollectMembers.class).size());

        // Clicking the first row, 老客户, must pass member M001, and the info screen built from that
        // intent shows the same name.
        list.getChildAt(0).findViewById(R.id.item_customers).performClick();
        Intent info = shadowOf(customers).getNextStartedActivity();
        assertEquals(CustomerInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("M001", ((CollectMembers) info.getSerializableExtra("customer")).getMemberId());
        CustomerInfoActivity shown = Robolectric.buildActivity(CustomerInfoActivity.class, info).setup().get();
        assertEquals("老客户", ((TextView) shown.findViewById(R.id.customer_info_name)).getText().toString());

        // back on the list: fetched again, each customer still stored once
        RecyclerView.Adapter<?> before = list.getAdapter();
        controller.pause().resume();
        // The adapter captured before the pause lets this wait tell that the refetch installed a
        // new one.
        await(() -> list.getAdapter() != before && list.getChildCount() == 3);
        // M002 appearing once and the total staying at three shows that a repeated fetch updates
        // stored customers instead of adding copies.
        assertEquals(1, DataSupport.where("memberId = ?", "M002").find(CollectMembers.class).size());
        assertEquals(3, DataSupport.findAll(CollectMembers.class).size());
    }
}
