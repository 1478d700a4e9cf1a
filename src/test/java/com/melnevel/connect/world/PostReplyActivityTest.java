/*
 * Checks the two ways the reply screen refuses to send. An empty reply shows a toast at once. A
 * reply to a post deleted after the screen opened shows a different toast, keeps the screen open
 * and stores no comment.
 */
package com.melnevel.connect.world;

import android.content.Intent;
import android.widget.EditText;

import com.melnevel.connect.R;
import com.melnevel.connect.world.postdeatails.PostReplyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PostReplyActivityTest extends WorldTest {

    @Test
    public void aReplyNeedsTextAndAPostThatStillExists() throws Exception {
        String post = post(channel("1", "Pipeline News", "Public"), "1", "Valve rules", "N", 1000L);
        signIn("2");
        PostReplyActivity screen = Robolectric.buildActivity(PostReplyActivity.class,
                new Intent().putExtra("postId", post)).setup().get();
        screen.findViewById(R.id.reply_btn).performClick();
        assertEquals("Please enter a reply", ShadowToast.getTextOfLatestToast());

        // Clearing the posts table after setup makes the post vanish between opening the screen
        // and sending the reply.
        backend.store().table("posts").clear();
        ((EditText) screen.findViewById(R.id.reply_text)).setText("Thanks");
        screen.findViewById(R.id.reply_btn).performClick();
        waitFor(() -> "This post no longer exists".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertTrue(backend.store().table("comments").isEmpty());
    }
}
