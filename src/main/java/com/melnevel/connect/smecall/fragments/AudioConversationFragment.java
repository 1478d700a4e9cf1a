package com.melnevel.connect.smecall.fragments;

import android.view.View;

/**
 * A voice call: the opponent's picture, no video and no camera switch.
 */
public class AudioConversationFragment extends BaseConversationFragment {

    @Override
    protected void configureCallType() {
        videoViews.setVisibility(View.GONE);
        switchCameraButton.setVisibility(View.GONE);
        opponentImage.setVisibility(View.VISIBLE);
    }
}
