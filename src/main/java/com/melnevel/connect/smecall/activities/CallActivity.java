/*
 * The screen registers itself as a listener on the QuickBlox client and on the one session held by
 * WebRtcSessionManager. It then fills fragment_container with IncomingCallFragment for a call to
 * answer, or with a video or audio conversation fragment once the call runs. Session events drive
 * its state: the first connection sets callStartTime, and the session closing calls finishCall.
 * finishCall detaches the listeners, opens the rating screen only if the call connected, and
 * finishes. Opponent names come from the local user store, and missing users are fetched and
 * stored before the names are redrawn.
 */
package com.melnevel.connect.smecall.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.melnevel.connect.R;
import com.melnevel.connect.smecall.db.QbUsersDbManager;
import com.melnevel.connect.smecall.fragments.AudioConversationFragment;
import com.melnevel.connect.smecall.fragments.BaseConversationFragment;
import com.melnevel.connect.smecall.fragments.IncomingCallFragment;
import com.melnevel.connect.smecall.fragments.VideoConversationFragment;
import com.melnevel.connect.smecall.utils.PermissionsChecker;
import com.melnevel.connect.smecall.utils.WebRtcSessionManager;
import com.melnevel.connect.superclasses.SuperCompatActivity;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.utils.Consts;
import com.melnevel.connect.utils.ObscuredSharedPreferences;
import com.quickblox.chat.QBChatService;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.QBRTCClient;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.QBRTCTypes;
import com.quickblox.videochat.webrtc.callbacks.QBRTCClientSessionCallbacks;
import com.quickblox.videochat.webrtc.callbacks.QBRTCSessionStateCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The call screen, over the current session of WebRtcSessionManager. An outgoing call (started by
 * SuperCompatActivity.startCall) rings its opponents at once and shows the conversation; an incoming
 * one shows who calls, to be accepted or rejected. When a call that was taken ends, RateDialogActivity
 * asks for a rating: the caller rates from its stored call data, the opponent rates the caller, whose
 * details came with the call.
 */
public class CallActivity extends SuperCompatActivity implements QBRTCClientSessionCallbacks, QBRTCSessionStateCallback {
    private static final String TAG = CallActivity.class.getSimpleName();
    /**
     * Read in onCreate; a missing extra means an outgoing call.
     */
    public static final String EXTRA_IS_INCOMING_CALL = "isIncomingCall";
    /**
     * Saved across recreation, so a rotated screen keeps the call's start and still reaches the
     * rating.
     */
    private static final String STATE_CALL_START_TIME = "callStartTime";
    // What the caller tells the opponents with the call.
    private static final String USER_INFO_REG_ID = "regId";
    private static final String USER_INFO_NAME = "name";
    private static final String USER_INFO_PROFILE_IMAGE = "profileImage";
    /**
     * The topic keys let the opponent's rating screen name the topic without any stored call data
     * of its own.
     */
    private static final String USER_INFO_TOPIC_ID = "topicId";
    private static final String USER_INFO_TOPIC_NAME = "topicName";

    /**
     * Taken once in onCreate from WebRtcSessionManager. It stays null only when onCreate returned
     * early, which is why releaseCurrentSession and checkCallStatus test it.
     */
    private QBRTCSession currentSession;
    private QBRTCClient rtcClient;
    private QbUsersDbManager usersDbManager;
    private boolean isIncomingCall;
    /** elapsedRealtime when the first opponent was connected; 0 while no one is */
    private long callStartTime;
    /**
     * Comma-separated names, rebuilt by showOpponentsNames; empty until the first build in
     * onCreate.
     */
    private String opponentsNames = "";
    /**
     * Set once, by finishCall or by an early exit from onCreate. It blocks a second finish, a
     * second rating screen and late name updates from the user fetch.
     */
    private boolean callFinished;

