/*
 * Drives the registration screen with Robolectric against the in-memory backend and the QuickBlox
 * InMemoryServer. Each test starts from open(), which builds the activity and waits for the zone
 * list to load. validate() and fillIn() then play the steps in the order the screen needs them:
 * the staff id and email check comes first, and the name and zone are entered only once the
 * register panel shows. Outcomes are read back from the backend's "users" rows, the chat server's
 * accounts, toasts and the next started activity.
 */
package com.melnevel.connect.start;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.melnevel.connect.AppTest;
import com.melnevel.connect.R;
import com.melnevel.connect.authentication.LoginActivity;
import com.melnevel.connect.authentication.RegistrationActivity;
import com.melnevel.connect.profile.AddTopicToProfileActivity;
import com.quickblox.core.InMemoryServer;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.model.QBUser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Registration: the staff id check, the zone picker, the chat account, the backend, then the topics. */
public class RegistrationTest extends AppTest {

    /**
     * The activity under test is rebuilt before each test by open(), and its shortFormList field
     * is read directly.
     */
    private RegistrationActivity reg;

    @Before
    public void open() throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the wait below begins.
        reg = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        // the zone picker's list arrives from the backend while the staff id is typed
        waitFor(() -> reg.shortFormList != null);
    }

    private void type(int id, String text) {
        ((EditText) reg.findViewById(id)).setText(text);
    }

    /**
     * Both fields are set before the click because the button reads them when it is pressed.
     */
    private void validate(String staffId, String email) {
        type(R.id.ab_id, staffId);
        type(R.id.ip_email, email);
        reg.findViewById(R.id.btn_valid).performClick();
    }

    /**
     * Only the latest toast is compared, and it must equal the resource text exactly. This is used
     * where the toast follows a backend reply rather than the click itself.
     */
    private void toast(final int text) throws Exception {
        waitFor(() -> reg.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** validates Grace's staff id, types the name and picks the first zone of the list */
    private void fillIn(String first, String last) throws Exception {
        // Across these tests, MEL1005 is the known staff id that is not yet registered, MEL9999 is
        // unknown and MEL1001 is already registered.
        validate("MEL1005", "grace.okafor@melnevel.com");
        waitFor(() -> reg.findViewById(R.id.llRegister).getVisibility() == View.VISIBLE);
        type(R.id.first_name, first);
        type(R.id.last_name, last);
        reg.findViewById(R.id.zone).performClick();
        Dialog zones = ShadowDialog.getLatestDialog();
        ListView list = zones.findViewById(R.id.spinnerlist);
        // The adapter must hold exactly four zones, and the message records that GLOBAL is not
        // among them.
        assertEquals("the zones without GLOBAL", 4, list.getAdapter().getCount());
        // performItemClick needs a row view, so getView(0, null, list) builds one for position 0,
        // which the check below shows is NORTH.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        zones.findViewById(R.id.btn_ok).performClick();
        assertEquals("NORTH", ((EditText) reg.findViewById(R.id.zone)).getText().toString());
    }

    @Test
    public void aStaffMemberRegistersAndGoesOnToAddTopics() throws Exception {
        fillIn("Grace", "Okafor");
        // The greeting is the "hi" string followed by the first and last name joined by one space.
        assertEquals(reg.getString(R.string.hi) + "Grace Okafor", ((TextView) reg.findViewById(R.id.usr_name)).getText().toString());
        reg.findViewById(R.id.btn_register).performClick();

        waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null);
        assertEquals(AddTopicToProfileActivity.class.getName(),
                shadowOf(reg).peekNextStartedActivity().getComponent().getClassName());
        // The new row is found by its abuid field, which holds the staff id typed in validate().
        ObjectNode user = backend.store().find("users", "abuid", "MEL1005");
        assertEquals("Grace Okafor", user.get("name").asText());
        assertEquals("NORTH", user.get("zone").asText());
        // The chat account is looked up by the email used as its login. Its numeric id must be
        // stored as text in the user's userIdQB field, which ties the two accounts together.
        int chatId = InMemoryServer.getInstance().getUserByLogin("grace.okafor@melnevel.com").getId();
        assertEquals(String.valueOf(chatId), user.get("userIdQB").asText());
        // The started intent is passed on to build the topics screen, so its extras are what make
        // that screen show the registration view.
        AddTopicToProfileActivity topics = Robolectric.buildActivity(AddTopicToProfileActivity.class,
                shadowOf(reg).getNextStartedActivity()).setup().get();
        assertEquals("registration mode", View.VISIBLE, topics.findViewById(R.id.tvRegistration).getVisibility());
    }

    @Test
    public void theStaffIdCheckRefusesBadInputUnknownAndRegisteredIds() throws Exception {
        // The first two refusals are asserted straight after the click with no wait. The unknown
        // id only gets its toast later, so toast() waits for it.
        validate("", "grace.okafor@melnevel.com");
        assertEquals(reg.getString(R.string.enter_ABUI), ShadowToast.getTextOfLatestToast());
        validate("MEL1005", "grace.okafor@melnevel");
        assertEquals(reg.getString(R.string.enter_valid_email), ShadowToast.getTextOfLatestToast());
        validate("MEL9999", "grace.okafor@melnevel.com");
        toast(R.string.not_validate_ABUI);
        // After a refusal the register panel stays GONE.
        assertEquals(View.GONE, reg.findViewById(R.id.llRegister).getVisibility());

        validate("MEL1001", "anna.berg@melnevel.com");
        // The wait needs both a dialog and its ok_btn, since getLatestDialog can be null or a
        // different dialog until the reply arrives.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        // Confirming the dialog for an already registered id starts the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTakenNameIsRefusedAndItsChatAccountRemoved() throws Exception {
        // The name typed here already belongs to another user in the backend data, while the staff
        // id is still MEL1005.
        fillIn("Anna", "Berg");
        reg.findViewById(R.id.btn_register).performClick();
        // startsWith allows more text after the resource string in the toast.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(reg.getString(R.string.user_name_exists)));
        // No user row is written for the staff id.
        assertNull(backend.store().find("users", "abuid", "MEL1005"));
        // getUserByLogin throws QBResponseException once no account has that login. So the wait
        // ends only when the chat account made for this attempt has been removed.
        waitFor(() -> {
            try {
                InMemoryServer.getInstance().getUserByLogin("grace.okafor@melnevel.com");
                return false;
            } catch (QBResponseException e) {
                return true;
            }
        });
        // No next screen is started after the refusal.
        assertNull(shadowOf(reg).peekNextStartedActivity());
    }

    @Test
    public void aChatAccountLeftFromAnEarlierTryIsSignedInto() throws Exception {
        // An account with the same login and the shared CHAT_PASSWORD is made up front, as if left
        // over from an earlier attempt.
        QBUser earlier = new QBUser("grace.okafor@melnevel.com", CHAT_PASSWORD);
        earlier.setEmail("grace.okafor@melnevel.com");
        int chatId = InMemoryServer.getInstance().signUp(earlier).getId();
        fillIn("Grace", "Okafor");
        reg.findViewById(R.id.btn_register).performClick();
        waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null);
        assertEquals(AddTopicToProfileActivity.class.getName(),
                shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
        // The stored id is the earlier account's, so registration reuses that account instead of
        // making a second one.
        assertEquals(String.valueOf(chatId), backend.store().find("users", "abuid", "MEL1005").get("userIdQB").asText());
    }
}
