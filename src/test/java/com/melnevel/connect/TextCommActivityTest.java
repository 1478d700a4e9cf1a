/*
 * Checks, without the backend or the static resets of `AppTest`, that `TextCommActivity` shows the
 * chosen rating in a toast and that its rate button finishes the screen.
 */
package com.melnevel.connect;

import android.widget.LinearLayout;
import android.widget.RatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TextCommActivityTest {

    @Test
    public void ratingShowsTheValueAndRateButtonCloses() {
        TextCommActivity activity = Robolectric.setupActivity(TextCommActivity.class);
        RatingBar bar = (RatingBar) activity.findViewById(R.id.ratingbar);
        // A rating of 3.5 shows as "3.5/5" in the toast, so the value reaches the text without
        // rounding.
        bar.setRating(3.5f);
        assertEquals("Rate your experience is : 3.5/5.", ShadowToast.getTextOfLatestToast());

        ((LinearLayout) activity.findViewById(R.id.btn_rateEx)).performClick();
        assertTrue(activity.isFinishing());
    }
}
