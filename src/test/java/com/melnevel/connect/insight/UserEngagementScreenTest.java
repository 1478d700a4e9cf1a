/*
 * Opens the users board from the engagement screen's month page and checks the full user
 * leaderboard. Every user is listed by points, including one with none, and tapping a row opens a
 * profile.
 */
package com.melnevel.connect.insight;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.melnevel.connect.R;
import com.melnevel.connect.engagement.UserEngagementScreen;
import com.melnevel.connect.profile.ProfileActivity;
import com.melnevel.connect.referrealprofile.ReferralProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class UserEngagementScreenTest extends InsightTest {

    @Test
    public void userCardOpensTheWholeBoardAndEachRowItsProfile() throws Exception {
        signInAnna();
        reward("1", "Add_Topic", 15, 0);
        reward("2", "Add_Topic", 30, 0);
        reward("3", "Registration", 5, 0);

        Intent next = drillDown(1, R.id.user_view);
        assertEquals(UserEngagementScreen.class.getName(), next.getComponent().getClassName());

        UserEngagementScreen screen = Robolectric.buildActivity(UserEngagementScreen.class, next).setup().get();
        final RecyclerView users = item((RecyclerView) page(screen, 0).findViewById(R.id.recycler_view), 0).findViewById(R.id.user_recycler_view);
        // Four rows appear because user 4 has no rewards yet is still listed, last with 0 points
        // and rank 4.
        waitFor(() -> users.getAdapter().getItemCount() == 4);
        assertEquals("[Omar Haddad 30, Anna Berg 15, Priya Nair 5, Lucas Moreau 0]", rows(users, R.id.user_name, R.id.user_points));
        assertEquals("4", text(item(users, 3), R.id.user_rank_txt));

        // The signed-in user's own row, second with 15 points, opens the own profile screen.
        // Another user's row opens the referral profile with that user's referral id.
        item(users, 1).findViewById(R.id.ll_user_container).performClick();
        assertEquals(ProfileActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        item(users, 0).findViewById(R.id.ll_user_container).performClick();
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(ReferralProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("MEL1002", profile.getStringExtra("EXTRA_REFER_ID"));
    }
}
