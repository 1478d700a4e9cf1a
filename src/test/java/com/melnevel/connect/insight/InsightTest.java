package com.melnevel.connect.insight;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.melnevel.connect.AppTest;
import com.melnevel.connect.R;
import com.melnevel.connect.engagement.EngagementScreen;
import com.melnevel.connect.utils.ObscuredSharedPreferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What the analytics, engagement and reward tests share: stored activity and reading lists. */
abstract class InsightTest extends AppTest {

    static final long DAY = 24L * 60 * 60 * 1000;

    /** user 1 (Anna Berg, home zone NORTH) signed in, with the home zone the home screen stores */
    void signInAnna() throws Exception {
        signIn("1");
        ObscuredSharedPreferences.getPrefs(RuntimeEnvironment.getApplication(), "PROFILEIMG", Context.MODE_PRIVATE).edit()
                .putString("nativeZone", "NORTH").commit();
    }

    ObjectNode reward(String regId, String reason, int points, long ago) {
        ObjectNode row = backend.store().newRow();
        row.put("regId", regId).put("points", points).put("reason", reason).put("time", System.currentTimeMillis() - ago);
        return backend.store().insert("rewards", row);
    }

    ObjectNode conversation(String kind, String from, String to, int topicId) {
        ObjectNode row = backend.store().newRow();
        row.put("kind", kind).put("fromRegId", from).put("toRegId", to).put("topicId", topicId)
                .put("startTime", System.currentTimeMillis()).put("closed", true);
        return backend.store().insert("conversations", row);
    }

    /** what tapping the given view of a board (0 zones, 1 users, 2 growth) of the engagement screen's month page starts */
    Intent drillDown(int board, int view) throws Exception {
        EngagementScreen engagement = Robolectric.buildActivity(EngagementScreen.class).setup().get();
        final View month = page(engagement, 0);
        waitFor(() -> text(month, R.id.user_reward_points).length() > 0);
        item((RecyclerView) month.findViewById(R.id.recycler_view), board).findViewById(view).performClick();
        return shadowOf(engagement).getNextStartedActivity();
    }

    /** the view of the pager page whose fragment was made for that position */
    static View page(FragmentActivity screen, int position) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("position") == position) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + position);
    }

    static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    /** the item at position of a list, scrolled into view and laid out */
    static View item(final RecyclerView list, final int position) throws Exception {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** the texts of the given views, row by row, of the list listId */
    static String rows(View in, int listId, int... ids) throws Exception {
        return rows((RecyclerView) in.findViewById(listId), ids);
    }

    static String rows(RecyclerView list, int... ids) throws Exception {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = item(list, i);
            StringBuilder texts = new StringBuilder();
            for (int id : ids) {
                texts.append(texts.length() > 0 ? " " : "").append(text(row, id));
            }
            rows.add(texts.toString());
        }
        return rows.toString();
    }
}
