/*
 * Checks the list of the signed-in user's own posts: which posts it holds, their order, and
 * deletion both from the list and from the details screen. Posts are seeded with times so the
 * newer one comes first, and a post by another user in the same channel must not appear. The
 * second test pauses the list while the details screen deletes a post and then resumes it, and
 * that is when the list must drop the post.
 */
package com.melnevel.connect.world;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.melnevel.connect.R;
import com.melnevel.connect.world.myposts.MyPostsActivity;
import com.melnevel.connect.world.postdeatails.PostDetailsActivity;
import com.melnevel.connect.world.searchpost.SearchResultsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyPostsActivityTest extends WorldTest {

    /**
     * Returns the post title shown in the row at the given position.
     */
    private static String title(RecyclerView list, int position) throws Exception {
        return ((TextView) row(list, position).findViewById(R.id.post_title)).getText().toString();
    }

    @Test
    public void listsMyPostsAndDeletesOne() throws Exception {
        String channel = channel("3", "Canteen", "Public");
        follow(channel, "1", true);
        post(channel, "1", "Lunch at noon", "N", 1000L);
        // Times 1000 and 2000 put "Lunch at one" at position 0, and post() returns the id used to
        // check the delete.
        String newer = post(channel, "1", "Lunch at one", "N", 2000L);
        // This post is by user "3", so it is left out and the count stays at 2.
        post(channel, "3", "Soup of the day", "N", 3000L);
        signIn("1");
        MyPostsActivity screen = Robolectric.buildActivity(MyPostsActivity.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.myposts_recycler);
        assertEquals("Lunch at one", title(list, 0));
        assertEquals("Lunch at noon", title(list, 1));
        assertEquals(2, list.getAdapter().getItemCount());

        row(list, 0).findViewById(R.id.img_delete_post).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // After confirming, the post's row is gone from "posts" and the list shrinks to the older
        // post.
        waitFor(() -> backend.store().where("posts", "id", newer).isEmpty());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Lunch at noon", title(list, 0));
    }

    @Test
    public void aPostDeletedInItsDetailsLeavesTheListAndATagSearches() throws Exception {
        String channel = channel("1", "Pipeline News", "Public");
        post(channel, "1", "Valve on line 4 #safety", "N", 1000L);
        String newer = post(channel, "1", "Pump on line 2", "N", 2000L);
        signIn("1");
        ActivityController<MyPostsActivity> controller = Robolectric.buildActivity(MyPostsActivity.class).setup();
        MyPostsActivity screen = controller.get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.myposts_recycler);

        // Position 1 holds the older post, which has the #safety tag.
        TextView tagged = (TextView) row(list, 1).findViewById(R.id.post_title);
        Spanned text = (Spanned) tagged.getText();
        // The tag is shown as a ClickableSpan in the title. Clicking the first span starts a
        // search for "safety", without the '#'.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(tagged);
        Intent search = shadowOf(screen).getNextStartedActivity();
        assertEquals(SearchResultsActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("safety", search.getStringExtra("search_text"));

        row(list, 0).performClick();
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(newer, details.getStringExtra("postId"));
        // The list is paused while the details screen is in front, and resume() below is when it
        // must reflect the delete.
        controller.pause();
        PostDetailsActivity post = Robolectric.buildActivity(PostDetailsActivity.class, details).setup().get();
        waitFor(() -> ((TextView) post.findViewById(R.id.post_title)).getText().length() > 0);
        post.findViewById(R.id.img_edit_post).performClick();
        // Edit menu item 1 is taken, and the positive button confirms the delete.
        chooseItem(1);
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(post::isFinishing);
        controller.resume();
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(title(list, 0).startsWith("Valve on line 4"));
    }
}
