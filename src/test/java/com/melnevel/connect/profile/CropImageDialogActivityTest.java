/*
 * Tests the profile picture flow end to end under Robolectric. A click on the profile image opens
 * the crop dialog screen, whose gallery button starts a document picker; the test answers with a
 * generated PNG, then answers the crop request by writing a smaller PNG where the crop intent's
 * output extra points. Pressing done must finish the screen, show the success toast, and leave an
 * image path and a reward row in the backend store. Finally the profile is resumed and the dialog
 * reopened, and both image views must end up showing a Glide-loaded picture rather than a
 * placeholder.
 */
package com.melnevel.connect.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import com.melnevel.connect.AppTest;
import com.melnevel.connect.R;
import com.soundcloud.android.crop.Crop;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class CropImageDialogActivityTest extends AppTest {

    /**
     * Writes a size-by-size ARGB_8888 bitmap as PNG and closes the stream, so the file is complete
     * before any result points at it; 300 gives the picked picture and 200 the cropped one.
     */
    private static void writePicture(OutputStream out, int size) throws Exception {
        Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** the stored picture shows (faded in over the placeholder), not the placeholder */
    private static boolean loaded(ImageView view) {
        Drawable shown = view.getDrawable();
        // A TransitionDrawable fades from layer 0 to layer 1, so layer 1 holds the incoming
        // picture and layer 0 the placeholder it replaces.
        if (shown instanceof TransitionDrawable) {
            shown = ((TransitionDrawable) shown).getDrawable(1);
        }
        return shown instanceof GlideDrawable;
    }

    @Test
    public void pickedAndCroppedPictureIsUploaded() throws Exception {
        signIn("1");
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class).setup();
        final ProfileActivity profile = controller.get();
        // Waits until the topic list has an adapter, so the profile has finished its first load
        // before the image is clicked.
        waitFor(() -> ((RecyclerView) profile.findViewById(R.id.rvProfiletopic)).getAdapter() != null);
        profile.findViewById(R.id.img_prf).performClick();
        Intent open = shadowOf(profile).getNextStartedActivity();
        assertEquals(CropImageDialogActivity.class.getName(), open.getComponent().getClassName());
        // The intent the profile started is reused to build the dialog, so whatever extras the
        // profile put in it reach the screen.
        final CropImageDialogActivity screen = Robolectric.buildActivity(CropImageDialogActivity.class, open).setup().get();
        ShadowActivity shadow = shadowOf(screen);

        screen.findViewById(R.id.gallery_btn).performClick();
        // The gallery is started for result, and the shadow records it so that receiveResult below
        // can answer that same request.
        Intent gallery = shadow.getNextStartedActivityForResult().intent;
        assertEquals("android.intent.action.OPEN_DOCUMENT", gallery.getAction());
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "holiday.png");
        writePicture(new FileOutputStream(picked), 300);
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // the crop screen (a part of the crop library) writes the square picture where it is told
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        // The crop request is matched by Crop.REQUEST_CROP, so the result replayed below reaches
        // the screen's crop branch.
        assertEquals(Crop.REQUEST_CROP, started.requestCode);
        Intent crop = started.intent;
        // A non-null resolve means the manifest declares an activity for the crop intent.
        assertNotNull("the crop screen is registered", screen.getPackageManager().resolveActivity(crop, 0));
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Only the last segment of the output URI is used, resolved under external storage, so the
        // cropped file is placed where the screen expects to read it back.
        writePicture(new FileOutputStream(new File(Environment.getExternalStorageDirectory(), output.getLastPathSegment())), 200);
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));

        screen.findViewById(R.id.done_btn).performClick();
        waitFor(screen::isFinishing);
        assertEquals("Profile image updated successfully", ShadowToast.getTextOfLatestToast());
        String stored = backend.store().find("users", "regId", "1").path("profileImage").asText();
        assertFalse(stored.isEmpty());
        // The reward reason must match this exact string, spelling included.
        assertEquals("Profie_Pic", backend.store().where("rewards", "regId", "1").get(0).path("reason").asText());

        // Pausing and resuming the profile is what lets it show the freshly stored picture, which
        // the wait then expects to load.
        controller.pause().resume();
        final ImageView picture = (ImageView) profile.findViewById(R.id.img_prf);
        waitFor(() -> loaded(picture));
        profile.findViewById(R.id.img_prf).performClick();
        CropImageDialogActivity again = Robolectric.buildActivity(CropImageDialogActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        final ImageView shown = (ImageView) again.findViewById(R.id.imageview);
        waitFor(() -> loaded(shown));
    }
}
