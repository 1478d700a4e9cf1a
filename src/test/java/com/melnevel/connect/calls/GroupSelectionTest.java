/*
 * Covers making a new group chat from the experts screen of the Java topic (id 1), signed in as
 * account 4, with chat accounts 1, 2 and 3 created before each test. groupSelection goes from the
 * experts screen through its group button to the selection screen with its two candidate rows.
 * tick and nameTheGroup then work the selection and the name dialog, and theGroup checks the
 * single group dialog the chat server holds afterwards. The tests cover a normal group, a group
 * extended from the non-topic search, the refusals for no member or a blank name, and the alert
 * shown when the same group already exists.
 */
package com.melnevel.connect.calls;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.melnevel.connect.R;
import com.melnevel.connect.abiConnect.ConnectScreenActivity;
import com.melnevel.connect.abiConnect.GroupSelectionActivity;
import com.melnevel.connect.abiConnect.NonTopicMembers;
import com.melnevel.connect.chat.ui.activity.MainChatActivity;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.core.InMemoryServer;
import com.quickblox.users.model.QBUser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A group chat with several experts of a topic (Java: Anna and Priya), chosen by user 4 on GroupSelectionActivity. */
public class GroupSelectionTest extends CallsTest {

    private QBUser me, anna, omar, priya;

    /**
     * Runs before every test, so each one starts at home as account 4 with the three other
     * accounts already on the chat server.
     */
    @Before
    public void lucasAtHome() throws Exception {
        me = signIn("4");
        inZone("All");
        anna = chatAccount("1");
        omar = chatAccount("2");
        priya = chatAccount("3");
        atHome(me);
    }

