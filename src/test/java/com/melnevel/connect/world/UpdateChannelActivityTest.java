/*
 * Follows the channel admin from the channel details screen to the update screen and checks the
 * channel as stored afterwards. On the update screen, the name is prefilled, a gallery picture is
 * picked, and the name and description are changed. The test simulates the picture pick: it grants
 * the camera permission, chooses item 1 of the picture dialog, and returns a content uri served by
 * WorldTest.Gallery as the activity result.
 */
package com.melnevel.connect.world;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.melnevel.connect.R;
import com.melnevel.connect.world.channelsdetails.ChannelDetailsActivity;
import com.melnevel.connect.world.createchannel.UpdateChannelActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

public class UpdateChannelActivityTest extends WorldTest {

    @Test
    public void theAdminRenamesTheChannelAndChangesItsPicture() throws Exception {
        String id = channel("1", "Pipeline News", "Public");
        signIn("1");
        ChannelDetailsActivity details = Robolectric.buildActivity(ChannelDetailsActivity.class,
                new Intent().putExtra("channelId", id)).setup().get();
        TextView action = (TextView) details.findViewById(R.id.follow_status);
        // For the channel's admin, the follow button reads Update, and its container opens the
        // update screen.
        waitFor(() -> action.getText().toString().equals("Update"));
        details.findViewById(R.id.follow_ll).performClick();
        UpdateChannelActivity screen = Robolectric.buildActivity(UpdateChannelActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        EditText name = (EditText) screen.findViewById(R.id.channel_name);
        assertEquals("Pipeline News", name.getText().toString());

        // Granted before the picture tap so the flow can proceed without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        screen.findViewById(R.id.img_channel).performClick();
        // Item 1 of the picture dialog leads to a gallery request. That request is answered with
        // RESULT_OK and a 40x30 png written to the cache directory.
        chooseItem(1);
        Intent toGallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(toGallery, Activity.RESULT_OK, new Intent().setData(galleryPicture("line4.png")));
        name.setText("Pipeline Weekly");
        ((EditText) screen.findViewById(R.id.channel_description)).setText("Every Friday");
        screen.findViewById(R.id.update_channel_btn).performClick();
        waitFor(screen::isFinishing);

        ObjectNode channel = backend.store().find("channels", "id", id);
        assertEquals("Pipeline Weekly", channel.get("channelName").asText());
        assertEquals("Every Friday", channel.get("channelDesc").asText());
        // The type stays Public because the form did not change it. channelImage must now hold a
        // value, where the channel was created with an empty one.
        assertEquals("Public", channel.get("channelType").asText());
        assertNotEquals("", channel.get("channelImage").asText());
    }
}
