/*
 * Drives the world home screen's tabs and the feed shown in each. Explore lists all posts newest
 * first, following lists posts from followed channels, the acknowledge tab lists posts marked "Y",
 * and the channels tab groups channels in an expandable list. The tab helper polls through find
 * until the fragment of the wanted class exists and has a view, because the pager builds fragments
 * as it needs them. A second test checks that the explore feed shows 20 posts and loads the rest
 * when scrolled to its end.
 */
package com.melnevel.connect.world;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.melnevel.connect.R;
import com.melnevel.connect.world.channelsdetails.ChannelDetailsActivity;
import com.melnevel.connect.world.postdeatails.PostDetailsActivity;
import com.melnevel.connect.world.worldhome.AknowlwdgeScreenFragment;
import com.melnevel.connect.world.worldhome.ChannelsScreenFragment;
import com.melnevel.connect.world.worldhome.ExploreScreenFragment;
import com.melnevel.connect.world.worldhome.FollowingScreenFragment;
import com.melnevel.connect.world.worldhome.WorldActivity;
import com.melnevel.connect.world.worldhome.pojos.UserChannelsRespPojo;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WorldActivityTest extends WorldTest {

    /**
     * Fragments and their views appear only as the pager builds them, so this waits. find runs
     * again afterwards because the lambda's result is not kept.
     */
    private static <T extends Fragment> T tab(WorldActivity screen, Class<T> type) throws Exception {
        waitFor(() -> find(screen, type) != null && find(screen, type).getView() != null);
        return find(screen, type);
    }

    /**
     * Returns the first fragment of the given class held by the support fragment manager, or null
     * if there is none.
     */
    private static <T extends Fragment> T find(WorldActivity screen, Class<T> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static String title(RecyclerView feed, int position) throws Exception {
        return ((TextView) row(feed, position).findViewById(R.id.post_title)).getText().toString();
    }

    @Test
    public void theTabsShowTheFeedsAndTheChannels() throws Exception {
        String followed = channel("1", "Pipeline News", "Public");
        String other = channel("3", "Canteen", "Public");
        follow(followed, "2", true);
        post(followed, "1", "Please read the new valve rules", "Y", 2000L);
        post(other, "3", "Soup of the day", "N", 3000L);
        signIn("2");
        WorldActivity screen = Robolectric.buildActivity(WorldActivity.class).setup().get();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.world_pager);

        RecyclerView explore = (RecyclerView) tab(screen, ExploreScreenFragment.class).getView().findViewById(R.id.world_recycler);
        // Explore shows posts from both channels: the unfollowed channel's post at time 3000 comes
        // before the followed one at 2000.
        assertEquals("Soup of the day", title(explore, 0));
        assertEquals("Please read the new valve rules", title(explore, 1));
        RecyclerView following = (RecyclerView) tab(screen, FollowingScreenFragment.class).getView().findViewById(R.id.world_recycler);
        assertEquals("Please read the new valve rules", title(following, 0));
        // Following shows only the post from the channel user 2 follows.
        assertEquals(1, following.getAdapter().getItemCount());

        // Pages 2 and 3 are selected before the lookup so the pager builds those fragments.
        pager.setCurrentItem(2);
        RecyclerView toAcknowledge = (RecyclerView) tab(screen, AknowlwdgeScreenFragment.class).getView().findViewById(R.id.world_recycler);
        // The acknowledge tab holds the one post marked "Y".
        assertEquals("Please read the new valve rules", title(toAcknowledge, 0));
        assertEquals(1, toAcknowledge.getAdapter().getItemCount());

        pager.setCurrentItem(3);
        ExpandableListView channels = (ExpandableListView) tab(screen, ChannelsScreenFragment.class).getView().findViewById(R.id.channels_exp_list);
        waitFor(() -> channels.getExpandableListAdapter() != null);
        // Group 0 holds the followed channel and group 1 the other one, each read at child 0
        // through the adapter.
        assertEquals("Pipeline News", ((UserChannelsRespPojo.UserChannelList) channels.getExpandableListAdapter().getChild(0, 0)).getChannelName());
        assertEquals("Canteen", ((UserChannelsRespPojo.UserChannelList) channels.getExpandableListAdapter().getChild(1, 0)).getChannelName());

        // a channel opens its details
        channels.expandGroup(0);
        // Child view 0 is the group header, so after group 0 is expanded, the first channel row is
        // view 1.
        waitFor(() -> channels.getChildCount() > 1);
        channels.getChildAt(1).performClick();
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChannelDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(followed, details.getStringExtra("channelId"));

        // a post opens its details
        row(following, 0).findViewById(R.id.post_title).performClick();
        // The post tapped in the following feed must open with the id of the followed channel's
        // only post.
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(PostDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(backend.store().find("posts", "channelId", followed).get("id").asText(), opened.getStringExtra("postId"));
    }

    @Test
    public void scrollingToTheEndOfTheFeedLoadsTheNextPage() throws Exception {
        String channel = channel("1", "Pipeline News", "Public");
        // 22 posts at times 1000 to 22000, so "Notice 22" is the newest and two posts fall beyond
        // a first page of 20.
        for (int i = 1; i <= 22; i++) {
            post(channel, "1", "Notice " + i, "N", i * 1000L);
        }
        signIn("2");
        WorldActivity screen = Robolectric.buildActivity(WorldActivity.class).setup().get();
        RecyclerView explore = (RecyclerView) tab(screen, ExploreScreenFragment.class).getView().findViewById(R.id.world_recycler);
        assertEquals("Notice 22", title(explore, 0));
        assertEquals(20, explore.getAdapter().getItemCount());
        // Scrolling to index 19, the last loaded row, triggers the next page. After it loads, the
        // list holds all 22 posts, with the oldest, "Notice 1", at index 21.
        explore.scrollToPosition(19);
        waitFor(() -> explore.getAdapter().getItemCount() == 22);
        assertEquals("Notice 1", title(explore, 21));
    }
}
