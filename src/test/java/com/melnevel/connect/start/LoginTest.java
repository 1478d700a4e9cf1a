/*
 * Robolectric tests of logging in against two in-memory backends: the chat server, where
 * chatAccount() signs the user up, and the backend store, whose users table records loggedIn.
 * logIn() fills both fields and taps login; screen() then waits for the next real screen, dropping
 * permission-request intents on the way. Permissions are either granted up front, so login
 * proceeds at once, or granted after the request through grantAsked(), which feeds the answer back
 * into onRequestPermissionsResult. The last test starts at the splash with a skipWalkthrough extra
 * and checks that login then leads to the notifications.
 */
package com.melnevel.connect.start;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.melnevel.connect.AppTest;
import com.melnevel.connect.R;
import com.melnevel.connect.SplashActivty;
import com.melnevel.connect.authentication.LoginActivity;
import com.melnevel.connect.home.HomeScreenActivity;
import com.melnevel.connect.notification.NotificationActivity;
import com.melnevel.connect.utils.ObscuredSharedPreferences;
import com.melnevel.connect.utils.SharedPreferencesUtil;
import com.quickblox.core.InMemoryServer;
import com.quickblox.users.model.QBUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in: the permissions, the chat login, the backend login, home; wrong input; a forgotten password. */
public class LoginTest extends AppTest {

    /**
     * The four permissions login requests, in the order it asks for them; assertArrayEquals
     * compares the order too.
     */
    private static final String[] ASKED = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE};

    /**
     * Each test sets this before logIn() or grantAsked() use it.
     */
    private LoginActivity login;

    /** the seeded user has the chat account that registration made */
    private void chatAccount(String email) throws Exception {
        // The email serves as the chat user's login as well as his email, with the password from
        // AppTest.
        QBUser user = new QBUser(email, CHAT_PASSWORD);
        user.setEmail(email);
        InMemoryServer.getInstance().signUp(user);
    }

    private void logIn(String email, String password) {
        ((EditText) login.findViewById(R.id.input_email)).setText(email);
        ((EditText) login.findViewById(R.id.input_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** the next screen the activity opens (the system's permission requests aside) */
    static Intent screen(final Activity activity) throws Exception {
        // Robolectric records permission requests as started intents with
        // ACTION_REQUEST_PERMISSIONS; the loop discards them, so only a real screen ends the wait.
        waitFor(() -> {
            while (shadowOf(activity).peekNextStartedActivity() != null
                    && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(shadowOf(activity).peekNextStartedActivity().getAction())) {
                shadowOf(activity).getNextStartedActivity();
            }
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        // Removes and returns the screen's intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** the user grants what the login asked for */
    private void grantAsked() {
        // Grants exactly what the activity asked for, read from its last request, not from ASKED.
        String[] asked = shadowOf(login).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        int[] granted = new int[asked.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // The answer goes back under the request's own code, with every entry set to
        // PERMISSION_GRANTED.
        login.onRequestPermissionsResult(shadowOf(login).getLastRequestedPermission().requestCode, asked, granted);
    }

    @Test
    public void aStaffMemberLogsInAfterGrantingThePermissions() throws Exception {
        chatAccount("anna.berg@melnevel.com");
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn("anna.berg@melnevel.com", "Anna2024pw");
        // The login button first triggers the permission request, and login does not go on until
        // it is answered.
        assertArrayEquals(ASKED, shadowOf(login).getLastRequestedPermission().requestedPermissions);
        waitFor(() -> true);
        assertFalse("no login before the permissions", backend.store().find("users", "regId", "1").get("loggedIn").asBoolean());

        // Only after the grant does login reach home, with the banner flag, loggedIn set, the
        // regid saved and the chat user stored.
        grantAsked();
        Intent home = screen(login);
        assertEquals(HomeScreenActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("showBanner", false));
        assertTrue(backend.store().find("users", "regId", "1").get("loggedIn").asBoolean());
        assertEquals("1", ObscuredSharedPreferences.getPrefs(login, "LogInData", Context.MODE_PRIVATE).getString("regid", ""));
        assertEquals("anna.berg@melnevel.com", SharedPreferencesUtil.getQbUser().getLogin());
    }

    @Test
    public void wrongInputIsRefused() throws Exception {
        chatAccount("anna.berg@melnevel.com");
        // With the permissions granted up front, each attempt goes straight to validation and the
        // backend.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ASKED);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // An email with no dot after the @ is refused before any backend call.
        logIn("anna.berg@melnevel", "Anna2024pw");
        assertEquals(login.getString(R.string.enter_valid_email), ShadowToast.getTextOfLatestToast());
        // A five-letter password is refused for its length.
        logIn("anna.berg@melnevel.com", "short");
        assertEquals(login.getString(R.string.enter_min_lenght), ShadowToast.getTextOfLatestToast());

        // A wrong password of valid length is refused by the backend, and the password field is
        // cleared.
        logIn("anna.berg@melnevel.com", "Anna2024pX");
        waitFor(() -> login.getString(R.string.enter_valid_pwd).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((EditText) login.findViewById(R.id.input_password)).getText().toString());
        assertFalse(backend.store().find("users", "regId", "1").get("loggedIn").asBoolean());

        // An unknown email is refused, and no chat user is left saved for the next start.
        logIn("nobody@melnevel.com", "Anna2024pw");
        waitFor(() -> login.getString(R.string.email_not_registered).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse("a refused login leaves no saved user for the next start", SharedPreferencesUtil.hasQbUser());
    }

    @Test
    public void aForgottenPasswordIsMailedAndThenLetsTheUserIn() throws Exception {
        chatAccount("omar.haddad@melnevel.com");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ASKED);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each attempt opens a fresh recovery dialog; an unknown address is refused.
        login.findViewById(R.id.tvPassword).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_mail)).setText("stranger@melnevel.com");
        dialog.findViewById(R.id.btn_recovery).performClick();
        waitFor(() -> login.getString(R.string.email_not_registered).equals(ShadowToast.getTextOfLatestToast()));

        login.findViewById(R.id.tvPassword).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_mail)).setText("omar.haddad@melnevel.com");
        dialog.findViewById(R.id.btn_recovery).performClick();
        waitFor(() -> login.getString(R.string.password_sent_to_email).equals(ShadowToast.getTextOfLatestToast()));
        // The backend records the mailed password in mails, and the test logs in with it.
        ObjectNode mail = backend.store().find("mails", "to", "omar.haddad@melnevel.com");

        logIn("omar.haddad@melnevel.com", mail.get("password").asText());
        assertEquals(HomeScreenActivity.class.getName(), screen(login).getComponent().getClassName());
    }

    @Test
    public void aNotificationTappedWhileLoggedOutOpensTheNotificationsAfterLogin() throws Exception {
        chatAccount("anna.berg@melnevel.com");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ASKED);
        // The skipWalkthrough extra stands for a start from a tapped notification.
        Intent tapped = new Intent(RuntimeEnvironment.getApplication(), SplashActivty.class)
                .putExtra("skipWalkthrough", "skipWalkthrough");
        SplashActivty splash = Robolectric.buildActivity(SplashActivty.class, tapped).setup().get();
        // Four seconds of looper time let the splash move on to login.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // Login is built from the intent the splash started, not from a new one.
        login = Robolectric.buildActivity(LoginActivity.class, screen(splash)).setup().get();
        logIn("anna.berg@melnevel.com", "Anna2024pw");
        // After this login the user lands on the notifications instead of home.
        assertEquals(NotificationActivity.class.getName(), screen(login).getComponent().getClassName());
    }
}
