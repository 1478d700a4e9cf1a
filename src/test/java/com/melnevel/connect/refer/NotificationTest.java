/*
 * Robolectric tests of the notifications screen against the test backend. Each test first creates
 * its data through the REST calls the app itself makes, using a Retrofit client from api(): a
 * referral, a certificate added to a profile topic, or a follow request on a private channel. A
 * user then signs in, open() builds NotificationActivity and returns the RecyclerView of the
 * wanted pager page, and the test taps a row, answers approve or deny, and checks the toast, the
 * row texts and the backend tables. The last test checks the unread badge on the settings screen.
 */
package com.melnevel.connect.refer;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.melnevel.connect.AppTest;
import com.melnevel.connect.R;
import com.melnevel.connect.notification.CertificateNotificationFrag;
import com.melnevel.connect.notification.NotificationActivity;
import com.melnevel.connect.notification.ReferralNotificationFrag;
import com.melnevel.connect.profile.ProfileUpdateServiceRequestPayLoad;
import com.melnevel.connect.settings.SettingActivity;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.utils.RestAPI;
import com.melnevel.connect.world.channelsdetails.pojos.FollowReqPojo;
import com.melnevel.connect.world.createchannel.pojos.CreateChannelReqPojo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test in the class uses these qualifiers. The rows are read by position with getChildAt,
 * which only finds rows that have been laid out.
 */
@Config(qualifiers = "w360dp-h640dp")
public class NotificationTest extends AppTest {

    /**
     * Set by open(). list() searches the fragments of this activity.
     */
    private NotificationActivity screen;

    /**
     * Builds a new client on each call, with Jackson for the bodies, aimed at the app's own
     * BASE_URL, so that data reaches the backend the same way another user's app sends it.
     */
    private RestAPI api() {
        return new Retrofit.Builder().baseUrl(ApplicationContext.BASE_URL)
                .addConverterFactory(JacksonConverterFactory.create()).build().create(RestAPI.class);
    }

    /** a referral as ReferScreenFragment sends it */
    private void refer(String fromRegId, String abuid, String topic) throws Exception {
        // Here the status code is compared as the string "200", while followRequest compares the
        // code from createChannelService as an int.
        assertEquals("200", api().getReferResponsePayLoadCall(new ReferRequestPayLoad(fromRegId, abuid, topic, "4"))
                .execute().body().getStatusCode());
    }

    /** a certificate added to a topic of the profile, as AddTopicToProfileActivity sends it */
    private void addCertificate(String regId, String topicId, int certificateId) throws Exception {
        ProfileUpdateServiceRequestPayLoad update = new ProfileUpdateServiceRequestPayLoad();
        update.setRegId(regId);
        update.setTopicID(topicId);
        ProfileUpdateServiceRequestPayLoad.CertificatesInputPojo certificate = new ProfileUpdateServiceRequestPayLoad.CertificatesInputPojo();
        certificate.setCertificateId(certificateId);
        update.setCertificatesInputPojos(Collections.singletonList(certificate));
        assertEquals("200", api().getTopicUpdateServiceResponsePayLoadCall(update).execute().body().getStatusCode());
    }

    /** a private channel of the admin that the follower asks to follow, as the channel screens send it; its id */
    private String followRequest(String adminRegId, String followerRegId) throws Exception {
        CreateChannelReqPojo channel = new CreateChannelReqPojo();
        channel.setRegId(adminRegId);
        channel.setChannelName("Welding Crew");
        channel.setChannelDescription("Shift notes");
        channel.setTopicId("5");
        channel.setChannelType("Private");
        channel.setImageUrl("");
        // createChannelService returns its status code as an Integer, so it is cast to int and not
        // compared as a string.
        assertEquals(200, (int) api().createChannelService(channel).execute().body().getStatusCode());
        // The channel id is read from the channels table by the channel's name, not taken from the
        // create reply.
        String channelId = backend.store().find("channels", "channelName", "Welding Crew").get("id").asText();
        FollowReqPojo follow = new FollowReqPojo();
        follow.setChannelId(channelId);
        follow.setRegId(followerRegId);
        follow.setFollow("Y");
        // Because the channel is Private, the follow call answers "Approval pending". The admin
        // then has a request to answer in the notifications list.
        assertEquals("Approval pending", api().followService(follow).execute().body().getData());
        return channelId;
    }

