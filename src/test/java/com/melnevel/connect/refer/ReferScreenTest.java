/*
 * Robolectric tests of the refer tab on CommunityActivity. open() signs in, builds the activity
 * and waits until the referral total has text. pick() and refer() fill the two autocomplete fields
 * from their server-fed dropdowns, set a rating and click refer. The tests cover the form's checks
 * in order, a successful referral, refusals shown in a dialog, server failures, the side menu,
 * leaving before the history arrives, and the history list. The history data is first written
 * through api() the way other users' apps send it. Results are read from toasts, views and the
 * backend's referrals table.
 */
package com.melnevel.connect.refer;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.melnevel.connect.AppTest;
import com.melnevel.connect.R;
import com.melnevel.connect.notification.DenyorApproveReferralRequestPayLoad;
import com.melnevel.connect.referrealprofile.ReferralProfileActivity;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.utils.RestAPI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "w360dp-h640dp")
public class ReferScreenTest extends AppTest {

    private CommunityActivity screen;

    private void open(String regId) throws Exception {
        signIn(regId);
        screen = Robolectric.buildActivity(CommunityActivity.class).setup().get();
        final TextView total = view(R.id.totalreferTv);
        // open() returns once the total has any text. The first test expects that text to be the
        // no-referrals message.
        waitFor(() -> total.getText().length() > 0);
    }

    /**
     * The cast is unchecked, so the returned view takes the type of the variable it is assigned
     * to. A wrong type throws ClassCastException at that assignment.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        return (T) screen.findViewById(id);
    }

    /** lets the screen draw a frame (lists lay out their rows) */
    private static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** types into the field, waits for the search and picks the first suggestion of the dropdown */
    private void pick(int field, String typed) throws Exception {
        final AutoCompleteTextView text = view(field);
        text.setText(typed);
        // The first suggestion must start with the typed text, ignoring case, so an adapter still
        // holding results from an earlier query does not count. For example, "saf" is a prefix of
        // "safety", so typing "Saf" is satisfied by a first item "Safety".
        waitFor(() -> text.getAdapter() != null && text.getAdapter().getCount() > 0
                && text.getAdapter().getItem(0).toString().toLowerCase().startsWith(typed.toLowerCase()));
        // The dropdown is shown and laid out before a row is selected. performCompletion then sets
        // the selected suggestion as the field's choice, the way a tap on it would.
        text.showDropDown();
        frame();
        text.setListSelection(0);
        text.performCompletion();
    }

    /**
     * Picks the expert and then the topic, sets the stars and clicks refer. It does not wait for
     * the server's reply.
     */
    private void refer(String expert, String topic, float rating) throws Exception {
        pick(R.id.choose_owner, expert);
        pick(R.id.choose_topic, topic);
        ((RatingBar) view(R.id.ratingBar1)).setRating(rating);
        ((Button) view(R.id.btn_rr)).performClick();
    }

