/*
 * Starts the splash screen for a user who is already signed in and follows the screens it opens.
 * start() builds the splash, idles the main looper for four seconds so the timed step runs, then
 * waits for the home screen. opened() drains every started intent into a map keyed by class name.
 * This lets a later wait still find an intent that an earlier call had already taken off the
 * queue.
 */
package com.melnevel.connect.start;

import android.content.Context;
import android.content.Intent;

import com.melnevel.connect.AppTest;
import com.melnevel.connect.SplashActivty;
import com.melnevel.connect.home.HomeScreenActivity;
import com.melnevel.connect.notification.NotificationDialog;
import com.melnevel.connect.utils.ObscuredSharedPreferences;
import com.quickblox.chat.QBChatService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A saved user: the splash goes straight home, back in chat, and checks that the session is still its own. */
public class ReturningUserTest extends AppTest {

    /**
     * Maps each class name to the last intent started for it, and is kept across calls to
     * opened().
     */
    private final Map<String, Intent> opened = new HashMap<>();

    private SplashActivty start() throws Exception {
        SplashActivty splash = Robolectric.buildActivity(SplashActivty.class).setup().get();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        waitFor(() -> opened(splash, HomeScreenActivity.class) != null);
        // The home intent must carry showBanner set to true.
        assertTrue(opened(splash, HomeScreenActivity.class).getBooleanExtra("showBanner", false));
        return splash;
    }

    /** the screen of that class that the splash has opened, or null */
    private Intent opened(SplashActivty splash, Class<?> screen) {
        // Each intent that getNextStartedActivity returns is removed from the queue, which is why
        // every one is stored in the map.
        for (Intent i; (i = shadowOf(splash).getNextStartedActivity()) != null; ) {
            opened.put(i.getComponent().getClassName(), i);
        }
        return opened.get(screen.getName());
    }

    @Test
    public void aSavedUserGoesStraightHomeBackInChat() throws Exception {
        signIn("1");
        start();
        assertTrue(QBChatService.getInstance().isLoggedIn());
    }

    @Test
    public void aSessionTakenByAnotherDeviceIsTold() throws Exception {
        signIn("1");
        // The backend row's deviceToken is set to differ from the token saved on this device,
        // which is the mismatch that must be reported.
        backend.store().find("users", "regId", "1").put("deviceToken", "another-phone");
        // commit() writes the token synchronously, so it is stored before the splash starts.
        ObscuredSharedPreferences.getPrefs(RuntimeEnvironment.getApplication(), "LogInData", Context.MODE_PRIVATE)
                .edit().putString("fcmToken", "this-phone").commit();
        SplashActivty splash = start();
        waitFor(() -> opened(splash, NotificationDialog.class) != null);
        assertEquals("SME app is currently active on another device for this user.",
                opened(splash, NotificationDialog.class).getStringExtra("message"));
    }
}
