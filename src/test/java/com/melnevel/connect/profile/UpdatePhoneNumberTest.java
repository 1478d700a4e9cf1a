/*
 * Robolectric tests of the phone-number screen opened from the profile. open() signs in user 1,
 * sets up ProfileActivity, clicks its phone field and builds UpdatePhoneNumber from the intent the
 * profile started for a result. One test picks another country code in the code dialog, saves,
 * checks the users row, then hands the screen's result back to the profile, whose phone field must
 * show code and number. The other test checks that a short number and an empty code each raise
 * only a toast and leave the stored number as it was.
 */
package com.melnevel.connect.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.melnevel.connect.AppTest;
import com.melnevel.connect.R;
import com.melnevel.connect.UpdatePhoneNumber;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class UpdatePhoneNumberTest extends AppTest {

    /**
     * Kept by open() so that a test can later deliver the update screen's result to this same
     * profile activity.
     */
    private ProfileActivity profile;

    /** the phone screen opened from the profile of user 1, with its country codes loaded */
    private UpdatePhoneNumber open() throws Exception {
        signIn("1");
        profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // The phone field is clicked only after the topic list has an adapter and shortFormList is
        // set.
        waitFor(() -> ((RecyclerView) profile.findViewById(R.id.rvProfiletopic)).getAdapter() != null && profile.shortFormList != null);
        profile.findViewById(R.id.phone_number).performClick();
        ShadowActivity.IntentForResult started = shadowOf(profile).getNextStartedActivityForResult();
        final UpdatePhoneNumber screen = Robolectric.buildActivity(UpdatePhoneNumber.class, started.intent).setup().get();
        // The country codes arrive after setup, and the code dialog used below lists them, so the
        // wait is for a non-empty list.
        waitFor(() -> !screen.countryCodeList.isEmpty());
        return screen;
    }

    private static TextView field(Activity screen, int id) {
        return (TextView) screen.findViewById(id);
    }

    @Test
    public void numberWithAnotherCountryCodeIsSavedAndShown() throws Exception {
        final UpdatePhoneNumber screen = open();
        assertEquals("+44", field(screen, R.id.country_code).getText().toString());
        assertEquals("7946010101", field(screen, R.id.phone_number).getText().toString());
        screen.findViewById(R.id.country_code).performClick();
        Dialog codes = ShadowDialog.getLatestDialog();
        shadowOf((ListView) codes.findViewById(R.id.spinnerlist)).performItemClick(1); // Germany
        codes.findViewById(R.id.btn_ok).performClick();
        assertEquals("+49", field(screen, R.id.country_code).getText().toString());
        field(screen, R.id.phone_number).setText("15123456789");
        screen.findViewById(R.id.btn_update).performClick();
        waitFor(screen::isFinishing);
        ObjectNode user = backend.store().find("users", "regId", "1");
        assertEquals("15123456789", user.path("phoneNumber").asText());
        assertEquals("+49", user.path("countryCode").asText());

        // Robolectric does not pass the result back by itself. The screen's result code and intent
        // are given to the profile as the answer to the intent that started the screen.
        shadowOf(profile).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals("+49 15123456789", field(profile, R.id.phone_number).getText().toString());
    }

    @Test
    public void shortNumberAndMissingCodeAreRefused() throws Exception {
        UpdatePhoneNumber screen = open();
        field(screen, R.id.phone_number).setText("12345");
        screen.findViewById(R.id.btn_update).performClick();
        assertEquals("Please enter a valid phone number", ShadowToast.getTextOfLatestToast());
        // Seven digits get past the length check that refused five digits, so the empty country
        // code is what raises this second toast.
        field(screen, R.id.phone_number).setText("1234567");
        field(screen, R.id.country_code).setText("");
        screen.findViewById(R.id.btn_update).performClick();
        assertEquals(screen.getString(R.string.enter_valid_country_code), ShadowToast.getTextOfLatestToast());
        // Neither refused click changed the stored number, which is still the one the screen
        // showed when it opened.
        assertEquals("7946010101", backend.store().find("users", "regId", "1").path("phoneNumber").asText());
    }
}
