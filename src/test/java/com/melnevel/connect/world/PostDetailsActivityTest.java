/*
 * Drives the post details screen against posts and channels seeded in the backend store through
 * the WorldTest helpers. The tests cover reading, acknowledging and replying, the author's view of
 * who acknowledged, deleting a comment and then the post, and where taps on the author, the
 * thumbnail and a link card lead. Each test seeds data with postOfAnna, signs a user in, and opens
 * the screen through open, which waits until the header shows the channel. Activities the screen
 * starts are not launched by themselves: the test takes the next started intent from the shadow
 * and builds that activity.
 */
package com.melnevel.connect.world;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melnevel.connect.R;
import com.melnevel.connect.referrealprofile.ReferralProfileActivity;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.world.postdeatails.AttachementPreview;
import com.melnevel.connect.world.postdeatails.PostAcknowledgedPostActivity;
import com.melnevel.connect.world.postdeatails.PostDetailsActivity;
import com.melnevel.connect.world.postdeatails.PostReplyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PostDetailsActivityTest extends WorldTest {

    /**
     * Holds the id of the channel that postOfAnna creates.
     */
    private String channel;

    /**
     * Passes the post id as the postId extra and runs the screen through setup (create, start,
     * resume). The wait on the header text makes sure the asynchronous load has finished before
     * any assertion runs. It only ends for a post in a channel named Pipeline News.
     */
    private ActivityController<PostDetailsActivity> open(String postId) throws Exception {
        ActivityController<PostDetailsActivity> controller = Robolectric.buildActivity(PostDetailsActivity.class,
                new Intent().putExtra("postId", postId)).setup();
        waitFor(() -> text(controller.get(), R.id.header_name).equals("Channel post: Pipeline News"));
        return controller;
    }

    /**
     * Returns a TextView's text as a plain String. Throws ClassCastException if the id names a
     * view that is not a TextView.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Creates a public channel run by user 1 and makes user 2 an accepted follower. Returns the id
     * of a post by user 1, stamped with the current time. acknowledge is "Y" when readers must
     * acknowledge the post.
     */
    private String postOfAnna(String acknowledge) {
        channel = channel("1", "Pipeline News", "Public");
        follow(channel, "2", true);
        return post(channel, "1", "Please read the new valve rules", acknowledge, System.currentTimeMillis());
    }

    @Test
    public void aFollowerReadsAcknowledgesAndReplies() throws Exception {
        String post = postOfAnna("Y");
        signIn("2");
        ActivityController<PostDetailsActivity> controller = open(post);
        PostDetailsActivity screen = controller.get();
        assertEquals("Please read the new valve rules", text(screen, R.id.post_title));
        // The post is seeded with no viewers, so the single view shown is the one this open adds.
        assertEquals("1 views", text(screen, R.id.viewed_count));

        // The tap must store an acknowledgement row carrying the reader's regId. It must also set
        // the global acknowledgePost flag, which clearFlags resets before each test.
        screen.findViewById(R.id.ll_aknowledge).performClick();
        waitFor(() -> screen.findViewById(R.id.txt_acknowledged).getVisibility() == View.VISIBLE);
        assertEquals("2", backend.store().find("acknowledgements", "postId", post).get("regId").asText());
        assertTrue(ApplicationContext.acknowledgePost);

        screen.findViewById(R.id.reply_btn).performClick();
        // The reply screen is built from the intent the details screen started, so it gets
        // whatever extras that screen put in, such as the post id.
        PostReplyActivity reply = Robolectric.buildActivity(PostReplyActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        ((EditText) reply.findViewById(R.id.reply_text)).setText("Read it, thanks");
        reply.findViewById(R.id.reply_btn).performClick();
        // The reply screen finishes after the save. After that, a comment row by user 2 must
        // exist, and a notification of type "comment post" for the author, user 1.
        waitFor(reply::isFinishing);
        assertEquals("2", backend.store().find("comments", "postId", post).get("regId").asText());
        assertEquals("comment post", backend.store().find("notifications", "regId", "1").get("type").asText());

        // The test relies on pause and resume to reload the screen, which is how the new comment
        // and the count "Reply 1" appear.
        controller.pause().resume();
        RecyclerView comments = (RecyclerView) screen.findViewById(R.id.comments_recycler);
        assertEquals("Read it, thanks", ((TextView) row(comments, 0).findViewById(R.id.post_title)).getText().toString());
        assertEquals("Reply 1", text(screen, R.id.reply_count));
    }

    @Test
    public void theAuthorSeesWhoAcknowledged() throws Exception {
        String post = postOfAnna("Y");
        // Inserts the acknowledgement row directly, with a fixed time, so the author sees one
        // acknowledger without the follower's screen being driven.
        com.fasterxml.jackson.databind.node.ObjectNode ack = backend.store().newRow();
        ack.put("postId", post).put("regId", "2").put("time", 1700000000000L);
        backend.store().insert("acknowledgements", ack);
        signIn("1");
        PostDetailsActivity screen = open(post).get();
        // The author's controls are expected to be visible because user 1 wrote the post.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_mypost).getVisibility());
        screen.findViewById(R.id.img_list_ack).performClick();
        PostAcknowledgedPostActivity list = Robolectric.buildActivity(PostAcknowledgedPostActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        // The first row of the acknowledged list must carry the display name of user 2, the
        // follower who acknowledged.
        View user = row((RecyclerView) list.findViewById(R.id.rv_users_list), 0);
        assertEquals("Omar Haddad", ((TextView) user.findViewById(R.id.tv_user_name)).getText().toString());
    }

    @Test
    public void theAuthorDeletesACommentThenThePost() throws Exception {
        String post = postOfAnna("N");
        comment(post, "2", "First!");
        signIn("1");
        PostDetailsActivity screen = open(post).get();
        View comment = row((RecyclerView) screen.findViewById(R.id.comments_recycler), 0);
        // The comment's edit icon asks for confirmation. The positive button deletes, and the wait
        // ends once the post has no comments left.
        comment.findViewById(R.id.img_edit_comment).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> backend.store().where("comments", "postId", post).isEmpty());

        // A fresh screen is opened for the second step. Item 1 of the post's edit menu is delete,
        // which is then confirmed with the positive button.
        PostDetailsActivity again = open(post).get();
        again.findViewById(R.id.img_edit_post).performClick();
        chooseItem(1);
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(again::isFinishing);
        // Deleting the post finishes the screen, removes the post row and sets the global
        // deletePost flag.
        assertTrue(backend.store().where("posts", "id", post).isEmpty());
        assertTrue(ApplicationContext.deletePost);
    }

    @Test
    public void theAuthorsNameAndThePictureOpenTheirScreens() throws Exception {
        String post = postOfAnna("N");
        // The image attachment uses the same name for its url and its thumbnail, so the preview
        // extra can be checked against that one value.
        attach(post, "image", "f1_valve.jpg", "f1_valve.jpg");
        signIn("2");
        PostDetailsActivity screen = open(post).get();
        screen.findViewById(R.id.user_name).performClick();
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(ReferralProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile intent carries the author's refer id under EXTRA_REFER_ID.
        assertEquals("MEL1001", profile.getStringExtra("EXTRA_REFER_ID"));

        // For an image attachment, the thumbnail opens the preview with the attachment type and
        // url as extras.
        screen.findViewById(R.id.post_thumnail).performClick();
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(AttachementPreview.class.getName(), preview.getComponent().getClassName());
        assertEquals("image", preview.getStringExtra("attachementType"));
        assertEquals("f1_valve.jpg", preview.getStringExtra("postAttachments"));
    }

    @Test
    public void aSharedLinkShowsAsACardThatOpensTheBrowser() throws Exception {
        String post = postOfAnna("N");
        String link = ApplicationContext.BASE_URL + "/news";
        // The link is built on BASE_URL and stored as type document with a png thumbnail. The
        // screen is expected to show it as a share card with the url, not as a file.
        attach(post, "document", link, ApplicationContext.BASE_URL + "/valve.png");
        signIn("2");
        PostDetailsActivity screen = open(post).get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.share_details_ll).getVisibility());
        assertEquals(link, text(screen, R.id.share_post_url));
        // Tapping the card's thumbnail fires an ACTION_VIEW intent whose data is the link, so a
        // browser can open it.
        screen.findViewById(R.id.post_thumnail).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(link, opened.getDataString());
    }
}
