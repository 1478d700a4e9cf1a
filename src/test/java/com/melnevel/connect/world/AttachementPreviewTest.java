/*
 * Opens the attachment preview for each attachment type, passing the attachementType and
 * postAttachments extras, and checks which view each type shows. Pictures and videos are shown in
 * place. A document's open button instead starts an ACTION_VIEW intent whose address is BASE_URL
 * followed by "/images/" and the file name.
 */
package com.melnevel.connect.world;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melnevel.connect.R;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.world.postdeatails.AttachementPreview;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AttachementPreviewTest extends WorldTest {

    /**
     * Builds and fully sets up a new activity on each call, so each type is shown on its own
     * screen.
     */
    private static AttachementPreview preview(String type, String path) {
        return Robolectric.buildActivity(AttachementPreview.class, new Intent()
                .putExtra("attachementType", type).putExtra("postAttachments", path)).setup().get();
    }

    @Test
    public void showsAPictureOrAVideoAndOpensADocumentInAnotherApp() throws Exception {
        signIn("1");
        AttachementPreview picture = preview("image", "f1_valve.jpg");
        assertEquals(View.VISIBLE, picture.findViewById(R.id.preview_img).getVisibility());
        // For a picture the document panel is GONE, and the file name is still shown.
        assertEquals(View.GONE, picture.findViewById(R.id.ll_document).getVisibility());
        assertEquals("f1_valve.jpg", ((TextView) picture.findViewById(R.id.file_name)).getText().toString());
        // For the video only the visibility of the video view is checked.
        assertEquals(View.VISIBLE, preview("video", "f2_walk.mp4").findViewById(R.id.preview_video).getVisibility());

        AttachementPreview document = preview("document", "f3_rules.pdf");
        document.findViewById(R.id.open_btn).performClick();
        Intent opened = shadowOf(document).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // For example, "f3_rules.pdf" becomes BASE_URL + "/images/f3_rules.pdf".
        assertEquals(ApplicationContext.BASE_URL + "/images/f3_rules.pdf", opened.getDataString());
    }
}
