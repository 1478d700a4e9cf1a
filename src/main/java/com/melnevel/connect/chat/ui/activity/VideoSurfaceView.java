/*
 * Measures a SurfaceView to a video's width-to-height ratio by shrinking one side of the size the
 * parent allows. A ratio of zero, the initial value, leaves the measured size unchanged.
 */
package com.melnevel.connect.chat.ui.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class VideoSurfaceView extends SurfaceView {

    private float videoAspectRatio;

    /**
     * A mismatch of up to 1% between the view and video ratios is tolerated without resizing.
     */
    private static final float MAX_ASPECT_RATIO_DEFORMATION_PERCENT = 0.01f;

    public VideoSurfaceView(Context context) {
        super(context);
    }

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (this.videoAspectRatio != 0) {
            measuringVideoSize:
            {
                // For a 1000x1000 view with ratio 1.78, the deformation is 0.78, so height becomes
                // 561. With ratio 0.5, the deformation is -0.5, so width becomes 500.
                float viewAspectRatio = (float) width / height;
                float aspectDeformation = videoAspectRatio / viewAspectRatio - 1;

                if (aspectDeformation > MAX_ASPECT_RATIO_DEFORMATION_PERCENT) {
                    height = (int) (width / videoAspectRatio);
                    break measuringVideoSize;
                }

                if (aspectDeformation < -MAX_ASPECT_RATIO_DEFORMATION_PERCENT) {
                    width = (int) (height * videoAspectRatio);
                }
            }
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Layout is requested only when the ratio actually changes.
     */
    public void setVideoWidthHeightRatio(float videoAspectRatio) {
        if (this.videoAspectRatio != videoAspectRatio) {
            this.videoAspectRatio = videoAspectRatio;
            requestLayout();
        }
    }
}
