package com.melnevel.connect.profile.swipe;

/**
 * What a row's swipe buttons do. position is the row's adapter position; action names the
 * right-hand button that was tapped ("delete").
 */
public abstract class SwipeControllerActions {

    public void onLeftClicked(int position) {
    }

    public void onRightClicked(int position, String action) {
    }
}