    /** the experts of Java, once the group button shows */
    private ConnectScreenActivity javaExperts() throws Exception {
        // The topic name and id travel as extras; the group button only becomes visible once the
        // screen has loaded, so it is awaited before any click.
        ConnectScreenActivity experts = open(ConnectScreenActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ConnectScreenActivity.class).putExtra("SEARCH_TOPIC_VALUE", "Java").putExtra("SEARCH_TOPIC_ID_VALUE", "1"));
        final View groupButton = experts.findViewById(R.id.btn_group_caht);
        waitFor(() -> groupButton.getVisibility() == View.VISIBLE);
        return experts;
    }

    private GroupSelectionActivity groupSelection() throws Exception {
        ConnectScreenActivity experts = javaExperts();
        click(experts, R.id.btn_group_caht);
        GroupSelectionActivity selection = open(GroupSelectionActivity.class, next(experts));
        final RecyclerView list = (RecyclerView) selection.findViewById(R.id.rvConnect);
        // Two rows are expected, the Java experts, accounts 1 and 3; account 2 is not among them.
        waitFor(() -> rows(list) == 2);
        return selection;
    }

    private static void tick(Activity screen, int row) {
        // Clicks the checkbox of the given laid-out row in the screen's rvConnect list, which both
        // the selection and the non-topic screens use.
        click(((RecyclerView) screen.findViewById(R.id.rvConnect)).getChildAt(row), R.id.checkbox);
    }

    /** the group name dialog, that name typed and OK pressed */
    private static Dialog nameTheGroup(String name) {
        // Takes the most recently shown dialog, so this must run right after the click that opens
        // the name dialog; the dialog is returned so callers can check it stayed open.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) find(dialog, R.id.et_group_name)).setText(name);
        click(dialog, R.id.btn_ok);
        return dialog;
    }

    private QBChatDialog theGroup(String name, QBUser... occupants) throws Exception {
        // Reads the first group dialog on the chat server, so each test creates at most one; the
        // size check plus the contains checks make the occupant set exact, e.g. three ids for the
        // creator and two members.
        QBChatDialog group = InMemoryServer.getInstance().getDialogs(QBDialogType.GROUP, null, null).get(0);
        assertEquals(name, group.getName());
        assertEquals(occupants.length, group.getOccupants().size());
        for (QBUser occupant : occupants) {
            assertTrue(group.getOccupants().contains(occupant.getId()));
        }
        return group;
    }

    @Test
    public void chooseTwoExpertsAndNameTheGroup() throws Exception {
        final GroupSelectionActivity selection = groupSelection();
        tick(selection, 0);
        tick(selection, 1);
        // With rows 0 and 1 ticked, Done opens the name dialog; the screen finishes once the group
        // is made and starts its chat screen with the new dialog id.
        click(selection, R.id.tv_done);
        nameTheGroup("Java Guild");
        waitFor(selection::isFinishing);

        QBChatDialog group = theGroup("Java Guild", me, anna, priya);
        Intent chat = next(selection);
        assertEquals(group.getDialogId(), chat.getStringExtra(MainChatActivity.EXTRA_DIALOG_ID));
        final MainChatActivity screen = open(MainChatActivity.class, chat);
        waitFor(() -> "3 members".equals(text(screen, R.id.user_name_list)));
        assertEquals("Java Guild", text(screen, R.id.user_name));
        // A group chat screen must not show the call button.
        assertTrue(screen.findViewById(R.id.callBtn).getVisibility() != View.VISIBLE);
    }

    @Test
    public void addSomeoneOutsideTheTopicToTheGroup() throws Exception {
        GroupSelectionActivity selection = groupSelection();
        tick(selection, 0);
        // The non-topic button closes the selection at once and carries row 0's tick forward,
        // since the final group holds accounts 4, 1 and 2.
        click(selection, R.id.btn_non_topic_smes);
        assertTrue(selection.isFinishing());
        final NonTopicMembers others = open(NonTopicMembers.class, next(selection));
        ((EditText) others.findViewById(R.id.searchAc)).setText("Om");
        final RecyclerView list = (RecyclerView) others.findViewById(R.id.rvConnect);
        waitFor(() -> rows(list) == 1);
        // Searching "Om" leaves one row, account 2's; ticking it and pressing Done opens the same
        // name dialog, this time on the non-topic screen.
        assertEquals("Omar Haddad", text(list.getChildAt(0), R.id.tvName1));
        tick(others, 0);
        click(others, R.id.tv_done);
        nameTheGroup("Java and Pipes");
        waitFor(() -> shadowOf(others).peekNextStartedActivity() != null);

        QBChatDialog group = theGroup("Java and Pipes", me, anna, omar);
        assertEquals(group.getDialogId(), next(others).getStringExtra(MainChatActivity.EXTRA_DIALOG_ID));
    }

    @Test
    public void theGroupNeedsAMemberAndAName() throws Exception {
        GroupSelectionActivity selection = groupSelection();
        // Done with nothing ticked is refused with a toast.
        click(selection, R.id.tv_done);
        assertEquals("Please select at least one member", ShadowToast.getTextOfLatestToast());
        tick(selection, 1);
        click(selection, R.id.tv_done);
        // A name of only spaces counts as empty: the toast shows, the dialog stays open, and no
        // group dialog reaches the chat server.
        Dialog name = nameTheGroup("   ");
        assertEquals("Please enter a group name", ShadowToast.getTextOfLatestToast());
        assertTrue(name.isShowing());
        assertTrue(InMemoryServer.getInstance().getDialogs(QBDialogType.GROUP, null, null).isEmpty());
    }

    @Test
    public void anOpenGroupOnTheTopicIsNotMadeAgain() throws Exception {
        // A group on topic 1 with exactly these three accounts is seeded first, so the group
        // button shows an alert naming it instead of starting the selection screen, which next
        // returning null confirms.
        existingGroup("Java Guild", 1, me, anna, priya);
        ConnectScreenActivity experts = javaExperts();
        click(experts, R.id.btn_group_caht);
        Dialog exists = ShadowDialog.getLatestDialog();
        assertEquals("Group already exists", text(exists, R.id.alert_title));
        assertEquals("A group named 'Java Guild' already exists with these members.", text(exists, R.id.alert_body));
        assertNull(next(experts));
    }
}
