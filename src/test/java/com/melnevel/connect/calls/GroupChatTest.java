/*
 * Drives the group chat screens under Robolectric against in-memory chat and backend servers. Each
 * test signs in, seeds a "Java Guild" group, and walks from the group chats list to the group's
 * chat screen and on to its members list. javaGuild fills the shared fields me, anna, priya and
 * group, and openTheGroupChat sets chatsList, so both must run before any helper or assertion that
 * reads them. Membership changes are checked in three places: the rows on screen, the chat
 * server's dialog occupants, and the backend conversation's toRegIds list, whose expected values
 * here never include the account that made the group.
 */
package com.melnevel.connect.calls;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.melnevel.connect.R;
import com.melnevel.connect.abiConnect.GroupSelectionActivity;
import com.melnevel.connect.abiConnect.NonTopicMembers;
import com.melnevel.connect.chat.ui.activity.MainChatActivity;
import com.melnevel.connect.chat.ui.activity.UsersListActivity;
import com.melnevel.connect.groupchat.GroupChatActivity;
import com.melnevel.connect.home.HomeScreenActivity;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.core.InMemoryServer;
import com.quickblox.users.model.QBUser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The group chats list, a group's chat screen, and its members list: add, remove, leave. */
public class GroupChatTest extends CallsTest {

    /**
     * me is the signed-in account; anna and priya are chat accounts 1 and 3, set by each test
     * before any helper reads them.
     */
    private QBUser me, anna, priya;
    private String group;
    private ExpandableListView chatsList;

    /** user 4 (his profile in that zone) made the group "Java Guild" with Anna, and Priya too when asked */
    private void javaGuild(String zone, boolean withPriya) throws Exception {
        me = signIn("4");
        inZone(zone);
        anna = chatAccount("1");
        priya = chatAccount("3");
        atHome(me);
        // Topic id 1 is passed with the occupants; group keeps the id that is compared with the
        // chat screen's dialog extra and used as the key on both servers.
        group = withPriya ? existingGroup("Java Guild", 1, me, anna, priya) : existingGroup("Java Guild", 1, me, anna);
    }

    /** the group chats screen, its first topic opened and its first group tapped: the group's chat screen */
    private MainChatActivity openTheGroupChat() throws Exception {
        GroupChatActivity chats = open(GroupChatActivity.class, null);
        chatsList = (ExpandableListView) chats.findViewById(R.id.lvExp);
        // The topic list can only be expanded once its adapter exists, so the adapter is awaited
        // first.
        waitFor(() -> chatsList.getExpandableListAdapter() != null);
        chatsList.expandGroup(0);
        // After topic 0 is expanded the list shows two rows: the topic header at position 0 and
        // the single group at position 1, which is the row clicked next.
        waitFor(() -> rows(chatsList) == 2);
        chatsList.performItemClick(chatsList.getChildAt(1), 1, 0);
        // The tap must start the chat screen with this group's dialog id as its extra; the intent
        // is only peeked here, and next(chats) then takes it to build that screen.
        assertEquals(group, shadowOf(chats).peekNextStartedActivity().getStringExtra(MainChatActivity.EXTRA_DIALOG_ID));
        return open(MainChatActivity.class, next(chats));
    }

    /** the members list, opened from the group's name on its chat screen, once it shows that many */
    private UsersListActivity membersList(int count) throws Exception {
        MainChatActivity chat = openTheGroupChat();
        click(chat, R.id.user_name);
        UsersListActivity list = open(UsersListActivity.class, next(chat));
        // Rows are counted only after the list fills, so callers pass the member count they
        // expect, e.g. 3 for the signed-in account plus two members.
        waitFor(() -> rows(rowsOf(list)) == count);
        return list;
    }

    private static RecyclerView rowsOf(UsersListActivity list) {
        return (RecyclerView) list.findViewById(R.id.rv_users_list);
    }

