/*
 * Robolectric tests of the label editor. setUp empties the Label table and caches a user whose
 * sign is 热情, so the screen opens with that sign followed by four suggestions. The helpers read
 * the texts of the rows laid out in the RecyclerView, and add a label by typing it and pressing
 * the add button. The tests check adding, deleting, the two-character minimum, the six-label
 * maximum, and that submitting saves the rows in their shown order.
 */
package com.dratetia.yaojs.nav.activity.member;

import static com.dratetia.yaojs.Fixture.await;
import static com.dratetia.yaojs.Fixture.awaitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.dratetia.yaojs.Fixture;
import com.dratetia.yaojs.R;
import com.dratetia.yaojs.bean.Label;
import com.dratetia.yaojs.bean.User;
import com.dratetia.yaojs.utils.ACache;
import com.dratetia.yaojs.utils.Remember;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MemberLabelActivityTest {
    private MemberLabelActivity screen;

    @Before
    public void setUp() {
        Fixture.reset();
        Remember.putString("user_id", "YS1001");
        DataSupport.deleteAll(Label.class);
        User user = new User();
        user.setSign("热情");
        ACache.get(RuntimeEnvironment.getApplication()).put("user", user);
        screen = Robolectric.buildActivity(MemberLabelActivity.class).setup().get();
    }

    /**
     * Reads child views in layout order, so the result follows what is on screen rather than the
     * adapter's data.
     */
    private List<String> shown() {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.labelRecyclerView);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.item_label)).getText().toString());
        return texts;
    }

    private void add(String text) {
        ((EditText) screen.findViewById(R.id.edit_store_label)).setText(text);
        screen.findViewById(R.id.addLabel).performClick();
    }

    @Test
    public void startsFromProfileAndSuggestionsAddsDeletesAndSaves() {
        await(() -> shown().size() == 5);
        assertEquals(Arrays.asList("热情", "耐心细致", "送药及时", "专业可靠", "其它"), shown());
        add("用药指导");
        await(() -> shown().size() == 6);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.labelRecyclerView);
        // Child 4 is 其它, counting from 热情 at 0, so deleting it leaves the other four starting rows
        // followed by the new 用药指导.
        list.getChildAt(4).findViewById(R.id.item_delete).performClick();
        await(() -> shown().equals(Arrays.asList("热情", "耐心细致", "送药及时", "专业可靠", "用药指导")));

        screen.findViewById(R.id.edit_store_submit).performClick();
        assertTrue(screen.isFinishing());
        List<String> saved = new ArrayList<>();
        for (Label l : DataSupport.findAll(Label.class)) saved.add(l.getApo_label());
        // The stored Label rows must match the final list in both content and order.
        assertEquals(shown(), saved);
    }

    @Test
    public void aLabelNeedsTwoCharactersAndAtMostSixAreKept() {
        await(() -> shown().size() == 5);
        add("暖");
        awaitShown("请输入两个以上的字符");
        // A refused one-character label stays in the field for correction.
        assertEquals("暖", ((EditText) screen.findViewById(R.id.edit_store_label)).getText().toString());
        add("用药指导");
        add("上门服务");
        awaitShown("您最多只能添加六个标签");
        await(() -> shown().size() == 6);
        // The field ends empty after the refused 上门服务 as well as after the accepted 用药指导, while
        // the list stays at six.
        assertEquals("", ((EditText) screen.findViewById(R.id.edit_store_label)).getText().toString());
    }
}
