/*
 * Drives the incoming call path. The in-memory chat server starts a call to signed-in account 2,
 * the app must open CallActivity from the application context, and the test then accepts the call,
 * rejects it, or sends an end-call push. A Device wraps the calling account and collects the call
 * events it receives, which is how accept and reject are seen from the caller's side. After an
 * accepted call ends, the rating screen writes a row to the backend ratings table, and the
 * conversation records the call's duration.
 */
package com.melnevel.connect.calls;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.firebase.messaging.RemoteMessage;
import com.melnevel.connect.R;
import com.melnevel.connect.refer.CommunityActivity;
import com.melnevel.connect.smecall.services.gcm.FcmIntentService;
import com.melnevel.connect.smecall.activities.CallActivity;
import com.melnevel.connect.smecall.activities.RateDialogActivity;
import com.quickblox.core.InMemoryServer;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.QBRTCTypes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A call that rings on this device (user 2) from Anna's phone: taken and rated, or turned down. */
public class IncomingCallTest extends CallsTest {

    /**
     * Shadows the application so that activities started outside any activity, as the call screen
     * is, can be peeked and taken.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    private QBUser me;
    private Device anna;

    /** Anna's app calls this device about Pipelines, with what it tells of her; the call screen opens */
    private CallActivity annaCalls() throws Exception {
        me = signIn("2");
        anna = new Device(chatAccount("1"));
        atHome(me);
        grantCallPermissions();
        // These fields travel with the call as its user info: regId 1 and the name identify the
        // caller, and topicId 3 with topicName Pipelines are what the rating screen shows and
        // stores.
        Map<String, String> info = new HashMap<>();
        info.put("regId", "1");
        info.put("name", "Anna Berg");
        info.put("profileImage", "");
        info.put("topicId", "3");
        info.put("topicName", "Pipelines");
        // The session id is kept on the Device because later checks look the call up by it, in
        // ratings (convId) and in conversations.
        anna.session = "session-1";
        InMemoryServer.getInstance().startCall(new InMemoryServer.Call(anna.session, anna.user.getId(),
                Collections.singletonList(me.getId()), QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_AUDIO, info));
        // The call screen is awaited, checked by class, and then taken from the queue so that
        // later peeks do not see it again.
        waitFor(() -> app.peekNextStartedActivity() != null);
        assertEquals(CallActivity.class.getName(), screenOf(app.peekNextStartedActivity()));
        return open(CallActivity.class, app.getNextStartedActivity());
    }

    @Test
    public void takeACallThenRateTheCaller() throws Exception {
        final CallActivity call = annaCalls();
        // An audio conference must be labelled as a voice call.
        assertEquals("Anna Berg / Incoming voice call", text(call, R.id.caller_name) + " / " + text(call, R.id.call_type));
        click(call, R.id.button_accept);
        waitFor(() -> anna.events.contains(InMemoryServer.CallEvent.ACCEPT) && text(call, R.id.call_status).equals("Connected"));
        // Advancing the main looper clock by 30 seconds while connected is what makes the stored
        // duration 30.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // The caller hangs up, which must finish the call screen and start the rating screen.
        anna.answer(InMemoryServer.CallEvent.HANG_UP);
        waitFor(call::isFinishing);

        final RateDialogActivity rate = open(RateDialogActivity.class, next(call));
        assertEquals("Anna Berg / Pipelines", text(rate, R.id.text_receiver) + " / " + text(rate, R.id.voice_topic));
        click(rate, R.id.extremeley_hlp);
        click(rate, R.id.btn_rateEx);
        waitFor(rate::isFinishing);
        List<ObjectNode> ratings = backend.store().where("ratings", "convId", "session-1");
        assertEquals(1, ratings.size());
        // The row must read rater 2, rated caller 1, topic 3 and rating 5.0, the value stored
        // after the extremeley_hlp choice.
        assertEquals("2 1 3 5.0", ratings.get(0).path("regId").asText() + " " + ratings.get(0).path("ratedRegId").asText()
                + " " + ratings.get(0).path("topicId").asText() + " " + ratings.get(0).path("rating").asDouble());
        assertEquals(30, backend.store().find("conversations", "id", "session-1").path("duration").asInt());
    }

    @Test
    public void aCallRejectedOrRingingWhileBusyEndsWithoutRating() throws Exception {
        final CallActivity call = annaCalls();
        // A second call, from account 4 as video with no user info, arrives while the first still
        // rings; it must be rejected at once and start no screen.
        Device lucas = new Device(chatAccount("4"));
        InMemoryServer.getInstance().startCall(new InMemoryServer.Call("session-2", lucas.user.getId(),
                Collections.singletonList(me.getId()), QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO, null));
        waitFor(() -> lucas.events.contains(InMemoryServer.CallEvent.REJECT));
        assertNull(app.peekNextStartedActivity());

        // Rejecting the ringing call sends REJECT to the caller and finishes the screen with no
        // rating screen and no rating row.
        click(call, R.id.button_reject);
        waitFor(() -> anna.events.contains(InMemoryServer.CallEvent.REJECT) && call.isFinishing());
        assertNull(next(call));
        assertTrue(backend.store().table("ratings").isEmpty());
    }

    @Test
    public void anEndCallPushAwayFromTheCallScreenLeavesTheAppRunning() throws Exception {
        signIn("2");
        // Another screen is in front and no call screen exists; the endCall push for session-1 is
        // handed straight to the messaging service and must not finish that screen.
        Activity front = Robolectric.buildActivity(CommunityActivity.class).setup().get();
        Bundle data = new Bundle();
        data.putString("type", "endCall");
        data.putString("sessionID", "session-1");
        Robolectric.buildService(FcmIntentService.class).create().get().onMessageReceived(new RemoteMessage(data));
        assertFalse(front.isFinishing());
    }
}
