/*
 * Robolectric tests of the experts screen of a topic. Tests seed rows into the shared backend
 * store, open home() for a signed-in user, pick a topic with pickTopic() and open the resulting
 * intent with connect(), which returns once the screen holds its experts. rows() and row() bind
 * each adapter position afresh, so assertions see every row, not only those laid out on screen.
 * filter() drives the zone and language dialog and idles the main looper, so the list already
 * reflects the choice at the next assertion. The private helpers add a global zone, ratings and
 * referrals of unregistered staff to the seed data.
 */
package com.melnevel.connect.search;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.melnevel.connect.R;
import com.melnevel.connect.abiConnect.ConnectScreenActivity;
import com.melnevel.connect.abiOwner.OwnerscreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** The experts of a topic: ConnectScreenActivity, its zone and language filter, related topics and the full list. */
public class ConnectScreenTest extends SearchTest {

    @Test
    public void aPickedTopicListsItsExpertsOfTheUsersZoneAndItsRelatedTopics() throws Exception {
        // User 2 types a prefix and taps the Java row; connect() builds the experts screen from
        // the intent that tap started.
        ConnectScreenActivity screen = connect(pickTopic(home("2"), "Jav", "Java"));
        final RecyclerView related = screen.findViewById(R.id.rvRelated);
        // The related-topics list is filled after the experts arrive, so the test waits for its
        // adapter before reading it.
        waitFor(() -> related.getAdapter() != null);
        assertEquals("Accounting, Pipelines", rows(related, R.id.tv_ralated_name));
        // Omar works in the south, the Java experts in the north and east
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_sme).getVisibility());

        // Picking zone row 0 with no language rows and confirming refills the list, which was
        // empty for the user's own zone.
        filter(screen.findViewById(R.id.btnfilter), 0);
        RecyclerView experts = screen.findViewById(R.id.rvConnect);
        assertEquals(View.VISIBLE, experts.getVisibility());
        // rows() joins the name view of every bound row with a comma and a space, so the expected
        // text also fixes the order.
        assertEquals("Anna Berg, Priya Nair", rows(experts, R.id.tvName1));
    }

    @Test
    public void aTopicNobodyHoldsShowsNoExpert() throws Exception {
        // With every zone allowed, the empty result can only come from nobody holding the topic.
        allZones("1");
        ConnectScreenActivity screen = connect(pickTopic(home("1"), "Project", "Project Management"));
        // The selected topic is shown wrapped in double quotes.
        assertEquals("\"Project Management\"", screen.<TextView>findViewById(R.id.slected_topic_name).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_sme).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rvConnect).getVisibility());
        // With no expert listed, the group chat button is hidden as well.
        assertEquals(View.GONE, screen.findViewById(R.id.btn_group_caht).getVisibility());
    }

    @Test
    public void expertRowsShowRatingOngoingChatCertificateAndUnregisteredStaff() throws Exception {
        allZones("2");
        // User 3 gets Welding, topic 5, with an empty certificates array, so she is listed as an
        // expert but without the certified mark.
        ObjectNode priya = backend.store().newRow().put("regId", "3").put("topicId", 5).put("topicName", "Welding");
        priya.putArray("certificates");
        backend.store().insert("userTopics", priya);
        // Two chat ratings of 4 and 5 for user 3 average to 4.5 over 2, which shows as "Rated 4.5
        // (2 Rated)".
        rating("3", 4);
        rating("3", 5);
        // An open single chat from user 2 to user 4 on topic 5 makes the first row read "Ongoing"
        // instead of a rating.
        backend.store().insert("conversations", backend.store().newRow().put("id", "dlg1").put("kind", "chat")
                .put("fromRegId", "2").put("toRegId", "4").put("topicId", 5).put("access", "single").put("closed", false));
        // The referral adds an unregistered staff member as a third row, marked unregistered and
        // without a rating tag.
        refer("MEL1005", 5);

        ConnectScreenActivity screen = connect(pickTopic(home("2"), "Weld", "Welding"));
        RecyclerView experts = screen.findViewById(R.id.rvConnect);
        assertEquals("Lucas Moreau, Priya Nair, Grace Okafor", rows(experts, R.id.tvName1));
        // The third row's rating text is empty, which leaves the trailing comma and space.
        assertEquals("Ongoing, Rated 4.5 (2 Rated), ", rows(experts, R.id.tvRated));
        assertEquals(View.VISIBLE, row(experts, 0).findViewById(R.id.tvCertified).getVisibility());
        assertEquals(View.GONE, row(experts, 1).findViewById(R.id.tvCertified).getVisibility());
        assertEquals(View.VISIBLE, row(experts, 2).findViewById(R.id.tvregister).getVisibility());
        assertEquals(View.GONE, row(experts, 2).findViewById(R.id.rating_tag).getVisibility());

        // without French, the French-speaking registered expert goes; unregistered staff stay
        filter(screen.findViewById(R.id.btnfilter), 0, 0);
        assertEquals("Priya Nair, Grace Okafor", rows(experts, R.id.tvName1));
    }

    @Test
    public void aRelatedTopicListsItsOwnExperts() throws Exception {
        allZones("2");
        ConnectScreenActivity screen = connect(pickTopic(home("2"), "Weld", "Welding"));
        final RecyclerView experts = screen.findViewById(R.id.rvConnect);
        // Before the switch, the first expert is certified on Welding.
        assertEquals(View.VISIBLE, row(experts, 0).findViewById(R.id.tvCertified).getVisibility());
        final RecyclerView related = screen.findViewById(R.id.rvRelated);
        waitFor(() -> related.getAdapter() != null);
        assertEquals("Safety", rows(related, R.id.tv_ralated_name));

        // Tapping a related topic reloads this same screen for that topic, so the test waits on
        // the title instead of looking for a new activity.
        row(related, 0).findViewById(R.id.ll_adapter).performClick();
        final TextView topic = screen.findViewById(R.id.slected_topic_name);
        waitFor(() -> "\"Safety\"".equals(topic.getText().toString()));
        assertEquals("\"Safety\"", topic.getText().toString());
        // experts is the same RecyclerView as before; its adapter now holds a single row.
        assertEquals("Lucas Moreau", rows(experts, R.id.tvName1));
        // his certificate is on welding, not on safety
        assertEquals(View.GONE, row(experts, 0).findViewById(R.id.tvCertified).getVisibility());
    }

    @Test
    public void moreThanFiveExpertsOpenTheFullListWithItsNameFilter() throws Exception {
        allZones("2");
        // Four pending referrals for topic 1 join the two registered Java experts, six in all.
        for (String staff : new String[]{"MEL1005", "MEL1006", "MEL1007", "MEL1008"}) {
            refer(staff, 1);
        }
        ConnectScreenActivity screen = connect(pickTopic(home("2"), "Jav", "Java"));
        // The screen lists at most five experts, while tvShow reports the full count of 6.
        assertEquals(5, screen.<RecyclerView>findViewById(R.id.rvConnect).getAdapter().getItemCount());
        assertEquals("6", screen.<TextView>findViewById(R.id.tvShow).getText().toString());

        screen.findViewById(R.id.tvViewall).performClick();
        // started() takes the last intent for the owner list; building it gives the full list of
        // all six.
        Intent all = started(screen, OwnerscreenActivity.class);
        OwnerscreenActivity owners = Robolectric.buildActivity(OwnerscreenActivity.class, all).setup().get();
        RecyclerView list = owners.findViewById(R.id.rvOwner);
        assertEquals("Anna Berg, Priya Nair, Grace Okafor, Tom Fischer, Mei Lin, Daniel Costa", rows(list, R.id.tvName1));
        // The total is shown as the search field's hint, not its text.
        assertEquals("Total SMEs: 6", owners.<TextView>findViewById(R.id.searchAc).getHint().toString());

        // Typing narrows the list by name at once, so no wait is needed before the check.
        owners.<TextView>findViewById(R.id.searchAc).setText("Lin");
        assertEquals("Mei Lin", rows(list, R.id.tvName1));
    }

    /** the user has chosen every zone in his profile */
    private void allZones(String regId) {
        // Changes the seeded user row before any screen reads it, so tests call it before home().
        backend.store().find("users", "regId", regId).put("zone", "GLOBAL");
    }

    /**
     * Each call adds one chat rating from user 1 for the given user on topic 5; here topicId is a
     * string, while userTopics rows take a number.
     */
    private void rating(String ratedRegId, int stars) {
        backend.store().insert("ratings", backend.store().newRow().put("regId", "1").put("ratedRegId", ratedRegId)
                .put("topicId", "5").put("rating", stars).put("kind", "chat"));
    }

    /** a staff member referred for the topic who has not registered yet */
    private void refer(String abuid, int topicId) {
        // toRegId "0" with status Pending stands for a referred staff member with no account; each
        // call for a topic adds one more listed row.
        backend.store().insert("referrals", backend.store().newRow().put("regId", "1").put("abuid", abuid).put("toRegId", "0")
                .put("topicId", String.valueOf(topicId)).put("status", "Pending"));
    }
}
