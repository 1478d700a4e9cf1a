package com.melnevel.connect.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's busy indicator: a spinning progress dialog that the user cannot dismiss. Callers
 * create it with ctor(context) and show and dismiss it themselves.
 */
public class MyCustomProgressDialog extends ProgressDialog {

    public MyCustomProgressDialog(Context context) {
        super(context);
        setIndeterminate(true);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public static MyCustomProgressDialog ctor(Context context) {
        return new MyCustomProgressDialog(context);
    }
}
