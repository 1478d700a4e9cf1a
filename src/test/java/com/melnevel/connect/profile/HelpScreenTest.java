/*
 * Tests the help screen. At start it fills in the signed-in user's e-mail and loads contact
 * numbers behind a dialog; the call icon must then start a dial intent for the loaded number, and
 * a valid submission must store exactly one help request and clear the message field. A second
 * test breaks one field at a time and checks each refusal toast and that nothing was stored.
 */
package com.melnevel.connect.profile;

import android.content.Intent;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.melnevel.connect.AppTest;
import com.melnevel.connect.R;
import com.melnevel.connect.help.HelpScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HelpScreenTest extends AppTest {

    private HelpScreen screen;

    /**
     * Sets all four fields before pressing submit, so each call is one complete submission and no
     * value carries over from the previous call.
     */
    private void fill(String name, String email, String mobile, String message) {
        ((TextView) screen.findViewById(R.id.nameId_edt)).setText(name);
        ((TextView) screen.findViewById(R.id.emailId_edt)).setText(email);
        ((TextView) screen.findViewById(R.id.mobile_edt)).setText(mobile);
        ((TextView) screen.findViewById(R.id.message_edt)).setText(message);
        screen.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void contactNumberIsDialledAndHelpRequestIsSent() throws Exception {
        signIn("1");
        screen = Robolectric.buildActivity(HelpScreen.class).setup().get();
        assertEquals("anna.berg@melnevel.com", ((TextView) screen.findViewById(R.id.emailId_edt)).getText().toString());
        // The call icon is clicked only once the dialog shown at start has been dismissed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the contact numbers are in
        screen.findViewById(R.id.call_img).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        assertEquals("tel:+44 20 7946 0100", dial.getData().toString());

        // The mobile field is left empty, which this submission accepts.
        fill("Anna Berg", "anna.berg@melnevel.com", "", "The search does not find my topic");
        // The request reaches the backend asynchronously, so the test waits until the table holds
        // exactly one row.
        waitFor(() -> backend.store().table("helpRequests").size() == 1);
        ObjectNode request = backend.store().table("helpRequests").get(0);
        assertEquals("Anna Berg", request.path("name").asText());
        assertEquals("The search does not find my topic", request.path("message").asText());
        waitFor(() -> "Your message has been successfully sent".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((TextView) screen.findViewById(R.id.message_edt)).getText().toString());
    }

    @Test
    public void helpRequestChecksNameEmailPhoneAndMessage() throws Exception {
        signIn("1");
        screen = Robolectric.buildActivity(HelpScreen.class).setup().get();
        // Each case keeps the other fields valid, so each toast pins one check, in the order name,
        // e-mail, phone, message.
        fill("", "anna.berg@melnevel.com", "", "Hello");
        assertEquals("Please enter your name", ShadowToast.getTextOfLatestToast());
        fill("Anna Berg", "anna.berg", "", "Hello");
        assertEquals("Please enter a valid e-mail address", ShadowToast.getTextOfLatestToast());
        // A refused e-mail address also clears the e-mail field.
        assertEquals("", ((TextView) screen.findViewById(R.id.emailId_edt)).getText().toString());
        fill("Anna Berg", "anna.berg@melnevel.com", "12345", "Hello");
        assertEquals("Please enter valid phone number", ShadowToast.getTextOfLatestToast());
        // A message of a single space counts as empty, so the message is trimmed before it is
        // checked.
        fill("Anna Berg", "anna.berg@melnevel.com", "", " ");
        assertEquals("Please enter a message", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.store().table("helpRequests").isEmpty());
    }
}
