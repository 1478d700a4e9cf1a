/*
 * Checks the reward information screen, which shows one row per reward rule with the rule's points
 * and the signed-in user's points from that rule. An unknown user gets a toast and no list.
 */
package com.melnevel.connect.insight;

import android.support.v7.widget.RecyclerView;

import com.melnevel.connect.R;
import com.melnevel.connect.rewardPointsInfo.RewardInfoActvity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class RewardInfoActvityTest extends InsightTest {

    @Test
    public void listsThePointsOfEachRuleAndTheUsersTotals() throws Exception {
        signInAnna();
        // Dated 300 days back yet counted, so the user column is not limited to a recent period.
        reward("1", "Registration", 10, 300 * DAY);
        reward("1", "Add_Topic", 5, 0);
        reward("1", "Add_Topic", 5, 0);
        reward("1", "Shared_for_Call", 5, 0);
        reward("1", "Shought_for_Call", 1, 0);
        reward("1", "Shought_for_Call", 1, 0);
        // Only user 1's rewards count: two topic rewards make 10 and two call-seeking rewards 2,
        // while user 2's reward is left out.
        reward("2", "Add_Topic", 5, 0);

        final RecyclerView rules = Robolectric.buildActivity(RewardInfoActvity.class).setup().get().findViewById(R.id.rv_reward);
        waitFor(() -> rules.getAdapter() != null);
        assertEquals("[Registration 10 10, Adding a topic 5 10, Topics you sought advice on 2 0, Topics you shared knowledge on 3 0, "
                        + "Adding a certificate 5 0, Adding a profile picture 5 0, Sharing knowledge in a chat 5 0, "
                        + "Seeking advice in a chat 1 0, Sharing knowledge on a call 5 5, Seeking advice on a call 1 2]",
                rows(rules, R.id.tv_activity, R.id.tv_rewards, R.id.tv_user_rewards));
    }

    @Test
    public void anUnknownUserIsTold() throws Exception {
        signInAnna();
        // Removing user 1's row makes the screen's user lookup fail.
        backend.store().table("users").remove(backend.store().find("users", "regId", "1"));
        final RewardInfoActvity screen = Robolectric.buildActivity(RewardInfoActvity.class).setup().get();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("No such user", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ((RecyclerView) screen.findViewById(R.id.rv_reward)).getAdapter());
    }
}
