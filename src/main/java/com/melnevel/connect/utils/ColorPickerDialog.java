package com.melnevel.connect.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Lets the user pick a colour on a ColorPickerView. OK hands the picked colour to the
 * OnEnterListener as "#RRGGBB" (a form Color.parseColor reads); Cancel keeps the old colour.
 */
public class ColorPickerDialog extends DialogFragment {

    public interface OnEnterListener {
        void onEnter(String initialColor);
    }

    private OnEnterListener onEnterListener;

    public void setOnEnterListener(OnEnterListener onEnterListener) {
        this.onEnterListener = onEnterListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ColorPickerView picker = new ColorPickerView(getActivity());
        return new AlertDialog.Builder(getActivity())
                .setView(picker)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onEnterListener != null) {
                            onEnterListener.onEnter(String.format("#%06X", picker.mCenterPaint.getColor() & 0xFFFFFF));
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
