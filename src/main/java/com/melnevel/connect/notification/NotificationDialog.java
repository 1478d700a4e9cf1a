/*
 * Shows a message passed in the "message" extra as a modal screen with OK and Cancel buttons. When
 * the message is one exact session text, it calls LogoutService as soon as it is created, hides
 * Cancel and shows the logout title and body; OK then opens LoginActivity in a fresh task. Any
 * other message is shown as given, and OK opens NotificationActivity with an extra asking it to
 * open the first notification. Back is ignored, so one of the buttons must close the screen.
 */
package com.melnevel.connect.notification;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melnevel.connect.R;
import com.melnevel.connect.authentication.LoginActivity;
import com.melnevel.connect.superclasses.SuperCompatActivity;

public class NotificationDialog extends SuperCompatActivity {
    Button btn_cancel, ok_btn;
    TextView refer_text, alert_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_dialog);
        // Portrait is requested only below Android O (API 26).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The extra must be present: a null message throws NullPointerException at the comparison
        // below.
        final String message = getIntent().getStringExtra("message");

        refer_text = (TextView) findViewById(R.id.refer_text);
        alert_title = (TextView) findViewById(R.id.alert_title);
        btn_cancel = (Button) findViewById(R.id.cancel_btn);
        ok_btn = (Button) findViewById(R.id.ok_btn);
        // The match ignores case but otherwise needs the exact full text.
        if (message.equalsIgnoreCase("SME app is currently active on another device for this user.")) {

            LogoutService(NotificationDialog.this);
            btn_cancel.setVisibility(View.GONE);
            refer_text.setText(getResources().getString(R.string.logout_alert_body));
            ok_btn.setText(getResources().getString(R.string.ok));
            alert_title.setText(getResources().getString(R.string.logout_alert_title));


        } else {

            refer_text.setText(message);
        }

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });


        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (message.equalsIgnoreCase("SME app is currently active on another device for this user.")) {
                        Intent intent = new Intent(NotificationDialog.this, LoginActivity.class);
                        // CLEAR_TASK with NEW_TASK finishes every activity in the task before
                        // LoginActivity starts.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                } else {

                    // The extra's value repeats its own key.
                    Intent intent = new Intent(NotificationDialog.this, NotificationActivity.class);
                    intent.putExtra("openFirstNotification", "openFirstNotification");
                    startActivity(intent);
                    finish();

                }
            }
        });

    }

    /**
     * Left empty so back does not close the dialog.
     */
    @Override
    public void onBackPressed() {
    }
}
