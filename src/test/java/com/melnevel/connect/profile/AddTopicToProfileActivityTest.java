/*
 * Covers adding and editing a profile topic. Tests open the signed-in user's profile, tap add or a
 * row's update button, drive the screen that starts, and read what was saved from the backend's
 * userTopics rows. The profile controller kept in a field serves the helpers: topics reads its
 * list and next turns its last started intent into the topic screen, so openProfile must run
 * first. Certificates are picked from the autocomplete field with key events.
 */
package com.melnevel.connect.profile;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.melnevel.connect.AppTest;
import com.melnevel.connect.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AddTopicToProfileActivityTest extends AppTest {

    /**
     * Set by openProfile; every helper that reads the profile depends on it.
     */
    private ActivityController<ProfileActivity> profile;

    private RecyclerView topics() {
        return (RecyclerView) profile.get().findViewById(R.id.rvProfiletopic);
    }

    private void openProfile(String regId) throws Exception {
        signIn(regId);
        profile = Robolectric.buildActivity(ProfileActivity.class).setup();
        // The topic list gets an adapter only after the profile's data has loaded.
        waitFor(() -> topics().getAdapter() != null);
    }

    /** the screen the profile started last */
    private AddTopicToProfileActivity next() {
        Intent intent = shadowOf(profile.get()).getNextStartedActivity();
        // Fails the test if the screen started last is not the topic screen.
        assertEquals(AddTopicToProfileActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AddTopicToProfileActivity.class, intent).setup().get();
    }

    /** types part of a certificate's name, picks the first suggestion and adds it */
    private static void pickCertificate(final AddTopicToProfileActivity screen, String typed, boolean add) throws Exception {
        final AutoCompleteTextView field = (AutoCompleteTextView) screen.findViewById(R.id.auto_complete_cert_list);
        field.setText(typed);
        // Waits for suggestions for the typed text before the dropdown is shown.
        waitFor(() -> field.getAdapter() != null && field.getAdapter().getCount() > 0);
        field.showDropDown();
        for (int key : new int[]{KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_ENTER}) { // down to the first, enter
            // Lets pending layout run so each key reaches the shown dropdown: down selects the
            // first suggestion and enter picks it.
            shadowOf(Looper.getMainLooper()).idle();
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        // The pick is recorded in searchedCertificateMap; waiting for it makes the add click below
        // act on the picked certificate.
        waitFor(() -> screen.searchedCertificateMap.size() > 0);
        if (add) {
            // Without the add click the certificate stays picked but unadded, which the validation
            // test relies on.
            screen.findViewById(R.id.add_certificate_img).performClick();
        }
    }

    /** Anna's profile, add topic: the new topic's screen with its name, resume and self rating filled in */
    private AddTopicToProfileActivity newTopic(String name, String resume, float rating) throws Exception {
        openProfile("1");
        profile.get().findViewById(R.id.add_topic_to_profile).performClick();
        AddTopicToProfileActivity screen = next();
        ((TextView) screen.findViewById(R.id.addET)).setText(name);
        ((TextView) screen.findViewById(R.id.addTopic_resumeTxt)).setText(resume);
        ((RatingBar) screen.findViewById(R.id.dialog_rating)).setRating(rating);
        return screen;
    }

    private ObjectNode userTopic(String regId, String name) {
        // Returns the first of the user's userTopics rows whose topicName matches, or null.
        for (ObjectNode row : backend.store().where("userTopics", "regId", regId)) {
            if (row.path("topicName").asText().equals(name)) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void topicWithResumeRatingAndCertificateIsAddedAndShown() throws Exception {
        // The certificate picked for the typed text is saved as Occupational Safety Certificate
        // with status pending.
        AddTopicToProfileActivity screen = newTopic("Safety", "First aider of the plant", 4);
        pickCertificate(screen, "Safety", true);
        RecyclerView certificates = (RecyclerView) screen.findViewById(R.id.topic_certificates_list);
        assertEquals(1, certificates.getAdapter().getItemCount());
        screen.findViewById(R.id.btn_add).performClick();
        waitFor(screen::isFinishing);
        assertEquals("Topic added", ShadowToast.getTextOfLatestToast());

        ObjectNode added = userTopic("1", "Safety");
        assertEquals("First aider of the plant", added.path("shortResume").asText());
        assertEquals(4.0, added.path("selfRating").asDouble(), 0);
        JsonNode certificate = added.path("certificates").get(0);
        assertEquals("Occupational Safety Certificate", certificate.path("certificateName").asText());
        assertEquals("pending", certificate.path("certificateStatus").asText());

        profile.pause().resume();
        // Pausing and resuming reloads the profile; user 1 had two topics, so three rows mean the
        // new one is listed, and it comes first.
        waitFor(() -> topics().getChildCount() == 3);
        assertEquals("Safety", ((TextView) topics().getChildAt(0).findViewById(R.id.tvTopicName)).getText().toString());
        assertEquals("1", ((TextView) topics().getChildAt(0).findViewById(R.id.tv_certificate_count)).getText().toString());
    }

    @Test
    public void aTwoLetterTopicIsAdded() throws Exception {
        // A two-letter name passes the topic check.
        AddTopicToProfileActivity screen = newTopic("AI", "Models for the plant", 3);
        screen.findViewById(R.id.btn_add).performClick();
        waitFor(screen::isFinishing);
        assertEquals("Topic added", ShadowToast.getTextOfLatestToast());
        assertEquals("Models for the plant", userTopic("1", "AI").path("shortResume").asText());
    }

    @Test
    public void certificateDeletedBeforeSavingIsNotSaved() throws Exception {
        final AddTopicToProfileActivity screen = newTopic("Welding", "Pipe welding", 3);
        pickCertificate(screen, "Welding", true);
        // Picks a second certificate without adding it; the click on the next line adds it, making
        // two.
        pickCertificate(screen, "First", false);
        screen.findViewById(R.id.add_certificate_img).performClick();
        waitFor(() -> screen.certificateListMap.size() == 2);
        RecyclerView certificates = (RecyclerView) screen.findViewById(R.id.topic_certificates_list);
        // Runs pending layout so the certificate rows exist as children of the list.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("First Aid Certificate", ((TextView) certificates.getChildAt(1).findViewById(R.id.cert_name_tv)).getText().toString());
        certificates.getChildAt(1).findViewById(R.id.delete_btn).performClick();
        assertEquals(1, certificates.getAdapter().getItemCount());
        screen.findViewById(R.id.btn_add).performClick();
        waitFor(screen::isFinishing);
        JsonNode saved = userTopic("1", "Welding").path("certificates");
        assertEquals(1, saved.size());
        assertEquals("Welding Inspector Certificate", saved.get(0).path("certificateName").asText());
    }

    @Test
    public void addTopicChecksTopicRatingPendingCertificateAndDuplicates() throws Exception {
        openProfile("1");
        profile.get().findViewById(R.id.add_topic_to_profile).performClick();
        AddTopicToProfileActivity screen = next();
        screen.findViewById(R.id.btn_add).performClick();
        // Validation runs in order: first a topic name, then a rating, then any picked but unadded
        // certificate.
        assertEquals("Please choose a topic or enter a new  topic to add", ShadowToast.getTextOfLatestToast());

        ((TextView) screen.findViewById(R.id.addET)).setText("Java");
        screen.findViewById(R.id.btn_add).performClick();
        assertEquals("Please provide a rating for the topic", ShadowToast.getTextOfLatestToast());

        ((RatingBar) screen.findViewById(R.id.dialog_rating)).setRating(3);
        pickCertificate(screen, "Java", false);
        screen.findViewById(R.id.btn_add).performClick();
        assertEquals("Please add the selected certificate", ShadowToast.getTextOfLatestToast());

        ((TextView) screen.findViewById(R.id.auto_complete_cert_list)).setText("");
        screen.findViewById(R.id.btn_add).performClick();
        waitFor(screen::isFinishing);
        assertEquals("This topic is already in your profile", ShadowToast.getTextOfLatestToast());
        // The rejected duplicate leaves user 1 with its two earlier rows.
        assertEquals(2, backend.store().where("userTopics", "regId", "1").size());
    }

    /** opens the edit screen of the profile's row named topic through the Edit button */
    private AddTopicToProfileActivity edit(String topic) throws Exception {
        // The Edit button shows each row's update button; the looper is idled so the rows are laid
        // out before they are searched.
        profile.get().findViewById(R.id.tv_edit_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < topics().getChildCount(); i++) {
            if (((TextView) topics().getChildAt(i).findViewById(R.id.tvTopicName)).getText().toString().equals(topic)) {
                topics().getChildAt(i).findViewById(R.id.update_btn).performClick();
            }
        }
        return next();
    }

    @Test
    public void editedResumeIsSaved() throws Exception {
        openProfile("1");
        AddTopicToProfileActivity screen = edit("Java");
        TextView resume = (TextView) screen.findViewById(R.id.addTopic_resumeTxt);
        // The edit screen opens filled with the stored resume.
        assertEquals("Ten years of Java services and code reviews.", resume.getText().toString());
        resume.setText("Java services, code reviews and mentoring.");
        screen.findViewById(R.id.btn_add).performClick();
        waitFor(screen::isFinishing);
        assertEquals("Topic updated", ShadowToast.getTextOfLatestToast());
        assertEquals("Java services, code reviews and mentoring.", userTopic("1", "Java").path("shortResume").asText());
    }

    @Test
    public void storedCertificateDeletedOnTheEditScreenLeavesTheServer() throws Exception {
        openProfile("4");
        AddTopicToProfileActivity screen = edit("Welding");
        final RecyclerView certificates = (RecyclerView) screen.findViewById(R.id.topic_certificates_list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Welding Inspector Certificate", ((TextView) certificates.getChildAt(0).findViewById(R.id.cert_name_tv)).getText().toString());
        // Deleting a stored certificate removes it on the server at once, with no save click.
        certificates.getChildAt(0).findViewById(R.id.delete_btn).performClick();
        waitFor(() -> certificates.getAdapter().getItemCount() == 0);
        assertEquals(0, userTopic("4", "Welding").path("certificates").size());
    }
}
