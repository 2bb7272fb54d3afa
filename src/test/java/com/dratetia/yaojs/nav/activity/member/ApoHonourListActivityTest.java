/*
 * Checks the rating and comments screen, opened directly with a rating extra as the member screen
 * passes it. The header is filled from the extra straight away, while the comment list and its
 * count arrive asynchronously for the user_id in Remember.
 */
package com.dratetia.yaojs.nav.activity.member;

import static com.dratetia.yaojs.Fixture.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dratetia.yaojs.Fixture;
import com.dratetia.yaojs.R;
import com.dratetia.yaojs.utils.Remember;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import me.gujun.android.taggroup.TagGroup;

@RunWith(RobolectricTestRunner.class)
public class ApoHonourListActivityTest {

    @Before
    public void setUp() {
        Fixture.reset();
        Remember.putString("user_id", "YS1001");
    }

    /** Opened as MemberFragment does, with the profile's star string. */
    private ApoHonourListActivity open(String rating) {
        // The rating is passed as a string; null models a profile that has no rating.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApoHonourListActivity.class).putExtra("rating", rating);
        return Robolectric.buildActivity(ApoHonourListActivity.class, intent).setup().get();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheRatingTheCountAndTheCommentsWithTags() {
        ApoHonourListActivity honour = open("4.5");
        // Read through the decor view. The score carries its unit suffix, and the bar holds the
        // same value as a float, so 4.5 shows as 4.5 stars.
        assertEquals("4.5分", text(honour.getWindow().getDecorView(), R.id.ratingCountTv));
        assertEquals(4.5f, ((RatingBar) honour.findViewById(R.id.totalRatingBar)).getRating(), 0);
        RecyclerView list = (RecyclerView) honour.findViewById(R.id.recyclerView);
        // Waits for three items and at least one laid-out child, so that getChildAt(0) below is
        // bound.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3 && list.getChildCount() > 0);
        assertEquals("(3次评价)", text(honour.getWindow().getDecorView(), R.id.commentTimesTv));
        View first = list.getChildAt(0);
        assertEquals("送药很快，药师讲解很耐心", text(first, R.id.commentContentTv));
        assertEquals("5分", text(first, R.id.commentScore));
        assertEquals(Arrays.asList("送药及时", "耐心细致"), Arrays.asList(((TagGroup) first.findViewById(R.id.tag_group)).getTags()));
        // no photo key: the avatar placeholder
        assertEquals(R.mipmap.icon_default_user_avatar,
                shadowOf(((ImageView) first.findViewById(R.id.comment_head)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void anUnsetRatingShowsFiveAndNoCommentsShowTheNoDataLayout() {
        // A user with no comments. The null rating falls back to five in the header.
        Remember.putString("user_id", "YS1003");
        ApoHonourListActivity honour = open(null);
        assertEquals("5分", text(honour.getWindow().getDecorView(), R.id.ratingCountTv));
        await(() -> honour.findViewById(R.id.noDataLayout).getVisibility() == View.VISIBLE);
    }
}
