/*
 * Drives post search from the entry screen to the results screen. The search helper types text,
 * sends the Done action and builds the results activity from the intent the entry screen starts.
 * The tests cover newest-first order and opening a result, titles stored escaped but shown as
 * typed with the searched word highlighted, the three-letter minimum, and the view for no results.
 */
package com.melnevel.connect.world;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.melnevel.connect.R;
import com.melnevel.connect.world.postdeatails.PostDetailsActivity;
import com.melnevel.connect.world.searchpost.SearchPostActivity;
import com.melnevel.connect.world.searchpost.SearchResultsActivity;

import org.apache.commons.lang3.StringEscapeUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SearchPostActivityTest extends WorldTest {

    /**
     * Returns null when the entry screen started nothing, which is how a refused search is
     * detected.
     */
    private SearchResultsActivity search(String text) {
        SearchPostActivity screen = Robolectric.buildActivity(SearchPostActivity.class).setup().get();
        EditText field = (EditText) screen.findViewById(R.id.search_topic);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Intent results = shadowOf(screen).getNextStartedActivity();
        return results == null ? null : Robolectric.buildActivity(SearchResultsActivity.class, results).setup().get();
    }

    private static String title(RecyclerView list, int position) throws Exception {
        return ((TextView) row(list, position).findViewById(R.id.post_title)).getText().toString();
    }

    @Test
    public void findsPostsNewestFirstAndOpensOne() throws Exception {
        String channel = channel("1", "Pipeline News", "Public");
        // Three posts with times 1000, 2000 and 3000. Only the two titles containing "valve"
        // match, regardless of case, and they must come newest first: 2000 before 1000.
        post(channel, "1", "Valve rules", "N", 1000L);
        String newer = post(channel, "3", "A new valve on line 4", "N", 2000L);
        post(channel, "3", "Soup of the day", "N", 3000L);
        signIn("2");
        SearchResultsActivity results = search("valve");
        RecyclerView list = (RecyclerView) results.findViewById(R.id.search_results_recycler);
        assertEquals("A new valve on line 4", title(list, 0));
        assertEquals("Valve rules", title(list, 1));
        assertEquals(2, list.getAdapter().getItemCount());
        // The name on the first row must be that of user 3, who wrote the newer post.
        assertEquals("Priya Nair", ((TextView) row(list, 0).findViewById(R.id.user_name)).getText().toString());

        // Tapping a whole row opens that post's details, with its id passed as postId.
        row(list, 0).performClick();
        Intent opened = shadowOf(results).getNextStartedActivity();
        assertEquals(PostDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(newer, opened.getStringExtra("postId"));
    }

    @Test
    public void aTitleIsShownAsTypedWithTheSearchedWordHighlighted() throws Exception {
        // The typed title holds a degree sign and double quotes. It is stored as escapeJava
        // output, so the list must unescape it to show exactly what was typed.
        String typed = "Below 5 \u00B0C and \"ice\": hoist brake checked";
        post(channel("1", "Pipeline News", "Public"), "1", StringEscapeUtils.escapeJava(typed), "N", 1000L);
        signIn("2");
        RecyclerView list = (RecyclerView) search("hoist").findViewById(R.id.search_results_recycler);
        Spanned shown = (Spanned) ((TextView) row(list, 0).findViewById(R.id.post_title)).getText();
        assertEquals(typed, shown.toString());
        // The first background span must cover exactly "hoist" within the unescaped title.
        BackgroundColorSpan highlight = shown.getSpans(0, shown.length(), BackgroundColorSpan.class)[0];
        assertEquals("hoist", shown.subSequence(shown.getSpanStart(highlight), shown.getSpanEnd(highlight)).toString());
    }

    @Test
    public void aShortTextIsRefusedAndNoMatchSaysSo() throws Exception {
        post(channel("1", "Pipeline News", "Public"), "1", "Valve rules", "N", 1000L);
        signIn("2");
        // Two letters are refused with a toast, and no results screen is started.
        assertNull(search("va"));
        assertEquals("please enter minimum 3 letters", ShadowToast.getTextOfLatestToast());

        // A word that matches no post still opens the results screen, which shows the
        // nothing-found view and hides the list.
        SearchResultsActivity results = search("pump");
        waitFor(() -> results.findViewById(R.id.ll_nothing_found).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, results.findViewById(R.id.search_results_recycler).getVisibility());
    }
}
