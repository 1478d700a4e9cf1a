package com.melnevel.connect.insight;

import android.widget.TextView;

import com.melnevel.connect.R;
import com.melnevel.connect.home.HomeScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** The advice asked and given that the home screen shows, counted by the backend from the stored conversations. */
public class ActivitySummaryTest extends InsightTest {

    @Test
    public void homeShowsAdviceAskedAndGiven() throws Exception {
        signInAnna();
        conversation("chat", "1", "2", 1);
        conversation("chat", "4", "1", 5);
        // a group chat of Omar's where Anna is the second advice giver
        conversation("chat", "2", "3", 2).putArray("toRegIds").add("3").add("1");
        conversation("call", "1", "3", 2);

        final HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        // the layout shows 0 until the summary arrives
        waitFor(() -> !"0".contentEquals(((TextView) home.findViewById(R.id.tvAdvgveNum)).getText()));
        assertEquals("1 2", ((TextView) home.findViewById(R.id.tvAdvaskNum)).getText() + " "
                + ((TextView) home.findViewById(R.id.tvAdvgveNum)).getText());
    }
}
