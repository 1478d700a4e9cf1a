/*
 * Checks that a fresh install leaves the splash screen for the language choice in four cases:
 * offline, a current app version, a version check answered with a server error, and an optional
 * update the user cancels.
 */
package com.melnevel.connect;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.melnevel.connect.languages.LanguagesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivtyTest extends AppTest {

    @Test
    public void withoutNetworkAFreshInstallGoesToLanguageChoice() {
        ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null network info makes the device look offline. The next screen is already started when
        // `setupActivity` returns, so no looper wait is needed.
        shadowOf(cm).setActiveNetworkInfo(null);

        SplashActivty splash = Robolectric.setupActivity(SplashActivty.class);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LanguagesActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withNetworkTheVersionCheckLetsACurrentAppOn() throws Exception {
        final ActivityController<SplashActivty> controller = Robolectric.buildActivity(SplashActivty.class).setup();
        final SplashActivty splash = controller.get();
        // the session is made, then the version is checked after the splash delay
        org.robolectric.shadows.ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(LanguagesActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aVersionCheckTheServerFailsGoesOnAsWithoutOne() throws Exception {
        // Every `versionService` call gets status 500 with no body, yet the app still reaches the
        // language screen.
        backend.on("versionService", call -> new backend.BackendServer.Reply(500, null));
        final SplashActivty splash = Robolectric.buildActivity(SplashActivty.class).setup().get();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(LanguagesActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelOnAnOptionalUpdateGoesOnAsWithoutOne() throws Exception {
        ((com.fasterxml.jackson.databind.node.ObjectNode) backend.store().seed("version")).put("latestAndroidVesion", "2.0");
        final SplashActivty splash = Robolectric.buildActivity(SplashActivty.class).setup().get();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel) != null);
        android.app.Dialog update = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, update.findViewById(R.id.btn_cancel).getVisibility());
        // The click acts at once, so the next started screen is read without waiting.
        update.findViewById(R.id.btn_cancel).performClick();
        assertEquals(LanguagesActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
