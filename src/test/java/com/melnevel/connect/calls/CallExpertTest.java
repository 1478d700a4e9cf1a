/*
 * Covers calls from user 1 to expert user 3, whose phone is a `Device` that records rings and
 * answers. An accepted audio call is held for 65 seconds, hung up and rated, with the rating and
 * the conversation checked in the backend. A video call from the profile is declined. A call made
 * before the chat login and without permissions first fails, then asks for the microphone, which
 * is denied.
 */
package com.melnevel.connect.calls;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.melnevel.connect.R;
import com.melnevel.connect.abiConnect.ConnectScreenActivity;
import com.melnevel.connect.referrealprofile.ReferralProfileActivity;
import com.melnevel.connect.smecall.activities.CallActivity;
import com.melnevel.connect.smecall.activities.PermissionsActivity;
import com.melnevel.connect.smecall.activities.RateDialogActivity;
import com.quickblox.chat.QBChatService;
import com.quickblox.core.InMemoryServer;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.QBRTCTypes;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Calling an expert (user 3) from his row of a topic's experts or from his profile, signed in as user 1. */
public class CallExpertTest extends CallsTest {

    @Test
    public void callAnExpertWhoAnswersThenRateTheCall() throws Exception {
        QBUser me = signIn("1");
        inZone("All");
        // The expert's device connects before the call is made, so the call can ring on it.
        Device priya = new Device(chatAccount("3"));
        // `atHome` logs in to the chat and runs `CallService`; the last test shows what a call
        // attempt does without this.
        atHome(me);
        grantCallPermissions();
        // Topic id "1" from these extras is what the backend later stores as the conversation's
        // `topicId`.
        ConnectScreenActivity experts = open(ConnectScreenActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ConnectScreenActivity.class).putExtra("SEARCH_TOPIC_VALUE", "Java").putExtra("SEARCH_TOPIC_ID_VALUE", "1"));
        final RecyclerView list = (RecyclerView) experts.findViewById(R.id.rvConnect);
        // The experts list fills from a backend reply, so the test waits for rows before reading
        // the first one.
        waitFor(() -> rows(list) > 0);
        assertEquals("Priya Nair", text(list.getChildAt(0), R.id.tvName1));
        click(list.getChildAt(0), R.id.call_img);
        // The call icon opens a dialog, and its audio option starts the call screen.
        click(ShadowDialog.getLatestDialog(), R.id.audio_call);

        // Robolectric only records started activities, so the test builds the call screen itself
        // from the recorded intent.
        final CallActivity call = open(CallActivity.class, next(experts));
        waitFor(() -> priya.calls.size() == 1);
        // The ring carries the caller's name in its user info.
        assertEquals("Anna Berg", priya.calls.get(0).userInfo.get("name"));
        assertEquals("Calling...", text(call, R.id.call_status));
        priya.answer(InMemoryServer.CallEvent.ACCEPT);
        waitFor(() -> text(call, R.id.call_status).equals("Connected"));
        // Moves the looper clock 65 seconds, so the call timer reads 65 s, shown on the rate
        // screen as 00 hrs 01 mins 05 secs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        click(call, R.id.button_hang_up);
        waitFor(call::isFinishing);
        assertTrue(priya.events.contains(InMemoryServer.CallEvent.HANG_UP));

