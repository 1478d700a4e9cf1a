/*
 * Deletes profile topics by a simulated swipe: raw touch events slide a topic row left to reveal
 * its Delete button, a tap presses it, and confirm answers Yes in the alert dialog. One test
 * checks that the row and its backend entry go away. The other inserts an open conversation on a
 * topic after the profile has loaded, so the server refuses the delete, then reloads the profile
 * and checks that the refusal now comes at once, with both topics still stored.
 */
package com.melnevel.connect.profile;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.melnevel.connect.AppTest;
import com.melnevel.connect.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SwipeDeleteTopicTest extends AppTest {

    private ActivityController<ProfileActivity> profile;

    private RecyclerView topics() {
        return (RecyclerView) profile.get().findViewById(R.id.rvProfiletopic);
    }

    private void touch(int action, float x, float y) {
        // Down time and event time are the same; each event is recycled after dispatch, as
        // MotionEvent objects come from a pool.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        topics().dispatchTouchEvent(event);
        event.recycle();
    }

    /** swipes the row named topic to the left until its Delete button shows, then taps that button */
    private void swipeDelete(String topic) {
        RecyclerView list = topics();
        View row = null;
        // When several rows match, the last one wins; when none matches, row stays null and the
        // next line throws a NullPointerException.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.tvTopicName)).getText().toString().equals(topic)) {
                row = list.getChildAt(i);
            }
        }
        // The gesture runs through the row's vertical middle and starts 5 px inside its right
        // edge, the same point later tapped for Delete.
        float y = row.getTop() + row.getHeight() / 2f, right = row.getRight() - 5;
        // The list is drawn into this throwaway bitmap after each move so that its draw pass runs
        // between touch events, as it would on screen.
        Canvas canvas = new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888));
        touch(MotionEvent.ACTION_DOWN, right, y);
        // Ten moves of 40 px take the finger 400 px left, and the up event lands at that same
        // point.
        for (int step = 1; step <= 10; step++) {
            touch(MotionEvent.ACTION_MOVE, right - step * 40, y);
            list.draw(canvas);
        }
        touch(MotionEvent.ACTION_UP, right - 400, y);
        // One second of idle time lets the row settle in its swiped position before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // A down and an up at the same point make a tap on the revealed button.
        touch(MotionEvent.ACTION_DOWN, right, y);
        touch(MotionEvent.ACTION_UP, right, y);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** answers Yes to the confirmation */
    private static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void open() throws Exception {
        signIn("1");
        profile = Robolectric.buildActivity(ProfileActivity.class).setup();
        waitFor(() -> topics().getAdapter() != null);
        // Idling lays out the rows after the adapter is set, so getChildAt can find them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void swipedTopicIsDeleted() throws Exception {
        open();
        swipeDelete("Pipelines");
        confirm();
        waitFor(() -> topics().getChildCount() == 1);
        assertEquals("Deleted successfully", ShadowToast.getTextOfLatestToast());
        // Only one of the user's topics is left in the store.
        assertEquals(1, backend.store().where("userTopics", "regId", "1").size());
    }

    @Test
    public void topicWithAnOngoingConversationStays() throws Exception {
        open();
        // the conversation starts after the profile was loaded: the server refuses
        ObjectNode chat = backend.store().newRow().put("id", "dialog-1").put("kind", "chat").put("topicId", 1)
                .put("fromRegId", "2").put("toRegId", "1").put("closed", false);
        chat.putArray("toRegIds").add("1");
        backend.store().insert("conversations", chat);
        swipeDelete("Java");
        confirm();
        waitFor(() -> "Unable to delete the topic".equals(ShadowToast.getTextOfLatestToast()));
        // reloaded, the profile knows of the conversation and sends nothing
        ShadowToast.reset();
        profile.pause().resume();
        // Waits until row 1's last conversation id is set, showing that the reload has picked up
        // the new conversation.
        waitFor(() -> ((ProfileTopicAdapter) topics().getAdapter()).mDataset.get(1).getLast_convId() != null);
        swipeDelete("Java");
        confirm();
        // The toast is asserted without waiting, so this refusal comes from the screen itself
        // rather than from a server reply.
        assertEquals("Unable to delete the topic", ShadowToast.getTextOfLatestToast());
        assertEquals(2, backend.store().where("userTopics", "regId", "1").size());
    }
}
