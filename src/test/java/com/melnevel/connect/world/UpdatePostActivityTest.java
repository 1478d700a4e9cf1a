/*
 * Opens a post with an image attachment as its author and picks item 0 of the edit menu to reach
 * the update screen. Checks that the attachment and the text are prefilled, and that the edited
 * text is saved as the post's title.
 */
package com.melnevel.connect.world;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melnevel.connect.R;
import com.melnevel.connect.world.postdeatails.PostDetailsActivity;
import com.melnevel.connect.world.postdeatails.UpdatePostActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class UpdatePostActivityTest extends WorldTest {

    @Test
    public void theAuthorEditsThePictureSText() throws Exception {
        String post = post(channel("1", "Pipeline News", "Public"), "1", "Valve on line 4", "N", System.currentTimeMillis());
        attach(post, "image", "f1_valve.jpg", "f1_valve.jpg");
        signIn("1");
        PostDetailsActivity details = Robolectric.buildActivity(PostDetailsActivity.class,
                new Intent().putExtra("postId", post)).setup().get();
        // Waiting for a non-empty title makes sure the post has loaded before the edit icon is
        // tapped.
        waitFor(() -> ((TextView) details.findViewById(R.id.post_title)).getText().length() > 0);
        details.findViewById(R.id.img_edit_post).performClick();
        chooseItem(0);
        UpdatePostActivity screen = Robolectric.buildActivity(UpdatePostActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        // The existing attachment must appear as the only item of the attachment list.
        RecyclerView attachment = (RecyclerView) screen.findViewById(R.id.attachment_recycler);
        assertEquals(View.VISIBLE, attachment.getVisibility());
        assertEquals(1, attachment.getAdapter().getItemCount());
        EditText text = (EditText) screen.findViewById(R.id.new_post_description);
        assertEquals("Valve on line 4", text.getText().toString());

        text.setText("Valve on line 4 replaced");
        screen.findViewById(R.id.post_btn).performClick();
        // The screen finishes after saving, and only then is the stored title compared.
        waitFor(screen::isFinishing);
        assertEquals("Valve on line 4 replaced", backend.store().find("posts", "id", post).get("title").asText());
    }
}