    /**
     * Only the direction flag travels in the intent; the session must already be current in
     * WebRtcSessionManager, or onCreate finishes at once.
     */
    public static void start(Context context, boolean isIncomingCall) {
        Intent intent = new Intent(context, CallActivity.class);
        // An incoming call opens from WebRtcSessionManager, which has no activity to start from.
        if (!(context instanceof Activity)) {
            // Without this flag, a context that is not an activity cannot start one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(EXTRA_IS_INCOMING_CALL, isIncomingCall);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        // Lets an incoming call show over the lock screen, wake the display and keep it on for the
        // whole call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        isIncomingCall = getIntent().getBooleanExtra(EXTRA_IS_INCOMING_CALL, false);
        currentSession = WebRtcSessionManager.getInstance(this).getCurrentSession();
        // A session that is already closed, such as one whose caller gave up before this screen
        // opened, leaves nothing to show.
        if (currentSession == null || currentSession.getState() == QBRTCSession.QBRTCSessionState.QB_RTC_SESSION_CLOSED) {
            Log.d(TAG, "no call going on");
            // Marks the call as over so that a later finishCall does nothing and no rating screen
            // opens.
            callFinished = true;
            finish();
            return;
        }
        // On recreation the call is already running and its fragment is restored, so only the
        // start time is read back and the fragment branch below is skipped.
        if (savedInstanceState != null) {
            callStartTime = savedInstanceState.getLong(STATE_CALL_START_TIME);
        }
        usersDbManager = QbUsersDbManager.getInstance(this);
        rtcClient = QBRTCClient.getInstance(this);
        // Registered on both the client and the session, because this class implements both
        // callback interfaces; releaseCurrentSession removes both.
        rtcClient.addSessionCallbacksListener(this);
        currentSession.addSessionCallbacksListener(this);
        // The rating screen names the kind of call.
        commType = getResources().getString(isVideoCall() ? R.string.video_on : R.string.voice_on);
        // On a first start no fragment is shown yet, so the names are only stored in
        // opponentsNames, which getOpponentsNames returns.
        loadOpponentsNames();

        if (savedInstanceState == null) {
            if (isIncomingCall) {
                showFragment(new IncomingCallFragment());
            } else {
                // The caller's device hears the answers only while it takes calls, which CallService
                // may not have set up yet.
                if (QBChatService.getInstance().isLoggedIn()) {
                    rtcClient.prepareToProcessCalls();
                }
                // The listeners are already in place here, so the answers and the first connection
                // that follow startCall reach this screen.
                currentSession.startCall(callerUserInfo());
                showConversationFragment();
            }
        }
    }

    /** The caller's details, and the topic the call is about, for the opponents' screens. */
    private Map<String, String> callerUserInfo() {
        Map<String, String> userInfo = new HashMap<>();
        // A missing preference is sent as an empty string rather than left out of the map.
        userInfo.put(USER_INFO_REG_ID, prefsLangData.getString("regid", ""));
        userInfo.put(USER_INFO_NAME, prefsLangData.getString("name", ""));
        userInfo.put(USER_INFO_PROFILE_IMAGE, ObscuredSharedPreferences.getPrefs(getApplicationContext(),
                "PROFILEIMG", MODE_PRIVATE).getString("profile_image", ""));
        // Topic values come from the CallData preferences; keys that are absent send empty
        // strings.
        SharedPreferences callData = getSharedPreferences("CallData", MODE_PRIVATE);
        userInfo.put(USER_INFO_TOPIC_ID, callData.getString("topicId", ""));
        userInfo.put(USER_INFO_TOPIC_NAME, callData.getString("topicName", ""));
        return userInfo;
    }

    /**
     * Reads one key from the user info that came with the session. A missing map or key gives "",
     * so callers can test its length or pass it on without null checks.
     */
    private String callerInfo(String key) {
        Map<String, String> userInfo = currentSession.getUserInfo();
        String value = userInfo != null ? userInfo.get(key) : null;
        return value != null ? value : "";
    }

    public QBRTCSession getCurrentSession() {
        return currentSession;
    }

    public boolean isIncomingCall() {
        return isIncomingCall;
    }

    /**
     * Video only when the session's conference type is video; any other type counts as audio.
     */
    public boolean isVideoCall() {
        return currentSession.getConferenceType() == QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO;
    }

    public long getCallStartTime() {
        return callStartTime;
    }

    public String getOpponentsNames() {
        return opponentsNames;
    }

    /** The other side's picture: the one called (stored with the call data), or the caller. */
    public String getOpponentImageUrl() {
        // Only a file name is carried, and it is appended to BASE_URL plus "/images/"; an empty
        // name yields a URL that ends in "/images/".
        String image = isIncomingCall ? callerInfo(USER_INFO_PROFILE_IMAGE)
                : getSharedPreferences("CallData", MODE_PRIVATE).getString("imageUrl", "");
        return ApplicationContext.BASE_URL + "/images/" + image;
    }

    /** The others in the call: the opponents called, or for an incoming call the caller and the other opponents. */
    private List<Integer> opponentsIds() {
        List<Integer> ids = new ArrayList<>();
        if (isIncomingCall) {
            // Null when chat is not logged in; then no opponent is skipped as being this user.
            QBUser me = QBChatService.getInstance().getUser();
            // The caller comes first, so its name heads the list.
            ids.add(currentSession.getCallerID());
            for (Integer opponent : currentSession.getOpponents()) {
                // Example: caller 7, opponents 3 and 9, and this user 3 gives the ids 7 and 9.
                if (me == null || !opponent.equals(me.getId())) {
                    ids.add(opponent);
                }
            }
        } else {
            ids.addAll(currentSession.getOpponents());
        }
        return ids;
    }

    /** Names from the stored users; the users not stored yet are fetched and stored first. */
    private void loadOpponentsNames() {
        final List<Integer> ids = opponentsIds();
        ArrayList<Integer> unknownIds = new ArrayList<>();
        for (Integer id : ids) {
            // Every id missing from the local store is queued for a single fetch.
            if (usersDbManager.getUserById(id) == null) {
                unknownIds.add(id);
            }
        }
        // Names are shown at once, with bare ids standing in for unknown users; the fetch below
        // may replace them.
        showOpponentsNames(ids);
        if (unknownIds.isEmpty()) {
            return;
        }
        QBUsers.getUsersByIDs(unknownIds, null).performAsync(new QBEntityCallback<ArrayList<QBUser>>() {
            @Override
            public void onSuccess(ArrayList<QBUser> users, Bundle bundle) {
                usersDbManager.saveAllUsers(users);
                // Skipped once the screen is finishing, since this callback may arrive after
                // finishCall.
                if (!callFinished) {
                    showOpponentsNames(ids);
                }
            }

            @Override
            public void onError(QBResponseException e) {
                // On failure, the bare ids shown so far stay in place.
                Log.e(TAG, "opponents not loaded: " + e.getMessage());
            }
        });
    }

    private void showOpponentsNames(List<Integer> ids) {
        List<String> names = new ArrayList<>();
        for (Integer id : ids) {
            names.add(nameOf(id));
        }
        // For ids 7 and 9 with only 7 stored, the text is the name of 7, then a comma and a space,
        // then "9".
        opponentsNames = TextUtils.join(", ", names);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Pushes the text into whichever fragment is shown; with no fragment yet, only
        // opponentsNames changes.
        if (fragment instanceof IncomingCallFragment) {
            ((IncomingCallFragment) fragment).setCallerName(opponentsNames);
        } else if (fragment instanceof BaseConversationFragment) {
            ((BaseConversationFragment) fragment).setOpponentsNames(opponentsNames);
        }
    }

    private String nameOf(Integer userId) {
        // The caller named itself with the call.
        if (isIncomingCall && userId.equals(currentSession.getCallerID()) && callerInfo(USER_INFO_NAME).length() > 0) {
            return callerInfo(USER_INFO_NAME);
        }
        // Otherwise the stored user gives its full name, falling back to its login when the full
        // name is empty, and to the bare id when the user is not stored.
        QBUser user = usersDbManager.getUserById(userId);
        if (user == null) {
            return String.valueOf(userId);
        }
        return !TextUtils.isEmpty(user.getFullName()) ? user.getFullName() : user.getLogin();
    }

    private void showFragment(Fragment fragment) {
        // commitAllowingStateLoss lets the switch happen even after state was saved, for example
        // when a call event lands while the screen is in the background; such a switch may be lost
        // on recreation.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commitAllowingStateLoss();
    }

    private void showConversationFragment() {
        showFragment(isVideoCall() ? new VideoConversationFragment() : new AudioConversationFragment());
    }

    /** The incoming call is taken: the microphone (and the camera for video) are asked for if missing. */
    public void acceptCall() {
        // Only a pending session can be accepted; in any other state the screen just closes.
        if (currentSession.getState() != QBRTCSession.QBRTCSessionState.QB_RTC_SESSION_PENDING) {
            finishCall();
            return;
        }
        // The conversation is shown before permissions are asked for, so PermissionsActivity opens
        // over it.
        currentSession.acceptCall(new HashMap<String, String>());
        showConversationFragment();
        PermissionsChecker checker = new PermissionsChecker(this);
        boolean checkOnlyAudio = !isVideoCall();
        // An audio call checks only PERMISSIONS[1] and a video call checks the whole array; either
        // way the whole array is passed on, together with the audio-only flag.
        if (checkOnlyAudio ? checker.lacksPermissions(Consts.PERMISSIONS[1]) : checker.lacksPermissions(Consts.PERMISSIONS)) {
            PermissionsActivity.startActivity(this, checkOnlyAudio, Consts.PERMISSIONS);
        }
    }

    public void rejectCall() {
        // Same rule as acceptCall. The screen is not finished after a reject; it waits for
        // onSessionClosed.
        if (currentSession.getState() != QBRTCSession.QBRTCSessionState.QB_RTC_SESSION_PENDING) {
            finishCall();
            return;
        }
        currentSession.rejectCall(new HashMap<String, String>());
    }

    public void hangUpCurrentSession() {
        // Only a session that is already closed finishes the screen here; after hangUp, finishing
        // is left to onSessionClosed.
        if (currentSession.getState() == QBRTCSession.QBRTCSessionState.QB_RTC_SESSION_CLOSED) {
            finishCall();
            return;
        }
        currentSession.hangUp(new HashMap<String, String>());
    }

    /**
     * An "endCall" push for sessionId (FcmIntentService, off the main thread): a call that is not
     * going on yet ends, as its caller has given up.
     */
    public void checkCallStatus(final String sessionId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Ignored for another session id, for a screen already finished, or for a call
                // that is connected, so a late push cannot end a call in progress.
                if (callFinished || currentSession == null || !currentSession.getSessionID().equals(sessionId)
                        || currentSession.getState() == QBRTCSession.QBRTCSessionState.QB_RTC_SESSION_CONNECTED) {
                    return;
                }
                // When the session is already closed, this finishes the screen at once.
                hangUpCurrentSession();
            }
        });
    }

    /** Leaves the screen once; a call that was taken goes on to its rating. */
    private void finishCall() {
        // Several paths lead here (session close, or accept, reject or hang up on a session in the
        // wrong state), and the flag makes every call after the first one do nothing.
        if (callFinished) {
            return;
        }
        callFinished = true;
        // The listeners go first, so no callback reaches this screen while it is finishing.
        releaseCurrentSession();
        // callStartTime stays 0 for a call that never connected, so rejected or unanswered calls
        // get no rating.
        if (callStartTime > 0) {
            // elapsedRealtime ignores wall-clock changes. For example, a start at 10000 ms and an
            // end at 135000 ms give 125000 ms, shown as "02:05".
            startRateDialog(SystemClock.elapsedRealtime() - callStartTime);
        }
        finish();
    }

    /**
     * The caller's rating screen reads the stored call data (the extras are left empty); the
     * opponent's names the caller, the caller's topic and the time from the extras.
     */
    private void startRateDialog(long durationMillis) {
        Intent intent = new Intent(this, RateDialogActivity.class);
        // The time is passed as preformatted text, not as milliseconds.
        intent.putExtra("timer", formatDuration(durationMillis));
        intent.putExtra("receiverId", isIncomingCall ? callerInfo(USER_INFO_REG_ID) : "");
        intent.putExtra("topicId", isIncomingCall ? callerInfo(USER_INFO_TOPIC_ID) : "");
        intent.putExtra("topicName", isIncomingCall ? callerInfo(USER_INFO_TOPIC_NAME) : "");
        intent.putExtra("initiatorName", isIncomingCall ? callerInfo(USER_INFO_NAME) : "");
        startActivity(intent);
    }

    /** "mm:ss", or "hh:mm:ss" from an hour on, as RateDialogActivity reads it. */
    private static String formatDuration(long durationMillis) {
        // Example: 3725000 ms gives 3725 s, then 1 hour, (3725 % 3600) / 60 = 2 minutes and 3725 %
        // 60 = 5 seconds, so "01:02:05". Locale.US keeps ASCII digits on any device locale.
        long seconds = durationMillis / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds % 60);
    }

    private void releaseCurrentSession() {
        // Either field may be null when onCreate returned early; this runs from finishCall and
        // again from onDestroy.
        if (currentSession != null) {
            currentSession.removeSessionCallbacksListener(this);
        }
        if (rtcClient != null) {
            rtcClient.removeSessionsCallbacksListener(this);
        }
    }

    /**
     * Compares session ids rather than object references; client-level callbacks are not limited
     * to this screen's session.
     */
    private boolean isCurrentSession(QBRTCSession session) {
        return currentSession != null && session != null
                && currentSession.getSessionID().equals(session.getSessionID());
    }

    // QBRTCClientSessionCallbacks

    @Override
    public void onReceiveNewSession(QBRTCSession session) {
        // WebRtcSessionManager takes new calls.
    }

    /**
     * Nothing to do here: the first connection, not the acceptance, starts the timer in
     * onConnectedToUser.
     */
    @Override
    public void onCallAcceptByUser(QBRTCSession session, Integer userId, Map<String, String> userInfo) {
    }

    @Override
    public void onCallRejectByUser(QBRTCSession session, Integer userId, Map<String, String> userInfo) {
        if (isCurrentSession(session)) {
            // The name comes from nameOf, so a user who is not stored shows as a bare id.
            Toast.makeText(this, nameOf(userId) + " declined the call", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onReceiveHangUpFromUser(QBRTCSession session, Integer userId, Map<String, String> userInfo) {
        if (isCurrentSession(session)) {
            Toast.makeText(this, nameOf(userId) + " ended the call", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSessionClosed(QBRTCSession session) {
        // Closing this session, for whatever reason, ends the screen.
        if (isCurrentSession(session)) {
            finishCall();
        }
    }

    // QBRTCSessionStateCallback

    @Override
    public void onStateChanged(QBRTCSession session, QBRTCSession.QBRTCSessionState state) {
    }

    @Override
    public void onConnectedToUser(QBRTCSession session, Integer userId) {
        // Only the first connection counts; opponents who connect later do not move the start.
        if (!isCurrentSession(session) || callStartTime > 0) {
            return;
        }
        callStartTime = SystemClock.elapsedRealtime();
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // A fragment without a view yet is skipped; the start time stays available through
        // getCallStartTime.
        if (fragment instanceof BaseConversationFragment && fragment.getView() != null) {
            ((BaseConversationFragment) fragment).onCallStarted();
        }
    }

    @Override
    public void onConnectionClosedForUser(QBRTCSession session, Integer userId) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a recreated screen keeps the timer and still opens the rating when the
        // call ends.
        outState.putLong(STATE_CALL_START_TIME, callStartTime);
    }

    @Override
    public void onBackPressed() {
        // A call is left with hang up or reject.
    }

    @Override
    protected void onDestroy() {
        // Detaches again in case the screen is destroyed without passing through finishCall, so
        // the session stops calling into this activity.
        releaseCurrentSession();
        super.onDestroy();
    }
}
