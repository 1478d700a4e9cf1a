/*
 * Opens the channel search from the channels tab of the world screen. Checks that it lists every
 * channel, public or private, that typing text filters the list by name without regard to case,
 * and that the chosen channel opens with its id as the channelId extra.
 */
package com.melnevel.connect.world;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.melnevel.connect.R;
import com.melnevel.connect.world.channelsdetails.ChannelDetailsActivity;
import com.melnevel.connect.world.newpost.SearchChannelActivity;
import com.melnevel.connect.world.worldhome.WorldActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SearchChannelActivityTest extends WorldTest {

    @Test
    public void theChannelsTabFindsAnyChannelByNameAndOpensIt() throws Exception {
        channel("1", "Pipeline News", "Public");
        String canteen = channel("3", "Canteen", "Public");
        channel("4", "Board Room", "Private");
        signIn("1");
        WorldActivity world = Robolectric.buildActivity(WorldActivity.class).setup().get();
        ((android.support.v4.view.ViewPager) world.findViewById(R.id.world_pager)).setCurrentItem(3);
        waitFor(() -> world.findViewById(R.id.ll_search_channel) != null);
        world.findViewById(R.id.ll_search_channel).performClick();
        SearchChannelActivity screen = Robolectric.buildActivity(SearchChannelActivity.class,
                shadowOf(world).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        // Waiting for row 2 makes sure all three channels are loaded before counting. That
        // includes the private channel, which user 1 does not run.
        row(list, 2);
        assertEquals(3, list.getAdapter().getItemCount());

        ((EditText) screen.findViewById(R.id.search_edit)).setText("cant");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Canteen", ((TextView) row(list, 0).findViewById(R.id.channel_name)).getText().toString());
        row(list, 0).findViewById(R.id.ll_container).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChannelDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(canteen, opened.getStringExtra("channelId"));
    }
}
