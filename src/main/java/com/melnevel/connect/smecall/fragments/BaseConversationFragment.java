/*
 * Builds the shared call screen from the hosting CallActivity. The activity must be attached
 * first, because onCreateView reads the session, image URL, names, start time and call direction
 * from it. The mute toggle acts on the session and the hang-up button acts on the activity.
 * Subclasses then shape the layout in configureCallType, and the status shows either the running
 * timer or a waiting text. Afterwards the activity can push new names through setOpponentsNames
 * and the connection through onCallStarted.
 */
package com.melnevel.connect.smecall.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melnevel.connect.R;
import com.melnevel.connect.smecall.activities.CallActivity;
import com.quickblox.videochat.webrtc.QBRTCSession;

/**
 * The screen of a call being made or taken (fragment_conversation): who is in it, its state and
 * running time, and the mute and hang-up buttons. The voice and video fragments set up the rest.
 */
public abstract class BaseConversationFragment extends Fragment {
    protected CallActivity callActivity;
    protected QBRTCSession currentSession;
    protected ImageView opponentImage;
    protected TextView opponentsNames;
    protected TextView callStatus;
    protected Chronometer callTimer;
    protected ToggleButton muteToggle;
    protected Button switchCameraButton;
    protected Button hangUpButton;
    protected View videoViews;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast ties the fragment to CallActivity; any other host fails here with a
        // ClassCastException.
        callActivity = (CallActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conversation, container, false);
        // The session is read once per view, and the mute toggle and the subclasses act on this
        // reference.
        currentSession = callActivity.getCurrentSession();
        opponentImage = (ImageView) view.findViewById(R.id.opponent_image);
        opponentsNames = (TextView) view.findViewById(R.id.opponents_names);
        callStatus = (TextView) view.findViewById(R.id.call_status);
        callTimer = (Chronometer) view.findViewById(R.id.call_timer);
        muteToggle = (ToggleButton) view.findViewById(R.id.toggle_mute);
        switchCameraButton = (Button) view.findViewById(R.id.button_switch_camera);
        hangUpButton = (Button) view.findViewById(R.id.button_hang_up);
        videoViews = view.findViewById(R.id.video_views);

        Glide.with(this).load(callActivity.getOpponentImageUrl()).placeholder(R.drawable.dp_default)
                .error(R.drawable.dp_default).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(opponentImage);
        setOpponentsNames(callActivity.getOpponentsNames());

        // Checked means muted: this device's microphone is off for the call.
        muteToggle.setChecked(!currentSession.isAudioEnabled());
        // The toggle takes its initial state before the listener is attached, so that first
        // setChecked does not switch the microphone.
        muteToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                currentSession.setAudioEnabled(!isChecked);
            }
        });
        hangUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button before hanging up keeps repeated taps from calling
                // hangUpCurrentSession again.
                hangUpButton.setEnabled(false);
                callActivity.hangUpCurrentSession();
            }
        });

        // Runs after every view has been found, because the subclasses show or hide those views.
        configureCallType();
        // A start time above zero means the call connected before this view was made. The timer
        // then resumes from that moment instead of showing a waiting text.
        if (callActivity.getCallStartTime() > 0) {
            onCallStarted();
        } else {
            callStatus.setText(callActivity.isIncomingCall() ? "Connecting..." : "Calling...");
        }
        return view;
    }

    /** Sets up the views of the call's kind (voice or video). */
    protected abstract void configureCallType();

    public void setOpponentsNames(String names) {
        // The field is null until onCreateView has run, so names pushed earlier are dropped;
        // onCreateView later reads them from the activity anyway.
        if (opponentsNames != null) {
            opponentsNames.setText(names);
        }
    }

    /** Someone took the call: the time runs from the moment the first one was connected. */
    public void onCallStarted() {
        callStatus.setText("Connected");
        // Chronometer counts from its base on the SystemClock.elapsedRealtime clock, so the start
        // time must be on that clock. A base 65 seconds in the past shows 01:05.
        callTimer.setBase(callActivity.getCallStartTime());
        callTimer.start();
    }

    @Override
    public void onDestroyView() {
        // Stops the ticking together with the view it updates.
        callTimer.stop();
        super.onDestroyView();
    }
}
