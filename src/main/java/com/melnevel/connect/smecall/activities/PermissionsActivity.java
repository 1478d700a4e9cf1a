/*
 * Started for a result through startActivity, the screen takes its permission list from the intent
 * extras, shows why the permissions are needed, and asks the system for them when
 * checker.lacksPermissions reports any missing. The system's answer arrives in
 * onRequestPermissionsResult. That method turns it into PERMISSIONS_GRANTED or PERMISSIONS_DENIED
 * with setResult and closes the screen. When nothing is missing at creation, the screen finishes
 * at once with PERMISSIONS_GRANTED.
 */
package com.melnevel.connect.smecall.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.melnevel.connect.R;
import com.melnevel.connect.smecall.utils.PermissionsChecker;

/**
 * Asks for the permissions a call needs: only the microphone when checkOnlyAudio is set, else all
 * that are given (camera and microphone). It returns PERMISSIONS_GRANTED or PERMISSIONS_DENIED to
 * the screen that started it, under REQUEST_CODE_PERMISSIONS.
 */
public class PermissionsActivity extends AppCompatActivity {
    /**
     * The caller's onActivityResult receives the answer under this code. PERMISSION_REQUEST is
     * separate and only tags the system dialog's answer back to this screen.
     */
    public static final int REQUEST_CODE_PERMISSIONS = 1010;
    public static final int PERMISSIONS_GRANTED = 0;
    public static final int PERMISSIONS_DENIED = 1;
    private static final int PERMISSION_REQUEST = 0;
    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final String EXTRA_CHECK_ONLY_AUDIO = "checkOnlyAudio";

    private PermissionsChecker checker;
    private String[] permissions;

    /**
     * Calling with no permissions, or with checkOnlyAudio set, makes the screen ask for the
     * microphone alone.
     */
    public static void startActivity(Activity activity, boolean checkOnlyAudio, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        intent.putExtra(EXTRA_CHECK_ONLY_AUDIO, checkOnlyAudio);
        ActivityCompat.startActivityForResult(activity, intent, REQUEST_CODE_PERMISSIONS, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissions);
        checker = new PermissionsChecker(this);
        boolean checkOnlyAudio = getIntent().getBooleanExtra(EXTRA_CHECK_ONLY_AUDIO, false);
        String[] given = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        // A set flag, a missing list or an empty list all reduce the request to RECORD_AUDIO. Only
        // a non-empty list with the flag off is used as given.
        if (checkOnlyAudio || given == null || given.length == 0) {
            permissions = new String[]{Manifest.permission.RECORD_AUDIO};
        } else {
            permissions = given;
        }
        TextView permissionsText = (TextView) findViewById(R.id.permissions_text);
        permissionsText.setText(checkOnlyAudio ? "A call needs the microphone."
                : "A call needs the camera and the microphone.");
        // Asked once; a screen recreated while the system dialog is up waits for its answer.
        if (savedInstanceState == null) {
            if (checker.lacksPermissions(permissions)) {
                ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST);
            } else {
                allPermissionsGranted();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An answer under another code is not this screen's, so the screen stays open and waits
        // for its own.
        if (requestCode != PERMISSION_REQUEST) {
            return;
        }
        if (hasAllPermissionsGranted(grantResults)) {
            allPermissionsGranted();
        } else {
            Toast.makeText(this, "Without these permissions the call has no sound or picture", Toast.LENGTH_LONG).show();
            setResult(PERMISSIONS_DENIED);
            finish();
        }
    }

    private boolean hasAllPermissionsGranted(int[] grantResults) {
        // An empty result array means the system dialog was interrupted without an answer, so it
        // counts as a denial.
        if (grantResults.length == 0) {
            return false;
        }
        // One denied permission denies the whole request: camera granted and microphone denied
        // gives PERMISSIONS_DENIED.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reached both when nothing was missing at creation and after the user grants everything.
     */
    private void allPermissionsGranted() {
        setResult(PERMISSIONS_GRANTED);
        finish();
    }
}
