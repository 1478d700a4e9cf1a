package com.melnevel.connect.smecall.fragments;

import android.view.View;

/**
 * A video call: the opponent's video over the whole screen with this device's own in a corner, and a
 * button that switches between the front and back camera.
 */
public class VideoConversationFragment extends BaseConversationFragment {

    @Override
    protected void configureCallType() {
        videoViews.setVisibility(View.VISIBLE);
        opponentImage.setVisibility(View.GONE);
        switchCameraButton.setVisibility(View.VISIBLE);
        switchCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentSession.switchCamera();
            }
        });
    }
}
