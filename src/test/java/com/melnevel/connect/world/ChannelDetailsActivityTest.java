/*
 * Exercises the channel details and follower list screens through the follow flows: following a
 * public channel, asking to follow a private one that its admin approves, and leaving or being
 * removed. open() builds the details screen and waits until the follower count text ends with
 * "followers". label() returns the follow button's text, which the tests read as the state:
 * "Follow", "Unfollow", "Approval pending" or "Update". Rows in "follows" and "notifications"
 * confirm each change, and signIn switches users by regId between steps.
 */
package com.melnevel.connect.world;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.melnevel.connect.R;
import com.melnevel.connect.world.channelsdetails.ChannelDetailsActivity;
import com.melnevel.connect.world.channelsdetails.ChannelFollowListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChannelDetailsActivityTest extends WorldTest {

    private ChannelDetailsActivity open(String channelId) throws Exception {
        ChannelDetailsActivity screen = Robolectric.buildActivity(ChannelDetailsActivity.class,
                new Intent().putExtra("channelId", channelId)).setup().get();
        // Tests act only after the follower count ends with "followers", the sign that the channel
        // has loaded.
        waitFor(() -> ((TextView) screen.findViewById(R.id.channel_followcount)).getText().toString().endsWith("followers"));
        return screen;
    }

    private static String label(ChannelDetailsActivity screen) {
        return ((TextView) screen.findViewById(R.id.follow_status)).getText().toString();
    }

    private static RecyclerView posts(ChannelDetailsActivity screen) {
        return (RecyclerView) screen.findViewById(R.id.posts_recycler);
    }

    @Test
    public void followsAPublicChannelAndStillSeesItsPosts() throws Exception {
        // The channel is owned by regId "1" and opened by user "2", so the button starts as
        // Follow.
        String channel = channel("1", "Pipeline News", "Public");
        post(channel, "1", "Valve check on line 4", "N", 1000L);
        signIn("2");
        ChannelDetailsActivity screen = open(channel);
        assertEquals("Follow", label(screen));
        // header_name is looked up from the first row's root view, and it shows the channel name.
        assertEquals("Pipeline News", ((TextView) row(posts(screen), 0).getRootView().findViewById(R.id.header_name)).getText().toString());

        screen.findViewById(R.id.follow_ll).performClick();
        // the reply to the follow tells so and reloads the channel (a page loaded before may come in between)
        waitFor(() -> "You are now following this channel".equals(ShadowToast.getTextOfLatestToast()) && label(screen).equals("Unfollow"));
        // A follow on a public channel is stored as accepted right away.
        assertTrue(backend.store().where("follows", "channelId", channel).get(0).get("accepted").asBoolean());
        // The toast is asserted again after the wait to show it is still the latest one.
        assertEquals("You are now following this channel", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, posts(screen).getVisibility());
        assertEquals("Valve check on line 4", ((TextView) row(posts(screen), 0).findViewById(R.id.post_title)).getText().toString());
    }

    @Test
    public void aPrivateChannelWaitsForItsAdminToApprove() throws Exception {
        String channel = channel("1", "Board Room", "Private");
        signIn("2");
        ChannelDetailsActivity screen = open(channel);
        screen.findViewById(R.id.follow_ll).performClick();
        // On a private channel the follow only turns into a pending request.
        waitFor(() -> label(screen).equals("Approval pending"));
        // The request is a notification addressed to the owner (regId "1"), from the follower
        // (fromRegId "2"), with status Pending.
        ObjectNode request = backend.store().find("notifications", "type", "follow channel");
        assertEquals("1", request.get("regId").asText());
        assertEquals("2", request.get("fromRegId").asText());
        assertEquals("Pending", request.get("status").asText());

        signIn("1");
        ChannelDetailsActivity mine = open(channel);
        // The owner sees Update instead of a follow state.
        assertEquals("Update", label(mine));
        mine.findViewById(R.id.followers_list_ll).performClick();
        // The follower list is built from the intent the details screen started, so it gets that
        // screen's extras.
        ChannelFollowListActivity followers = Robolectric.buildActivity(ChannelFollowListActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) followers.findViewById(R.id.rv_users_list);
        TextView approve = (TextView) row(list, 0).findViewById(R.id.tv_approve_remove);
        assertEquals("Approve", approve.getText().toString());
        approve.performClick();
        waitFor(() -> backend.store().where("follows", "channelId", channel).get(0).get("accepted").asBoolean());
        // Once approved, the notification read earlier carries status "approve".
        assertEquals("approve", request.get("status").asText());
        // The row's action changes from Approve to Remove.
        waitFor(() -> ((TextView) row(list, 0).findViewById(R.id.tv_approve_remove)).getText().toString().equals("Remove"));
    }

    @Test
    public void aFollowerLeavesOrIsRemovedByTheAdmin() throws Exception {
        String channel = channel("1", "Board Room", "Private");
        // Two accepted followers are seeded, so one is still left for the admin to remove after
        // user "2" leaves.
        follow(channel, "2", true);
        follow(channel, "3", true);
        signIn("2");
        ChannelDetailsActivity screen = open(channel);
        assertEquals("Unfollow", label(screen));
        screen.findViewById(R.id.follow_ll).performClick();
        waitFor(() -> "You have unfollowed this channel".equals(ShadowToast.getTextOfLatestToast()) && label(screen).equals("Follow"));
        assertEquals("You have unfollowed this channel", ShadowToast.getTextOfLatestToast());

        signIn("1");
        // Here the list is built directly with only the channelId and channelType extras.
        ChannelFollowListActivity followers = Robolectric.buildActivity(ChannelFollowListActivity.class, new Intent()
                .putExtra("channelId", channel).putExtra("channelType", "Private")).setup().get();
        row((RecyclerView) followers.findViewById(R.id.rv_users_list), 0).findViewById(R.id.tv_approve_remove).performClick();
        // Removing a follower asks for confirmation, and the positive button confirms it.
        press(DialogInterface.BUTTON_POSITIVE);
        // The "follows" rows for the channel are empty only once both the unfollow and the removal
        // are saved.
        waitFor(() -> backend.store().where("follows", "channelId", channel).isEmpty());
    }
}