        final RateDialogActivity rate = open(RateDialogActivity.class, next(call));
        assertEquals("Priya Nair", text(rate, R.id.text_receiver));
        assertEquals("00 hrs 01 mins 05 secs", text(rate, R.id.voice_duration));
        // Rating with no choice only shows a toast and leaves the screen open; the `very_hlp`
        // choice then sends 4.0.
        click(rate, R.id.btn_rateEx);
        assertEquals("Please rate the conversation first", ShadowToast.getTextOfLatestToast());
        click(rate, R.id.very_hlp);
        click(rate, R.id.btn_rateEx);
        waitFor(rate::isFinishing);
        List<ObjectNode> ratings = backend.store().where("ratings", "ratedRegId", "3");
        assertEquals(1, ratings.size());
        // Joins `regId` and rating into one string, so "1 4.0" means user 1 rated 4.0.
        assertEquals("1 4.0", ratings.get(0).path("regId").asText() + " " + ratings.get(0).path("rating").asDouble());
        ObjectNode conversation = backend.store().find("conversations", "id", priya.session);
        // "call 65 1" reads as kind call, duration 65 seconds and topic 1.
        assertEquals("call 65 1", conversation.path("kind").asText() + " " + conversation.path("duration").asInt()
                + " " + conversation.path("topicId").asInt());
    }

    /** the expert's profile, with a call button on each of his topics */
    private ReferralProfileActivity priyasProfile() throws Exception {
        ReferralProfileActivity profile = open(ReferralProfileActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ReferralProfileActivity.class).putExtra("EXTRA_REFER_ID", "MEL1003"));
        final RecyclerView topics = (RecyclerView) profile.findViewById(R.id.rvTopicsAdapter);
        waitFor(() -> rows(topics) > 0);
        return profile;
    }

    private static View callButton(ReferralProfileActivity profile) {
        // The call button of the first topic row on the expert's profile.
        return ((RecyclerView) profile.findViewById(R.id.rvTopicsAdapter)).getChildAt(0).findViewById(R.id.btnCal);
    }

    @Test
    public void anExpertDeclinesAVideoCallFromHisProfile() throws Exception {
        QBUser me = signIn("1");
        Device priya = new Device(chatAccount("3"));
        atHome(me);
        grantCallPermissions();
        ReferralProfileActivity profile = priyasProfile();
        callButton(profile).performClick();
        // The video option, which the expert's device receives as a video conference.
        click(ShadowDialog.getLatestDialog(), R.id.video_call);
        final CallActivity call = open(CallActivity.class, next(profile));
        waitFor(() -> priya.calls.size() == 1);
        assertEquals(QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO, priya.calls.get(0).conferenceType);

        // On rejection the call screen finishes with a toast and starts no rating screen.
        priya.answer(InMemoryServer.CallEvent.REJECT);
        waitFor(call::isFinishing);
        assertEquals("Priya Nair declined the call", ShadowToast.getTextOfLatestToast());
        assertNull(next(call));
    }

    @Test
    public void aCallNeedsTheChatLoginAndAsksForTheMicrophone() throws Exception {
        // No `atHome` and no granted permissions, so the chat is not logged in and the microphone
        // is not allowed.
        signIn("1");
        Device priya = new Device(chatAccount("3"));
        ReferralProfileActivity profile = priyasProfile();
        callButton(profile).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.audio_call);
        // The first attempt shows the lost-connection toast, opens the permission screen, and
        // rings nothing.
        assertEquals("Connection to the chat server was lost", ShadowToast.getTextOfLatestToast());
        assertEquals(PermissionsActivity.class.getName(), screenOf(next(profile)));
        assertTrue(priya.calls.isEmpty());

        // Runs `CallService` with the last command the app gave it, then waits until the chat
        // reports it is logged in.
        runCallService();
        waitFor(() -> QBChatService.getInstance().isLoggedIn());
        callButton(profile).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.audio_call);
        // Logged in, the second attempt starts exactly one screen, the permission request, and
        // still rings nothing.
        Intent ask = next(profile);
        assertNull(next(profile));
        assertTrue(priya.calls.isEmpty());
        PermissionsActivity permissions = open(PermissionsActivity.class, ask);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(permissions).getLastRequestedPermission().requestedPermissions[0]);
        // The denial is answered with the same request code the screen asked with. The screen then
        // finishes with `PERMISSIONS_DENIED` as its result.
        permissions.onRequestPermissionsResult(shadowOf(permissions).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(permissions.isFinishing());
        assertEquals(PermissionsActivity.PERMISSIONS_DENIED, shadowOf(permissions).getResultCode());
    }
}