    private static void frame() {
        // Runs the main looper 50 ms ahead, so posted work runs and the lists lay out their rows.
        // The tests call it after each click that changes a row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** the signed-in user opens the notifications; the list of that page */
    private RecyclerView open(final Class<? extends Fragment> page) throws Exception {
        screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        // Both a view and an adapter must exist. list() returns null until the pager has created
        // the view of that page.
        waitFor(() -> list(page) != null && list(page).getAdapter() != null);
        frame();
        return list(page);
    }

    /** the list of the pager's page of that kind */
    private RecyclerView list(Class<? extends Fragment> page) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // A fragment of the right class that has no view yet is skipped, so a page that is not
            // inflated counts as absent.
            if (page.isInstance(f) && f.getView() != null) {
                return (RecyclerView) f.getView().findViewById(R.id.rvNotification);
            }
        }
        // Null when no matching page has a view. The wait in open() treats that as not ready.
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void referredUserApprovesAndTheTopicJoinsHisProfile() throws Exception {
        refer("1", "MEL1003", "Safety");
        signIn("3");
        RecyclerView list = open(ReferralNotificationFrag.class);
        View row = list.getChildAt(0);
        assertEquals("Anna Berg referred you as an expert on Safety", text(row, R.id.notification_message));

        row.findViewById(R.id.ll_notification_item).performClick();
        frame();
        // After the tap and the frame, the row is fetched from the list again, because the list
        // may have rebound its rows.
        row = list.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.llApproveDeny).getVisibility());
        row.findViewById(R.id.btn_approve).performClick();
        waitFor(() -> "Topic approved".equals(ShadowToast.getTextOfLatestToast()));

        // The user's topic rows are checked as JSON text for the topic name, so their order does
        // not matter.
        assertTrue(backend.store().where("userTopics", "regId", "3").toString().contains("\"topicName\":\"Safety\""));
        assertEquals("approve", backend.store().find("referrals", "abuid", "MEL1003").get("status").asText());
        // Approving also stores a notification for the referrer, user 1, that names the approving
        // user and the topic.
        assertEquals("Priya Nair approved your referral on Safety",
                backend.store().find("notifications", "regId", "1").get("message").asText());
    }

    @Test
    public void expertApprovesACertificateOfHisTopic() throws Exception {
        addCertificate("3", "1", 1);
        signIn("1");
        RecyclerView list = open(CertificateNotificationFrag.class);
        TabLayout tabs = (TabLayout) screen.findViewById(R.id.tl_notification);
        // The tab's title is checked before the tab is selected, so a change in tab order fails
        // here and not later at the row text.
        assertEquals("Certificates", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        frame();
        View row = list.getChildAt(0);
        assertEquals("'Priya Nair' has requested approval of the certificate 'Java Programmer Certificate' for the topic 'Java'. Please approve or deny it.",
                text(row, R.id.cert_notify_msg));
        row.findViewById(R.id.ll_notification_item).performClick();
        // The tap marks the certificate notification read in the backend. Approve is clicked only
        // after that write is seen.
        waitFor(() -> backend.store().find("notifications", "type", "certificate").get("read").asBoolean());
        frame();
        row = list.getChildAt(0);
        row.findViewById(R.id.btn_cert_approve).performClick();
        waitFor(() -> "Certificate approved".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.store().where("userTopics", "regId", "3").toString().contains("\"certificateStatus\":\"approve\""));
    }

    @Test
    public void channelAdminApprovesAFollowRequest() throws Exception {
        // User 1 owns the private channel and user 2 asks to follow it. The owner then signs in to
        // answer the request.
        String channelId = followRequest("1", "2");
        signIn("1");
        RecyclerView list = open(ReferralNotificationFrag.class);
        View row = list.getChildAt(0);
        assertEquals("Omar Haddad asks to follow your channel Welding Crew", text(row, R.id.notification_message));
        row.findViewById(R.id.ll_notification_item).performClick();
        frame();
        row = list.getChildAt(0);
        row.findViewById(R.id.btn_approve).performClick();
        // The approval shows in the backend as the follow row for that channel turning accepted.
        waitFor(() -> backend.store().find("follows", "channelId", channelId).get("accepted").asBoolean());
        frame();
        assertEquals("You have approved this request", text(list.getChildAt(0), R.id.tv_Added));
    }

    @Test
    public void denialKeepsTheProfileAndTellsTheReferrer() throws Exception {
        refer("1", "MEL1003", "Safety");
        // The pause separates the two referrals in time. The list then shows the later Welding
        // referral in its first row.
        Thread.sleep(5);
        refer("2", "MEL1003", "Welding");
        signIn("3");
        RecyclerView list = open(ReferralNotificationFrag.class);
        assertEquals("Omar Haddad referred you as an expert on Welding", text(list.getChildAt(0), R.id.notification_message));
        list.getChildAt(0).findViewById(R.id.ll_notification_item).performClick();
        frame();
        list.getChildAt(0).findViewById(R.id.btn_deny).performClick();
        waitFor(() -> "Topic denied".equals(ShadowToast.getTextOfLatestToast()));
        frame();
        assertEquals("You have denied", text(list.getChildAt(0), R.id.tv_Added));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.llApproveDeny).getVisibility());
        // Denying adds no topic. User 3 keeps the two topics compared here, which topics() sorts.
        assertEquals("[Accounting, Java]", topics("3"));
        // Only the referrer of the denied topic, user 2, gets the denial notification.
        assertEquals("Priya Nair denied your referral on Welding",
                backend.store().find("notifications", "regId", "2").get("message").asText());
        // The Safety referral from user 1 is left Pending, because only the Welding one was
        // answered.
        assertEquals("Pending", backend.store().find("referrals", "topicName", "Safety").get("status").asText());
    }

    /**
     * Collects the topic names of a user's rows and sorts them, so the result does not depend on
     * storage order. It returns "[]" if the user has no rows.
     */
    private String topics(String regId) {
        List<String> names = new ArrayList<>();
        for (ObjectNode topic : backend.store().where("userTopics", "regId", regId)) {
            names.add(topic.get("topicName").asText());
        }
        Collections.sort(names);
        return names.toString();
    }

    @Test
    public void theBarCountsUnreadNotifications() throws Exception {
        refer("1", "MEL1003", "Safety");
        refer("2", "MEL1003", "Welding");
        signIn("3");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        final TextView badge = (TextView) settings.findViewById(R.id.notification_unread_count);
        // Two referrals make two unread notifications before the list is ever opened.
        waitFor(() -> "2".equals(badge.getText().toString()));

        RecyclerView list = open(ReferralNotificationFrag.class);
        list.getChildAt(0).findViewById(R.id.ll_notification_item).performClick();
        waitFor(() -> "1".equals(badge.getText().toString()));
        // Tapping one row marks only that notification read: the badge drops from 2 to 1, and one
        // row in the table has read set to true.
        assertEquals(1, backend.store().where("notifications", "read", "true").size());
    }
}
