/*
 * Posts through the new-post screen in each way it takes content: typed text with a gallery
 * picture, a document from the file picker, a document from a cloud storage content provider, and
 * a link shared in from another app. The channel is chosen through SearchChannelActivity, or
 * through choose(), which hands a result straight back. Each test checks the saved "posts" row and
 * its first attachment. A local HttpServer serves the linked page, so the screen can read its
 * title and og:image for the preview.
 */
package com.melnevel.connect.world;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.melnevel.connect.R;
import com.melnevel.connect.world.newpost.NewPostActivity;
import com.melnevel.connect.world.newpost.SearchChannelActivity;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewPostActivityTest extends WorldTest {

    @Test
    public void postsAPictureToAChosenChannel() throws Exception {
        // User "1" owns Pipeline News and user "2" follows it, while Canteen belongs to user "3".
        String channel = channel("1", "Pipeline News", "Public");
        channel("3", "Canteen", "Public");
        follow(channel, "2", true);
        signIn("1");
        NewPostActivity screen = Robolectric.buildActivity(NewPostActivity.class).setup().get();

        screen.findViewById(R.id.input_search).performClick();
        Intent toSearch = shadowOf(screen).getNextStartedActivityForResult().intent;
        SearchChannelActivity search = Robolectric.buildActivity(SearchChannelActivity.class, toSearch).setup().get();
        RecyclerView channels = (RecyclerView) search.findViewById(R.id.recycler_view);
        // row() is called once before counting, so the count is read after the list has its rows.
        row(channels, 0);
        // Only one channel is offered, Pipeline News, and not the Canteen channel owned by another
        // user.
        assertEquals(1, channels.getAdapter().getItemCount());
        row(channels, 0).findViewById(R.id.ll_container).performClick();
        shadowOf(screen).receiveResult(toSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("Pipeline News", ((TextView) screen.findViewById(R.id.input_search)).getText().toString());

        ((EditText) screen.findViewById(R.id.new_post_description)).setText("New valve on line 4 #safety");
        // The settings button is pressed before the mandatory checkbox is ticked.
        screen.findViewById(R.id.settings_img).performClick();
        ((CheckBox) screen.findViewById(R.id.mendetory_checkbox)).setChecked(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        screen.findViewById(R.id.camera_btn).performClick();
        // Chooser item 1 is taken, and the gallery request is answered with a picture uri.
        chooseItem(1);
        Intent toGallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(toGallery, Activity.RESULT_OK, new Intent().setData(galleryPicture("valve.png")));
        screen.findViewById(R.id.post_btn).performClick();
        waitFor(screen::isFinishing);

        ObjectNode post = backend.store().find("posts", "channelId", channel);
        assertEquals("New valve on line 4 #safety", post.get("title").asText());
        assertEquals("Y", post.get("acknowledge").asText());
        // The tag "#safety" in the text is stored as "safety".
        assertEquals("safety", post.get("tags").get(0).asText());
        JsonNode attachment = post.get("attachments").get(0);
        assertEquals("image", attachment.get("attchmentType").asText());
        assertFalse(attachment.get("attachmenturl").asText().isEmpty());
        // The follower "2" gets a "post" notification.
        assertEquals("2", backend.store().find("notifications", "type", "post").get("regId").asText());
    }

    @Test
    public void aDocumentFromCloudStorageIsPosted() throws Exception {
        // The document is served through the test's Gallery provider, registered under the storage
        // authority that the content uri names.
        deviceDocument("rules.pdf", "%PDF-1.4 rules");
        Robolectric.setupContentProvider(Gallery.class, "com.google.android.apps.docs.storage");
        JsonNode attachment = postDocument(Uri.parse("content://com.google.android.apps.docs.storage/rules.pdf"));
        // The stored address keeps the .pdf ending.
        assertTrue(attachment.get("attachmenturl").asText().endsWith(".pdf"));
    }

    /** the channel chosen in the channel search, as it hands it back */
    private static void choose(NewPostActivity screen, String channelId, String name) {
        // The search screen is never built: the result intent carries just channelId and
        // channelName.
        screen.findViewById(R.id.input_search).performClick();
        Intent toSearch = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(toSearch, Activity.RESULT_OK,
                new Intent().putExtra("channelId", channelId).putExtra("channelName", name));
    }

    @Test
    public void aSharedLinkIsPostedWithItsPreview() throws Exception {
        // Port 0 lets the system pick a free port, and the address is built from the port actually
        // bound.
        HttpServer site = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        String address = "http://localhost:" + site.getAddress().getPort();
        site.createContext("/", exchange -> {
            // The page gives a title and an og:image that points back to the same server.
            byte[] page = ("<html><head><title>Valve makers</title><meta property=\"og:image\" content=\""
                    + address + "/valve.png\"></head><body>Valves</body></html>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            // The body length is known, so the response is sent with a fixed Content-Length.
            exchange.sendResponseHeaders(200, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
        });
        site.start();
        try {
            String channel = channel("1", "Pipeline News", "Public");
            signIn("1");
            // A plain text ACTION_SEND whose text has words before the link. The preview must pick
            // out the link from that text.
            NewPostActivity screen = Robolectric.buildActivity(NewPostActivity.class, new Intent(Intent.ACTION_SEND)
                    .setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Worth a look " + address + "/news")).setup().get();
            // The preview title is the page's title element.
            waitFor(() -> ((TextView) screen.findViewById(R.id.share_post_title)).getText().toString().equals("Valve makers"));
            assertEquals(address + "/news", ((TextView) screen.findViewById(R.id.share_post_url)).getText().toString());

            choose(screen, channel, "Pipeline News");
            screen.findViewById(R.id.post_btn).performClick();
            waitFor(screen::isFinishing);
            JsonNode attachment = backend.store().find("posts", "channelId", channel).get("attachments").get(0);
            // A shared link is stored as a document attachment, with the link as its url, the
            // og:image as its thumbnail and the page title as its title.
            assertEquals("document", attachment.get("attchmentType").asText());
            assertEquals(address + "/news", attachment.get("attachmenturl").asText());
            assertEquals(address + "/valve.png", attachment.get("thumbnailurl").asText());
            assertEquals("Valve makers", attachment.get("attachmetTitle").asText());
        } finally {
            // stop(0) in finally shuts the server down at once, even when an assertion fails.
            site.stop(0);
        }
    }

    @Test
    public void aPostNeedsAChannelAndSomeContent() throws Exception {
        String channel = channel("1", "Pipeline News", "Public");
        signIn("1");
        NewPostActivity screen = Robolectric.buildActivity(NewPostActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.new_post_description)).setText("Hello all");
        screen.findViewById(R.id.post_btn).performClick();
        // The expected toast has a space at each end, matching the text exactly.
        assertEquals(" Please select channel ", ShadowToast.getTextOfLatestToast());

        choose(screen, channel, "Pipeline News");
        ((EditText) screen.findViewById(R.id.new_post_description)).setText("Hi");
        screen.findViewById(R.id.post_btn).performClick();
        assertEquals("please enter text or image", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // No post is saved from either attempt.
        assertEquals(0, backend.store().table("posts").size());
    }

    /** a post to a new channel with the document that the file picker hands back; its attachment */
    private JsonNode postDocument(Uri document) throws Exception {
        String channel = channel("1", "Pipeline News", "Public");
        signIn("1");
        NewPostActivity screen = Robolectric.buildActivity(NewPostActivity.class).setup().get();
        choose(screen, channel, "Pipeline News");
        // The attachment button starts a picker for a result, which is answered with the given
        // uri.
        screen.findViewById(R.id.img_attachment).performClick();
        Intent toFiles = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(toFiles, Activity.RESULT_OK, new Intent().setData(document));
        screen.findViewById(R.id.post_btn).performClick();
        waitFor(screen::isFinishing);
        return backend.store().find("posts", "channelId", channel).get("attachments").get(0);
    }

    @Test
    public void aDocumentIsUploadedWithAPlaceholderThumbnail() throws Exception {
        JsonNode attachment = postDocument(deviceDocument("rules.pdf", "%PDF-1.4 rules"));
        assertEquals("document", attachment.get("attchmentType").asText());
        assertTrue(attachment.get("attachmenturl").asText().endsWith("rules.pdf"));
        // The thumbnail address differs from the document's own address, so a separate placeholder
        // is stored.
        assertNotEquals(attachment.get("attachmenturl").asText(), attachment.get("thumbnailurl").asText());
    }
}
