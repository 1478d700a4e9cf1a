package com.melnevel.connect.search;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melnevel.connect.AppTest;
import com.melnevel.connect.R;
import com.melnevel.connect.abiConnect.ConnectScreenActivity;
import com.melnevel.connect.home.HomeScreenActivity;
import com.melnevel.connect.utils.ObscuredSharedPreferences;
import com.melnevel.connect.utils.SearchTopicUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Steps the search tests share: the home screen of a signed-in user, a topic picked there, the filter dialog. */
abstract class SearchTest extends AppTest {

    /** the home screen of a seeded user just started (no topic picked yet), once it has stored his languages from his profile */
    HomeScreenActivity home(String regId) throws Exception {
        SearchTopicUtil.clickedAdapters = false;
        signIn(regId);
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        final ObscuredSharedPreferences profile = ObscuredSharedPreferences.getPrefs(RuntimeEnvironment.getApplication(),
                "PROFILEIMG", Context.MODE_PRIVATE);
        waitFor(() -> profile.getString("PreferanceLangs", "").contains("langId"));
        return home;
    }

    /** the rows of a list as the user sees them when he scrolls it: the text of the given view of each */
    static String rows(RecyclerView list, int textId) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.append(i == 0 ? "" : ", ").append(((TextView) row(list, i).findViewById(textId)).getText());
        }
        return texts.toString();
    }

    /** the row at that position, bound as the list binds it */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** types on the home screen and taps the topic row of that name; the screen it opens */
    Intent pickTopic(final HomeScreenActivity home, String typed, String topic) throws Exception {
        home.<TextView>findViewById(R.id.input_search).setText(typed);
        final RecyclerView topics = home.findViewById(R.id.sme_topic_search);
        waitFor(() -> topics.getVisibility() == View.VISIBLE && topics.getAdapter() != null);
        for (int i = 0; i < topics.getAdapter().getItemCount(); i++) {
            TextView row = row(topics, i).findViewById(R.id.searchListItem);
            if (row.getText().toString().equals(topic)) {
                row.performClick();
            }
        }
        return started(home, ConnectScreenActivity.class);
    }

    /** the last screen of that class the activity started */
    static Intent started(android.app.Activity from, Class<?> screen) {
        Intent found = null;
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            found = screen.getName().equals(next.getComponent().getClassName()) ? next : found;
        }
        assertNotNull(screen.getSimpleName() + " started", found);
        return found;
    }

    /** the experts screen opened by that intent, once its experts and zones have come */
    ConnectScreenActivity connect(Intent intent) throws Exception {
        ConnectScreenActivity.responsePayLoad = null;
        final ConnectScreenActivity screen = Robolectric.buildActivity(ConnectScreenActivity.class, intent).setup().get();
        waitFor(() -> ConnectScreenActivity.responsePayLoad != null && screen.shortFormList != null);
        return screen;
    }

    /** opens the filter dialog, taps the zone at that row and the languages of those rows, then OK */
    static void filter(View filterButton, int zone, int... languages) {
        filterButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView zones = dialog.findViewById(R.id.spinnerlist);
        zones.performItemClick(zones.getAdapter().getView(zone, null, zones), zone, zone);
        ListView langs = dialog.findViewById(R.id.lv_preference_lang);
        for (int row : languages) {
            langs.getAdapter().getView(row, null, langs).performClick();
        }
        dialog.findViewById(R.id.btn_ok).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
