/*
 * Stand-in for the QuickBlox samples' core library's ProgressDialogFragment: a modal "please wait"
 * dialog shown and hidden on a FragmentManager (at most one at a time).
 */
package com.quickblox.sample.core.ui.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Shows at most one non-cancelable, indeterminate progress dialog per FragmentManager, found by
 * its tag, and dismisses it through the same tag; both steps allow state loss.
 */
public class ProgressDialogFragment extends DialogFragment {

    private static final String TAG = ProgressDialogFragment.class.getSimpleName();

    public static void show(FragmentManager fragmentManager) {
        if (fragmentManager.findFragmentByTag(TAG) == null) {
            ProgressDialogFragment fragment = new ProgressDialogFragment();
            fragment.setCancelable(false);
            fragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        }
    }

    public static void hide(FragmentManager fragmentManager) {
        Fragment fragment = fragmentManager.findFragmentByTag(TAG);
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please wait…");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
