/*
 * Creates a channel through its screen, walking each sub-step the way the screen hands it off. The
 * topic comes from SearchTopicActivity started for a result, the visibility from a dialog, and the
 * picture from a chooser followed by a gallery result. Results from started screens are fed back
 * with receiveResult, matched to the intent that started them. The saved "channels" row and the
 * uploaded image, fetched back from BASE_URL, are the outcome. A second test covers the name
 * rules.
 */
package com.melnevel.connect.world;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.melnevel.connect.R;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.world.createchannel.CreateChannelActivity;
import com.melnevel.connect.world.createchannel.SearchTopicActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CreateChannelActivityTest extends WorldTest {

    @Test
    public void createsAPrivateChannelWithTopicAndPicture() throws Exception {
        signIn("1");
        CreateChannelActivity screen = Robolectric.buildActivity(CreateChannelActivity.class).setup().get();

        // the topic, found by the search screen
        screen.findViewById(R.id.channel_topic).performClick();
        // The intent started for a result is used both to build the search screen and to route its
        // result back.
        Intent toSearch = shadowOf(screen).getNextStartedActivityForResult().intent;
        SearchTopicActivity search = Robolectric.buildActivity(SearchTopicActivity.class, toSearch).setup().get();
        ((EditText) search.findViewById(R.id.search_edit)).setText("Safe");
        // After "Safe" is typed, the first row is the Safety topic.
        row((RecyclerView) search.findViewById(R.id.recycler_view), 0).findViewById(R.id.ll_container).performClick();
        // The search screen's result code and intent are delivered to the create screen as its
        // activity result.
        shadowOf(screen).receiveResult(toSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("Safety", ((TextView) screen.findViewById(R.id.channel_topic)).getText().toString());

        // private
        screen.findViewById(R.id.channel_visibility).performClick();
        Dialog visibility = ShadowDialog.getLatestDialog();
        visibility.findViewById(R.id.private_radio).performClick();
        visibility.findViewById(R.id.ok_txt).performClick();
        assertEquals("Private", ((TextView) screen.findViewById(R.id.channel_visibility)).getText().toString());

        // a picture from the gallery
        Uri picture = galleryPicture("team.png");
        // CAMERA is granted before the picture button is pressed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        screen.findViewById(R.id.img_channel).performClick();
        // Chooser item 1 is taken, and the next intent started for a result is answered with a
        // gallery uri.
        chooseItem(1);
        Intent toGallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(toGallery, Activity.RESULT_OK, new Intent().setData(picture));

        ((EditText) screen.findViewById(R.id.channel_name)).setText("Safety Walks");
        ((EditText) screen.findViewById(R.id.channel_description)).setText("Where we walk the plant");
        screen.findViewById(R.id.create_channel_btn).performClick();
        // The screen finishes once the channel is saved.
        waitFor(screen::isFinishing);

        ObjectNode channel = backend.store().find("channels", "channelName", "Safety Walks");
        assertEquals("Private", channel.get("channelType").asText());
        // The Safety topic is stored by its id, "2".
        assertEquals("2", channel.get("topicId").asText());
        // regId holds the creator, the signed-in user "1".
        assertEquals("1", channel.get("regId").asText());
        String image = channel.get("channelImage").asText();
        assertFalse(image.isEmpty());
        // The stored image name is fetched from the server to show the upload holds data. read()
        // returns -1 on an empty stream.
        try (InputStream in = new URL(ApplicationContext.BASE_URL + "/images/" + image).openStream()) {
            assertTrue(in.read() >= 0);
        }
    }

    @Test
    public void aNameIsNeededAndATakenOneIsRefused() throws Exception {
        channel("2", "Canteen", "Public");
        signIn("1");
        CreateChannelActivity screen = Robolectric.buildActivity(CreateChannelActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.channel_description)).setText("Menus");
        screen.findViewById(R.id.create_channel_btn).performClick();
        // The missing name is refused at once, with no wait.
        assertEquals("Please enter a channel name", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.channel_name)).setText("canteen");
        screen.findViewById(R.id.create_channel_btn).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast().equals("A channel named canteen already exists"));
        assertFalse(screen.isFinishing());
        // Only the channel seeded at the start remains.
        assertEquals(1, backend.store().table("channels").size());
    }
}