    @Test
    public void refersAColleagueForATopic() throws Exception {
        open("1");
        final TextView total = view(R.id.totalreferTv);
        // The message for an empty history begins with a space.
        assertEquals(" You have not referred anyone yet", total.getText().toString());
        refer("Priya", "Saf", 4);
        waitFor(() -> total.getText().toString().startsWith("You have referred"));
        frame();

        assertEquals("You referred 'Priya Nair' successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals("You have referred 1 SMEs on 1 topics", total.getText().toString());
        ObjectNode referral = backend.store().find("referrals", "abuid", "MEL1003");
        // The rating is stored as 4.0, and a new referral starts as Pending.
        assertEquals("Safety 4.0 Pending", referral.get("topicName").asText() + " " + referral.get("rating").asText()
                + " " + referral.get("status").asText());
        // The first history row joins expert, topic and status with spaces, through text().
        assertEquals("Priya Nair Safety Pending", text(((RecyclerView) view(R.id.rvRefer)).getChildAt(0),
                R.id.tvOwnerName, R.id.tvTopicName, R.id.approvalStatus));
        // A successful referral empties the expert field.
        assertEquals("", ((AutoCompleteTextView) view(R.id.choose_owner)).getText().toString());
    }

    @Test
    public void theColleaguePickedAmongFilteredSuggestionsIsReferred() throws Exception {
        // An extra staff row is added so that "Ca" matches two names and "Cas" matches only this
        // one.
        backend.store().insert("staff", backend.store().newRow().put("abuid", "MEL1013").put("name", "Casey Brown")
                .put("email", "casey.brown@melnevel.com").put("zone", "WEST"));
        open("1");
        final AutoCompleteTextView owner = view(R.id.choose_owner);
        owner.setText("Ca");
        waitFor(() -> owner.getAdapter() != null && owner.getAdapter().getCount() == 2); // Lucas Moreau, Casey Brown
        backend.on("searchSMEService", call -> new backend.BackendServer.Reply(500, null)); // no newer suggestions come
        // With the search now failing, the drop to one suggestion below has to come from filtering
        // the suggestions the adapter already holds.
        owner.append("s");
        waitFor(() -> owner.getAdapter().getCount() == 1); // the dropdown filters to Casey Brown
        owner.showDropDown();
        frame();
        owner.setListSelection(0);
        owner.performCompletion();
        pick(R.id.choose_topic, "Pip");
        ((RatingBar) view(R.id.ratingBar1)).setRating(4);
        ((Button) view(R.id.btn_rr)).performClick();
        waitFor(() -> backend.store().table("referrals").size() == 1);
        // The stored referral is for the filtered choice, not the first of the two earlier
        // suggestions.
        assertNotNull(backend.store().find("referrals", "abuid", "MEL1013"));
    }

    @Test
    public void theSideMenuMarksTheReferRow() throws Exception {
        open("1");
        ((DrawerLayout) view(R.id.mainDrawerLayout)).openDrawer(Gravity.START);
        frame();
        // Row 5 of the drawer list is the Refer entry. On this screen that row shows its arrow.
        View row = ((ListView) view(R.id.slider_listView)).getChildAt(5);
        assertEquals("Refer", text(row, R.id.slider_inflator_textview));
        assertEquals(View.VISIBLE, row.findViewById(R.id.right_arrow).getVisibility());
    }

    @Test
    public void formChecksComeFirstAndTheUserCannotReferHimself() throws Exception {
        open("1");
        Button refer = view(R.id.btn_rr);
        AutoCompleteTextView owner = view(R.id.choose_owner);
        AutoCompleteTextView topic = view(R.id.choose_topic);
        // Each click shows the message of the first check that fails, in this order: expert
        // chosen, topic present, topic length, rating chosen. Each step below fills one more
        // field.
        refer.performClick();
        assertEquals("Please choose an SME", ShadowToast.getTextOfLatestToast());
        owner.setText("P");
        refer.performClick();
        assertEquals("Please enter a topic", ShadowToast.getTextOfLatestToast());
        topic.setText("J");
        refer.performClick();
        // A one-letter topic is refused, and "Java" gets past the length check.
        assertEquals("The topic must have at least 2 characters", ShadowToast.getTextOfLatestToast());
        topic.setText("Java");
        refer.performClick();
        assertEquals("Please choose a rating", ShadowToast.getTextOfLatestToast());

        owner.setText("Berg");
        waitFor(() -> owner.getAdapter() != null);
        // A name with no suggestions passes the form's checks, but the server refuses the referral
        // and no row is stored.
        assertEquals(0, owner.getAdapter().getCount());
        ((RatingBar) view(R.id.ratingBar1)).setRating(3);
        refer.performClick();
        waitFor(() -> "Referral failed. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, backend.store().table("referrals").size());
    }

    @Test
    public void refusedReferralsTellWhy() throws Exception {
        open("1");
        refer("Pri", "Jav", 5);
        // refusal(null) takes the first dialog that has a title view. The later call passes this
        // dialog so it is not read a second time.
        Dialog dialog = refusal(null);
        assertEquals("Topic already exists This SME already has this topic in their profile.",
                text(dialog.getWindow().getDecorView(), R.id.dialog_title, R.id.referral_description));
        dialog.findViewById(R.id.btn_cancel).performClick();

        refer("Priya", "Safety", 4);
        // the reply clears the form: the next referral is typed after it
        waitFor(() -> "You referred 'Priya Nair' successfully.".equals(ShadowToast.getTextOfLatestToast()));
        // The lower-case "safety" is refused as the topic already referred, so the duplicate check
        // ignores case.
        refer("Priya", "safety", 3);
        Dialog again = refusal(dialog);
        assertEquals("Topic already referred This topic has already been referred to 'Priya Nair'",
                text(again.getWindow().getDecorView(), R.id.dialog_title, R.id.referral_description));
        // The profile button opens ReferralProfileActivity with the expert's abuid as
        // EXTRA_REFER_ID.
        again.findViewById(R.id.btn_profile).performClick();
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(ReferralProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("MEL1003", profile.getStringExtra("EXTRA_REFER_ID"));
        // Neither refusal stored anything, so only the Safety referral is in the table.
        assertEquals(1, backend.store().table("referrals").size());
    }

    @Test
    public void aNameTypedAfterAReferralIsNotReferredAsTheColleagueBefore() throws Exception {
        open("1");
        refer("Priya", "Saf", 4);
        waitFor(() -> "You referred 'Priya Nair' successfully.".equals(ShadowToast.getTextOfLatestToast()));
        ((AutoCompleteTextView) view(R.id.choose_owner)).setText("Omar Haddad"); // no suggestion picked
        pick(R.id.choose_topic, "Jav");
        ((RatingBar) view(R.id.ratingBar1)).setRating(3);
        ((Button) view(R.id.btn_rr)).performClick();
        waitFor(() -> "Referral failed. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        // Typed text with no picked suggestion is refused by the server, and only the earlier
        // referral remains stored.
        assertEquals(1, backend.store().table("referrals").size());
    }

    @Test
    public void aReferralTheServerFailsClosesTheProgress() throws Exception {
        open("1");
        // Every referral request from here on is answered with status 500.
        backend.on("referSMEService", call -> new backend.BackendServer.Reply(500, null));
        pick(R.id.choose_owner, "Priya");
        settle(); // the search for the picked name is answered
        pick(R.id.choose_topic, "Saf");
        ((RatingBar) view(R.id.ratingBar1)).setRating(4);
        ((Button) view(R.id.btn_rr)).performClick();
        // The test passes once the latest dialog, the progress shown for the request, is no longer
        // showing after the failure.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void leavingBeforeTheHistoryComesChangesNothing() throws Exception {
        signIn("1");
        final CountDownLatch left = new CountDownLatch(1);
        // The history request waits on the latch until the activity has been destroyed, so its 404
        // arrives after the screen is gone. The test passes if settle() runs without an exception.
        backend.on("referHistoryService", call -> {
            left.await();
            return new backend.BackendServer.Reply(404, null);
        });
        Robolectric.buildActivity(CommunityActivity.class).setup().pause().stop().destroy();
        left.countDown();
        settle();
    }

    @Test
    public void historyShowsAnswersAndTheCommunityRating() throws Exception {
        RestAPI api = api();
        // User 1 refers the same expert on two topics, which makes one history card with two
        // topics.
        for (String topic : new String[]{"Safety", "Welding"}) {
            api.getReferResponsePayLoadCall(new ReferRequestPayLoad("1", "MEL1003", topic, "4")).execute();
        }
        List<ObjectNode> asked = backend.store().where("notifications", "regId", "3");
        // The expert's two notifications are answered by index: the first is approved with topicId
        // 2, the second denied. The Safety row below shows Approved, so the first notification is
        // the Safety one.
        api.getDenyorApproveReferralResponsePayLoadCall(new DenyorApproveReferralRequestPayLoad("3", "2", "approve",
                asked.get(0).get("id").asText(), "1")).execute();
        api.getDenyorApproveReferralResponsePayLoadCall(new DenyorApproveReferralRequestPayLoad("3", "5", "deny",
                asked.get(1).get("id").asText(), "1")).execute();
        // Two chat ratings of 4 and 5 for the expert on topic 2 give the community rating shown
        // below: (4+5)/2 = 4.5 from 2 ratings.
        for (int stars : new int[]{4, 5}) {
            ObjectNode rating = backend.store().newRow();
            rating.put("ratedRegId", "3").put("topicId", "2").put("rating", stars).put("regId", "2").put("kind", "chat");
            backend.store().insert("ratings", rating);
        }

        open("1");
        frame();
        // One expert with two referred topics gives "1 SMEs on 2 topics".
        assertEquals("You have referred 1 SMEs on 2 topics", ((TextView) view(R.id.totalreferTv)).getText().toString());
        LinearLayout topics = (LinearLayout) ((RecyclerView) view(R.id.rvRefer)).getChildAt(0).findViewById(R.id.history_topics);
        View safety = ((ViewGroup) topics.getChildAt(0)).getChildAt(0);
        // The card's first topic group has a single row, because the denied topic is not listed.
        assertEquals(1, ((ViewGroup) topics.getChildAt(0)).getChildCount());
        // The Safety row reads: status Approved, community rating 4.5, 2 ratings, and the
        // referrer's own rating 4.0 from the referral.
        assertEquals("Safety Approved 4.5 2 Rated 4.0", text(safety, R.id.tvTopicName, R.id.approvalStatus, R.id.tvTopicCommRating,
                R.id.tvRatingCount, R.id.tvTopicMyRating));
    }

    @Test
    public void scrolledHistoryCardsShowOnlyTheirOwnTopics() throws Exception {
        RestAPI api = api();
        String[] topics = {"Welding", "Pipelines", "Java"};
        Map<String, String> own = new HashMap<>();
        for (int i = 2; i <= 12; i++) {
            // Eleven experts, MEL1002 to MEL1012, are each referred on one topic chosen by (i - 2)
            // % 3. For example, i = 5 gives index 0, Welding, and i = 12 gives index 1, Pipelines.
            // own maps each expert's name to that topic.
            String abuid = String.format("MEL10%02d", i);
            api.getReferResponsePayLoadCall(new ReferRequestPayLoad("1", abuid, topics[(i - 2) % 3], "4")).execute();
            own.put(backend.store().find("staff", "abuid", abuid).get("name").asText(), topics[(i - 2) % 3]);
        }
        // Priya's card has no approved or pending topic left
        api.getDenyorApproveReferralResponsePayLoadCall(new DenyorApproveReferralRequestPayLoad("3", "3", "deny",
                backend.store().where("notifications", "regId", "3").get(0).get("id").asText(), "1")).execute();

        open("1");
        frame();
        RecyclerView history = view(R.id.rvRefer);
        // Scrolling down three times and then back makes the list reuse cards. Every visible card
        // must still show one topic row, and that row must be its own expert's topic.
        for (int dy : new int[]{1000, 1000, 1000, -3000}) {
            history.scrollBy(0, dy);
            frame();
            for (int i = 0; i < history.getChildCount(); i++) {
                View card = history.getChildAt(i);
                // Cards whose topic area is hidden are skipped, such as the card whose only
                // referral was denied.
                if (card.findViewById(R.id.history_topics).getVisibility() == View.VISIBLE) {
                    ViewGroup rows = (ViewGroup) ((ViewGroup) card.findViewById(R.id.history_topics)).getChildAt(0);
                    assertEquals(View.VISIBLE, card.findViewById(R.id.tvOwnerName).getVisibility());
                    // The product is 1 only when there is one group and that group holds one row.
                    assertEquals(1, ((ViewGroup) card.findViewById(R.id.history_topics)).getChildCount() * rows.getChildCount());
                    assertEquals(own.get(text(card, R.id.tvOwnerName)), text(rows, R.id.tvTopicName));
                }
            }
        }
    }

    /** the backend as the other users' apps reach it */
    private static RestAPI api() {
        return new Retrofit.Builder().baseUrl(ApplicationContext.BASE_URL)
                .addConverterFactory(JacksonConverterFactory.create()).build().create(RestAPI.class);
    }

    /** the refusal dialog shown after the one before */
    private static Dialog refusal(Dialog before) throws Exception {
        // Dialogs without a dialog_title view are passed over, and so is the dialog handed in as
        // before.
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** the texts of those views of a row, space-separated */
    private static String text(View row, int... ids) {
        StringBuilder text = new StringBuilder();
        for (int id : ids) {
            // The separator depends on the builder's length, so no space goes before a text while
            // everything before it is empty. For example, views showing "" and "Safety" give
            // "Safety".
            text.append(text.length() == 0 ? "" : " ").append(((TextView) row.findViewById(id)).getText());
        }
        return text.toString();
    }
}
