/*
 * Exercises the signed-in user's profile screen against the backend store. It covers the name,
 * zone, phone and per-topic rating averages shown, then each editable setting: zone, primary and
 * preferred languages, chat and call availability, and password. It also covers the QR code that
 * carries the sign-in data, and logout. open waits for the data loaded asynchronously before any
 * click, and choose drives the list dialog the screen uses for picking. Saves go through the
 * backend asynchronously, so most tests wait on the stored user row or on view text to change.
 */
package com.melnevel.connect.profile;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.melnevel.connect.AppTest;
import com.melnevel.connect.R;
import com.melnevel.connect.authentication.LoginActivity;
import com.melnevel.connect.superclasses.SuperCompatActivity;
import com.melnevel.connect.utils.ObscuredSharedPreferences;
import com.melnevel.connect.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileActivityTest extends AppTest {

    private ProfileActivity profile;

    /** user 1's profile, once the profile, the zones and the languages are in */
    private void open() throws Exception {
        signIn("1");
        profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // The later dialog clicks read the topic list, shortFormList and the static
        // languagesRespPayLoad, so all three must be set before a test interacts.
        waitFor(() -> ((RecyclerView) profile.findViewById(R.id.rvProfiletopic)).getAdapter() != null
                && profile.shortFormList != null && SuperCompatActivity.languagesRespPayLoad != null);
    }

    /**
     * Reads the row again on every call, so wait conditions see each update the screen saves.
     */
    private ObjectNode user() {
        return backend.store().find("users", "regId", "1");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Delegates to the static version with the window's root view, so one helper serves both the
     * screen and the rows inside lists.
     */
    private String text(int id) {
        return text(profile.getWindow().getDecorView(), id);
    }

    /** picks a row of the list dialog now showing and presses its button */
    private static void choose(int row) {
        // Assumes the list dialog is the most recently shown dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // performItemClick picks by adapter position, not by visible text, so the row numbers used
        // by callers depend on the list's order.
        shadowOf((ListView) dialog.findViewById(R.id.spinnerlist)).performItemClick(row);
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void profileShowsNameZoneAndTopicsWithRatings() throws Exception {
        // Two ratings of 4 and 5 for topic 1 give an average of (4 + 5) / 2 = 4.5 and a count of
        // 2, as asserted below.
        ObjectNode rating = backend.store().newRow().put("ratedRegId", "1").put("topicId", "1").put("rating", 4);
        backend.store().insert("ratings", rating);
        // deepCopy makes a separate node, so setting 5 on it leaves the first row's 4 untouched.
        backend.store().insert("ratings", rating.deepCopy().put("rating", 5));
        open();
        assertEquals("Anna Berg", text(R.id.profile_name));
        assertEquals("NORTH", text(R.id.zone_txt));
        assertEquals("+44 7946010101", text(R.id.phone_number));
        ViewGroup topics = (ViewGroup) profile.findViewById(R.id.rvProfiletopic);
        // Two rows are shown, and topic 1 is at index 1.
        assertEquals(2, topics.getChildCount());
        assertEquals("Java", text(topics.getChildAt(1), R.id.tvTopicName));
        assertEquals("4.5", text(topics.getChildAt(1), R.id.tvRatingNum));
        assertEquals("2 Rated", text(topics.getChildAt(1), R.id.tvRatingTxt));
    }

    @Test
    public void aHalfStarAverageIsShown() throws Exception {
        // A single rating of 0.5 must be shown as "0.5", so the average is not rounded to a whole
        // star.
        backend.store().insert("ratings", backend.store().newRow().put("ratedRegId", "1").put("topicId", "1").put("rating", 0.5));
        open();
        ViewGroup topics = (ViewGroup) profile.findViewById(R.id.rvProfiletopic);
        assertEquals("0.5", text(topics.getChildAt(1), R.id.tvRatingNum));
    }

    @Test
    public void zoneChangeIsSavedAndShown() throws Exception {
        open();
        profile.findViewById(R.id.llApac).performClick();
        choose(2); // after "All Zones (GLOBAL)" and North: South
        waitFor(() -> user().path("zone").asText().equals("SOUTH"));
        assertEquals("SOUTH", text(R.id.zone_txt));
    }

    @Test
    public void primaryLanguageChangeSendsThePickedLanguage() throws Exception {
        open();
        profile.findViewById(R.id.primary_language).performClick();
        choose(1); // French
        waitFor(() -> text(R.id.primary_language).startsWith("French"));
        // The French row is stored as langId "2".
        assertEquals("2", user().path("langId").asText());
    }

    @Test
    public void preferredLanguagesAreSavedAndListed() throws Exception {
        open();
        profile.findViewById(R.id.ll_prefe_lang).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Idling lets the list lay out its row views before getChildAt reads them.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) dialog.findViewById(R.id.spinnerlist);
        assertEquals(2, list.getCount()); // not English, the primary language
        list.getChildAt(1).performClick(); // Spanish
        dialog.findViewById(R.id.btn_ok).performClick();
        final ViewGroup listed = (ViewGroup) profile.findViewById(R.id.ll_preference_lang);
        // The chosen language appears as a row once the save has come back.
        waitFor(() -> listed.getChildCount() == 1);
        assertEquals("Spanish", text(listed.getChildAt(0), R.id.item_lang));
        // Spanish is stored as langId "3", as the first preferred language.
        assertEquals("3", user().path("userPreferableLanguages").get(0).path("langId").asText());
    }

    @Test
    public void availabilitySwitchesTurnChatAndCallOff() throws Exception {
        open();
        // One click on each switch turns it from Yes to No.
        profile.findViewById(R.id.llChat).performClick();
        waitFor(() -> text(R.id.yes_no_txt).equals("No"));
        profile.findViewById(R.id.llCall).performClick();
        waitFor(() -> text(R.id.yes_no_txt1).equals("No"));
        // With chat and call both off, the summary reads "Not available".
        assertEquals("Not available", text(R.id.available_no_txt));
        assertEquals("N", user().path("chatAvailability").asText());
        assertEquals("N", user().path("callAvailability").asText());
    }

    @Test
    public void qrCodeCarriesTheSignIn() throws Exception {
        open();
        profile.findViewById(R.id.tv_qr_code).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Bitmap qr = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.qr_code)).getDrawable()).getBitmap();
        int side = qr.getWidth();
        int[] pixels = new int[side * side];
        qr.getPixels(pixels, 0, side, 0, 0, side, side);
        // The QR bitmap is read back from the dialog and decoded with ZXing from its square pixel
        // array.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(side, side, pixels)))).getText();
        // The decoded text is Base64 of a JSON object holding the sign-in e-mail and password.
        JsonNode signIn = new ObjectMapper().readTree(Base64.decode(text, Base64.DEFAULT));
        assertEquals("anna.berg@melnevel.com", signIn.path("email").asText());
        assertEquals("Anna2024pw", signIn.path("pwd").asText());
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void passwordChangedInTheProfileIsKeptForTheQrCode() throws Exception {
        open();
        // The password fields are filled only after tvShow has been clicked.
        profile.findViewById(R.id.tvShow).performClick();
        ((TextView) profile.findViewById(R.id.old_password)).setText("Anna2024pw");
        ((TextView) profile.findViewById(R.id.new_password)).setText("Fjord2025pw");
        ((TextView) profile.findViewById(R.id.confirm_password)).setText("Fjord2025pw");
        profile.findViewById(R.id.change_password).performClick();
        waitFor(() -> "Password changed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Fjord2025pw", user().path("password").asText());
        // The saved sign-in preference now holds the new password, so a later QR code carries it.
        assertEquals("Fjord2025pw", ObscuredSharedPreferences.getPrefs(profile, "LogInData", Context.MODE_PRIVATE).getString("pwd", ""));
    }

    @Test
    public void logoutEndsTheSessionAndReturnsToLogin() throws Exception {
        open();
        profile.findViewById(R.id.btn_logOut).performClick();
        // Logout goes through a confirmation dialog, and this clicks its logout button.
        ShadowDialog.getLatestDialog().findViewById(R.id.logout_id).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertTrue(profile.isFinishing());
        // The hasQbUser state is cleared asynchronously, so the test waits for it.
        waitFor(() -> !SharedPreferencesUtil.hasQbUser());
        assertFalse(user().path("loggedIn").asBoolean());
        // The stored regid is cleared, so reading it with an empty default returns "".
        assertEquals("", ObscuredSharedPreferences.getPrefs(profile, "LogInData", Context.MODE_PRIVATE).getString("regid", ""));
    }
}
