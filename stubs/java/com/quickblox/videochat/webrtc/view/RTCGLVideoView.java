/*
 * Stand-in for the QuickBlox SDK's RTCGLVideoView: a plain View where a call's video would show (no
 * media here).
 */
package com.quickblox.videochat.webrtc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RTCGLVideoView extends View {

    public RTCGLVideoView(Context context) {
        super(context);
    }

    public RTCGLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
