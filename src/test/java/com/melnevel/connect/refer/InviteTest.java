/*
 * Robolectric tests of the invite tab on the community screen. open() runs the splash until
 * SuperCompatActivity.domainRespPayLoad is set, sets up CommunityActivity, moves its pager to page
 * 1, and keeps the mail field and the invite button. send() types an address, clicks, and returns
 * the toast that follows. The tests cover a sent invite, four refused addresses, and a reply that
 * arrives after the activity was recreated.
 */
package com.melnevel.connect.refer;

import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.EditText;

import com.melnevel.connect.AppTest;
import com.melnevel.connect.R;
import com.melnevel.connect.SplashActivty;
import com.melnevel.connect.superclasses.SuperCompatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class InviteTest extends AppTest {

    private EditText mail;
    private Button invite;
    /**
     * Kept so that a test can recreate the activity while an invite request is still running.
     */
    private ActivityController<CommunityActivity> controller;

    /** the app starts (the splash loads the company's e-mail domains), then the invite tab of the community screen */
    private void open(String regId) throws Exception {
        signIn(regId);
        Robolectric.buildActivity(SplashActivty.class).setup();
        // The community screen is built only once the splash's domain payload is set. One of the
        // refused addresses below differs from the accepted ones only in its domain.
        waitFor(() -> SuperCompatActivity.domainRespPayLoad != null);
        controller = Robolectric.buildActivity(CommunityActivity.class).setup();
        CommunityActivity screen = controller.get();
        ((ViewPager) screen.findViewById(R.id.community_pager)).setCurrentItem(1);
        mail = (EditText) screen.findViewById(R.id.input_mail);
        invite = (Button) screen.findViewById(R.id.btn_invite);
    }

    private String send(String address) throws Exception {
        // The toast is reset first, so the wait below sees the toast of this click and not one
        // left over from an earlier send.
        ShadowToast.reset();
        mail.setText(address);
        invite.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void invitesAColleagueByEmail() throws Exception {
        open("1");
        assertEquals("Invitation sent", send("grace.okafor@melnevel.com"));
        // After a sent invite the field is emptied, and the invite is stored under the inviter's
        // regId.
        assertEquals("", mail.getText().toString());
        assertEquals("grace.okafor@melnevel.com", backend.store().find("invites", "regId", "1").get("email").asText());
    }

    @Test
    public void refusesEmptyMalformedForeignAndRegisteredAddresses() throws Exception {
        open("1");
        assertEquals("Please enter the e-mail address to invite", send("  "));
        assertEquals("Please enter a valid e-mail address", send("grace.okafor"));
        assertEquals("Please enter a valid e-mail address", send("grace@example.org"));
        assertEquals("This e-mail address is already registered", send("priya.nair@melnevel.com"));
        // A refused address stays in the field, and none of the four refusals adds a row to
        // invites.
        assertEquals("priya.nair@melnevel.com", mail.getText().toString());
        assertEquals(0, backend.store().table("invites").size());
    }

    @Test
    public void anAnswerThatComesAfterTheScreenIsGoneChangesNothing() throws Exception {
        open("1");
        mail.setText("grace.okafor@melnevel.com");
        invite.performClick();
        controller.recreate(); // turning the device while the invitation is sent
        // There is no assertion. The test passes if the invite is stored and settle() returns
        // without an exception after the recreation.
        waitFor(() -> backend.store().find("invites", "regId", "1") != null);
        settle();
    }
}
