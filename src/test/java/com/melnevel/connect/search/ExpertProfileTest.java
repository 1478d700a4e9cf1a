/*
 * Robolectric tests of an expert's profile and of the favourites list, built on the SearchTest
 * helpers and the backend store. The first test reaches the profile from the experts screen and
 * checks its per-topic ratings, its certificates and the favourite mark. The other two sign a user
 * in, seed a favourites row and open FavouriteActivity, or the profile directly through an
 * EXTRA_REFER_ID intent. Fetches and writes finish later than the taps that start them, so each
 * such step is followed by waitFor() on the store or the views. spinning() lets the favourites
 * test read the list only once no progress dialog is showing.
 */
package com.melnevel.connect.search;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnevel.connect.R;
import com.melnevel.connect.abiConnect.ConnectScreenActivity;
import com.melnevel.connect.favourites.FavouriteActivity;
import com.melnevel.connect.referrealprofile.ReferralProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** An expert's profile (ReferralProfileActivity) and the user's favourites (FavouriteActivity). */
public class ExpertProfileTest extends SearchTest {

    @Test
    public void anExpertsProfileShowsHisTopicsAndCertificatesAndMarksHimFavourite() throws Exception {
        // User 2's zone is set to global so the zone does not narrow the experts list.
        backend.store().find("users", "regId", "2").put("zone", "GLOBAL");
        // Two call ratings, 4 and 5, for user 4 on topic 5 give his Welding row 4.5 from 2
        // ratings; Safety has none and shows 0.0 and 0 Rated.
        for (int stars = 4; stars <= 5; stars++) {
            backend.store().insert("ratings", backend.store().newRow().put("regId", "1").put("ratedRegId", "4")
                    .put("topicId", "5").put("rating", stars).put("kind", "call"));
        }
        ConnectScreenActivity screen = connect(pickTopic(home("2"), "Weld", "Welding"));
        // The option image on the first expert row opens that expert's profile, whose intent is
        // then built into a live activity.
        row(screen.<RecyclerView>findViewById(R.id.rvConnect), 0).findViewById(R.id.option_img).performClick();
        final ReferralProfileActivity profile = Robolectric.buildActivity(ReferralProfileActivity.class,
                started(screen, ReferralProfileActivity.class)).setup().get();
        final RecyclerView topics = profile.findViewById(R.id.rvTopicsAdapter);
        waitFor(() -> topics.getAdapter() != null);
        assertEquals("Lucas Moreau", profile.<TextView>findViewById(R.id.referral_profile_name).getText().toString());
        // The join date is shown as the month name in capitals followed by the year.
        assertEquals("JANUARY 2024", profile.<TextView>findViewById(R.id.joinDate).getText().toString());
        assertEquals("Safety, Welding", rows(topics, R.id.tvTopic));
        // Each topic row carries its own average, rating count and certificate count, so the topic
        // 5 ratings reach only the Welding row.
        assertEquals("0.0, 4.5", rows(topics, R.id.tvNotRated));
        assertEquals("0 Rated, 2 Rated", rows(topics, R.id.tvrate_count));
        assertEquals("0, 1", rows(topics, R.id.tv_certificate_count));

        // Position 1 is the Welding row with one certificate; tapping it opens a dialog holding a
        // ViewPager of certificates.
        topics.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_certificate).performClick();
        ViewPager pages = ShadowDialog.getLatestDialog().findViewById(R.id.certificate_viewpager);
        // The first page is built through the pager's adapter instead of being read from the
        // pager's children.
        View page = (View) pages.getAdapter().instantiateItem(pages, 0);
        assertEquals("Welding Inspector Certificate", ((TextView) page.findViewById(R.id.certificaio_name)).getText().toString());

        // Tapping the mark saves user 2's favourite through the backend, so the test waits until
        // the row appears in the store.
        profile.findViewById(R.id.add_or_delete).performClick();
        waitFor(() -> backend.store().find("favourites", "regId", "2") != null);
        assertEquals("MEL1004", backend.store().find("favourites", "regId", "2").get("abuid").asText());
        // Once he is a favourite, the mark shows the delete drawable; the shadow reports which
        // resource created it.
        assertEquals(R.drawable.del_fav_30, shadowOf(profile.<ImageView>findViewById(R.id.add_or_delete).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aFavouriteIsListedOpensHisProfileAndCanBeRemoved() throws Exception {
        // Signing in before the activity is built lets it fetch user 2's favourites.
        signIn("2");
        favourite("2", "MEL1004");
        FavouriteActivity screen = Robolectric.buildActivity(FavouriteActivity.class).setup().get();
        final RecyclerView list = screen.findViewById(R.id.rv_favourites);
        // the screen fetches the list on create and again on resume, each under a spinner
        waitFor(() -> list.getAdapter() != null && !spinning());
        assertEquals("Lucas Moreau", rows(list, R.id.tvName1));

        row(list, 0).findViewById(R.id.ll_name).performClick();
        // Tapping the name opens the profile with the staff id as EXTRA_REFER_ID.
        assertEquals("MEL1004", started(screen, ReferralProfileActivity.class).getStringExtra("EXTRA_REFER_ID"));

        // Removing asks for confirmation; OK in the latest dialog confirms, and once the store is
        // empty the list gives way to the no-data text.
        row(list, 0).findViewById(R.id.remove_fav).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        waitFor(() -> backend.store().table("favourites").isEmpty());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_no_data).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_datafount).getVisibility());
    }

    @Test
    public void aFavouritesProfileHidesTopicsStillPendingAndUnmarksHim() throws Exception {
        signIn("1");
        favourite("1", "MEL1004");
        // A pending referral to user 4 for Java must not add Java to his topics, which stay Safety
        // and Welding.
        backend.store().insert("referrals", backend.store().newRow().put("regId", "3").put("abuid", "MEL1004")
                .put("toRegId", "4").put("topicId", "1").put("topicName", "Java").put("status", "Pending"));
        // The profile is opened directly with the staff id in EXTRA_REFER_ID.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReferralProfileActivity.class).putExtra("EXTRA_REFER_ID", "MEL1004");
        final ReferralProfileActivity profile = Robolectric.buildActivity(ReferralProfileActivity.class, intent).setup().get();
        final RecyclerView topics = profile.findViewById(R.id.rvTopicsAdapter);
        waitFor(() -> topics.getAdapter() != null);
        assertEquals("Safety, Welding", rows(topics, R.id.tvTopic));
        ImageView mark = profile.findViewById(R.id.add_or_delete);
        // User 1 already holds him as a favourite, so the mark starts as the delete icon.
        assertEquals(R.drawable.del_fav_30, shadowOf(mark.getDrawable()).getCreatedFromResId());

        // This tap removes the favourite, and the mark returns to the add icon.
        mark.performClick();
        waitFor(() -> backend.store().table("favourites").isEmpty());
        assertEquals(R.drawable.add_fav_30, shadowOf(mark.getDrawable()).getCreatedFromResId());
    }

    private static boolean spinning() {
        // Any ProgressDialog still showing among the dialogs shown means a fetch is still running.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    private void favourite(String regId, String abuid) {
        // Seeds the favourite straight into the store, without the profile's own add flow.
        backend.store().insert("favourites", backend.store().newRow().put("regId", regId).put("abuid", abuid).put("time", 1L));
    }
}
