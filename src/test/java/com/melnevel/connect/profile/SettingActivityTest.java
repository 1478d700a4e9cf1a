/*
 * Tests the settings screen's password change and language switch. A valid change must update the
 * stored password and clear the old-password field. A short, mismatched or wrong old password must
 * each be refused with its own toast, leaving the stored password as it was. Picking a language
 * must store its code and move on to the profile screen. change fills all three fields and presses
 * the button; password reads the stored value.
 */
package com.melnevel.connect.profile;

import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.melnevel.connect.AppTest;
import com.melnevel.connect.R;
import com.melnevel.connect.settings.SettingActivity;
import com.melnevel.connect.superclasses.SuperCompatActivity;
import com.melnevel.connect.utils.ObscuredSharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingActivityTest extends AppTest {

    private SettingActivity screen;

    private void change(String old, String chosen, String confirmed) {
        ((TextView) screen.findViewById(R.id.old_password)).setText(old);
        ((TextView) screen.findViewById(R.id.new_password)).setText(chosen);
        ((TextView) screen.findViewById(R.id.confirm_password)).setText(confirmed);
        screen.findViewById(R.id.change_password).performClick();
    }

    private String password() {
        return backend.store().find("users", "regId", "1").path("password").asText();
    }

    @Test
    public void passwordIsChanged() throws Exception {
        signIn("1");
        screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        change("Anna2024pw", "Fjord2025pw", "Fjord2025pw");
        waitFor(() -> "Password changed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Fjord2025pw", password());
        assertEquals("", ((TextView) screen.findViewById(R.id.old_password)).getText().toString());
    }

    @Test
    public void wrongOldPasswordMismatchAndShortPasswordAreRefused() throws Exception {
        signIn("1");
        screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // "short" has 5 characters, below the minimum of 8. The length and match toasts are
        // asserted at once with no wait, so those checks run on the device; only the wrong old
        // password needs a server round trip, hence the waitFor.
        change("Anna2024pw", "short", "short");
        assertEquals("The password must have at least 8 characters", ShadowToast.getTextOfLatestToast());
        change("Anna2024pw", "Fjord2025pw", "Fjord2026pw");
        assertEquals("The passwords do not match", ShadowToast.getTextOfLatestToast());
        change("Wrong2024pw", "Fjord2025pw", "Fjord2025pw");
        waitFor(() -> "The old password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        // None of the three refusals changed the stored password.
        assertEquals("Anna2024pw", password());
    }

    @Test
    public void appLanguageIsSwitched() throws Exception {
        signIn("1");
        screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The language dialog lists languagesRespPayLoad, so the test waits until it is loaded.
        waitFor(() -> SuperCompatActivity.languagesRespPayLoad != null);
        screen.findViewById(R.id.llLang).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Position 2 of the list is stored as the language code "es".
        shadowOf((ListView) dialog.findViewById(R.id.spinnerlist)).performItemClick(2); // Spanish
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("es", ObscuredSharedPreferences.getPrefs(screen, "LogInData", Context.MODE_PRIVATE).getString("language", ""));
        // After a switch the screen starts the profile screen and finishes itself.
        assertEquals(ProfileActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