    /**
     * Joins the names of the rows currently laid out, in screen order, with ", ", e.g. "Anna Berg,
     * You"; rows that are not attached children are left out.
     */
    private static String names(RecyclerView rows) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.append(i > 0 ? ", " : "").append(text(rows.getChildAt(i), R.id.tv_user_name));
        }
        return names.toString();
    }

    /** the row of the side menu drawn as the current place */
    private static String highlightedMenuRow(Activity screen) {
        // Each row is built afresh from the adapter rather than read from the list's children, so
        // every menu entry is checked whether or not it is laid out; the first with a visible
        // right arrow wins, and null means no row is marked.
        ListView menu = (ListView) screen.findViewById(R.id.slider_listView);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            View row = menu.getAdapter().getView(i, null, menu);
            if (row.findViewById(R.id.right_arrow).getVisibility() == View.VISIBLE) {
                return text(row, R.id.slider_inflator_textview);
            }
        }
        return null;
    }

    private String backendMembers() {
        // Looks up the backend conversation by the group's dialog id and returns its toRegIds node
        // as JSON text, e.g. ["1","3"], so both content and order are compared.
        return backend.store().find("conversations", "id", group).path("toRegIds").toString();
    }

    @Test
    public void theGroupChatsListOpensAGroupChat() throws Exception {
        javaGuild("All", true);
        final MainChatActivity chat = openTheGroupChat();
        // Child 0 is the topic header and child 1 the group row, whose name and last message are
        // joined into one comparison.
        assertEquals("Java", text(chatsList.getChildAt(0), R.id.header_topic));
        assertEquals("Java Guild: Welcome", text(chatsList.getChildAt(1), R.id.tv_name) + ": " + text(chatsList.getChildAt(1), R.id.tv_qa));
        // The member count arrives after the screen opens, so "3 members" is awaited before the
        // title is read.
        waitFor(() -> "3 members".equals(text(chat, R.id.user_name_list)));
        assertEquals("Java Guild", text(chat, R.id.user_name));
    }

    @Test
    public void theAdminRemovesAMemberButKeepsTwo() throws Exception {
        javaGuild("All", true);
        UsersListActivity list = membersList(3);
        RecyclerView rows = rowsOf(list);
        assertEquals("Anna Berg, Priya Nair, You", names(rows));
        // Ticking both other members would leave only the admin, one member, below the minimum of
        // two, so the delete is refused with a toast.
        click(rows.getChildAt(0), R.id.checkbox);
        click(rows.getChildAt(1), R.id.checkbox);
        click(list, R.id.btn_delete_members);
        assertEquals("A group needs at least 2 members", ShadowToast.getTextOfLatestToast());

        // Clicking row 0's checkbox again unticks it, leaving only row 1 ticked; removing that one
        // member leaves two and passes the check.
        click(rows.getChildAt(0), R.id.checkbox);
        click(list, R.id.btn_delete_members);
        // Removal goes ahead only after the confirmation dialog's OK; the list then starts a new
        // activity, which is opened below as a fresh members list.
        click(ShadowDialog.getLatestDialog(), R.id.btn_ok);
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        // The removal is checked on the backend (toRegIds down to ["1"]), in the chat server's
        // occupants, and in the CallData preferences, whose referralId must no longer contain "3".
        assertEquals("[\"1\"]", backendMembers());
        assertFalse(InMemoryServer.getInstance().getDialog(group).getOccupants().contains(priya.getId()));
        assertFalse(list.getSharedPreferences("CallData", 0).getString("referralId", "").contains("3"));
        final RecyclerView left = rowsOf(open(UsersListActivity.class, next(list)));
        waitFor(() -> rows(left) == 2);
        assertEquals("Anna Berg, You", names(left));
    }

    @Test
    public void theAdminAddsAnExpertOfTheTopicFromHisZone() throws Exception {
        // Zone EAST and a group without account 3 leave exactly one candidate for the add screen,
        // account 3.
        javaGuild("EAST", false);
        UsersListActivity list = membersList(2);
        click(list, R.id.add_member);
        final GroupSelectionActivity add = open(GroupSelectionActivity.class, next(list));
        // Opened from a members list, the selection screen labels its action Add and marks Group
        // chat in the side menu.
        assertEquals("Add", text(add, R.id.tv_done));
        assertEquals("Group chat", highlightedMenuRow(add));
        final RecyclerView candidates = (RecyclerView) add.findViewById(R.id.rvConnect);
        waitFor(() -> rows(candidates) == 1);
        assertEquals("Priya Nair", text(candidates.getChildAt(0), R.id.tvName1));
        click(candidates.getChildAt(0), R.id.checkbox);
        click(add, R.id.tv_done);
        // Once the add screen finishes, account 3 must be an occupant on the chat server and
        // appear after account 1 in toRegIds.
        waitFor(add::isFinishing);
        assertTrue(InMemoryServer.getInstance().getDialog(group).getOccupants().contains(priya.getId()));
        assertEquals("[\"1\",\"3\"]", backendMembers());
    }

    @Test
    public void theAdminAddsSomeoneOutsideTheTopic() throws Exception {
        javaGuild("All", true);
        // Account 2 is made here and is not shown on the topic's candidate list, so it can only be
        // found from the non-topic screen.
        QBUser omar = chatAccount("2");
        UsersListActivity list = membersList(3);
        click(list, R.id.add_member);
        final GroupSelectionActivity add = open(GroupSelectionActivity.class, next(list));
        // The candidates adapter is awaited so the screen has finished loading before the
        // non-topic button is used.
        waitFor(() -> ((RecyclerView) add.findViewById(R.id.rvConnect)).getAdapter() != null);
        click(add, R.id.btn_non_topic_smes);

        final NonTopicMembers others = open(NonTopicMembers.class, next(add));
        assertEquals("Add", text(others, R.id.tv_done));
        ((EditText) others.findViewById(R.id.searchAc)).setText("Om");
        // Typing "Om" into the search field must narrow the non-topic list to a single row,
        // account 2's.
        final RecyclerView found = (RecyclerView) others.findViewById(R.id.rvConnect);
        waitFor(() -> rows(found) == 1);
        click(found.getChildAt(0), R.id.checkbox);
        click(others, R.id.tv_done);
        waitFor(others::isFinishing);
        // The new member is appended last, giving ["1","3","2"], and a toast confirms the add.
        assertEquals("successfully added", ShadowToast.getTextOfLatestToast());
        assertTrue(InMemoryServer.getInstance().getDialog(group).getOccupants().contains(omar.getId()));
        assertEquals("[\"1\",\"3\",\"2\"]", backendMembers());
    }

    @Test
    public void aMemberLeavesTheGroup() throws Exception {
        // Account 1 is signed in here and account 4 is listed first among the occupants, so the
        // signed-in user is an ordinary member.
        me = signIn("1");
        inZone("All");
        QBUser lucas = chatAccount("4");
        priya = chatAccount("3");
        atHome(me);
        group = existingGroup("Java Guild", 1, lucas, me, priya);
        UsersListActivity list = membersList(3);
        RecyclerView rows = rowsOf(list);
        // A non-admin sees the Admin label on row 2, no add button, and Exit Group in row 0's
        // admin field, which is the control used to leave.
        assertEquals("Admin", text(rows.getChildAt(2), R.id.admin));
        assertEquals(View.GONE, list.findViewById(R.id.add_member).getVisibility());
        assertEquals("Exit Group", text(rows.getChildAt(0), R.id.admin));

        // Leaving needs the confirmation OK; afterwards the home screen starts, the backend keeps
        // only account 3, and the chat server lists no group dialogs.
        click(rows.getChildAt(0), R.id.admin);
        click(ShadowDialog.getLatestDialog(), R.id.btn_ok);
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals(HomeScreenActivity.class.getName(), screenOf(next(list)));
        assertEquals("[\"3\"]", backendMembers());
        assertTrue(InMemoryServer.getInstance().getDialogs(QBDialogType.GROUP, null, null).isEmpty());
    }
}
