/*
 * Robolectric walk through a first start: the splash, the language list, the walkthrough pager and
 * login. next() takes the most recently started intent, asserts that it targets the expected class
 * and builds that activity, so each screen is driven from the one before it. The steps have to run
 * in this order, because each screen exists only as the intent its predecessor started.
 */
package com.melnevel.connect.start;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.melnevel.connect.AppTest;
import com.melnevel.connect.R;
import com.melnevel.connect.SplashActivty;
import com.melnevel.connect.authentication.LoginActivity;
import com.melnevel.connect.languages.LanguagesActivity;
import com.melnevel.connect.superclasses.SuperCompatActivity;
import com.melnevel.connect.walkthrough.WalkThroughScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A fresh install: the splash, the language choice, the walkthrough pages and on to login. */
public class FirstRunTest extends AppTest {

    /** the screen that the activity started last, created as the system would */
    static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        // getNextStartedActivity removes the intent it returns, so a second call for the same
        // screen finds nothing.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    @Test
    public void aChosenLanguageShowsItsWalkthroughPagesThenLogin() throws Exception {
        final SplashActivty splash = Robolectric.buildActivity(SplashActivty.class).setup().get();
        // the languages the next screen lists arrive while the splash shows
        waitFor(() -> SuperCompatActivity.languagesRespPayLoad != null);
        // Advancing the main looper four seconds lets the splash's delayed step run.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // The splash starts its next screen only after that step, so the test waits until an
        // intent is recorded.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        LanguagesActivity languages = next(splash, LanguagesActivity.class);

        ListView list = languages.findViewById(R.id.spinnerlist);
        // The list holds three languages; row 1 is chosen, then confirmed with OK.
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        languages.findViewById(R.id.btn_ok).performClick();

        final WalkThroughScreen walk = next(languages, WalkThroughScreen.class);
        final ViewPager pager = walk.findViewById(R.id.introductory_viewpager_id);
        waitFor(() -> pager.getAdapter() != null);
        // The walkthrough has two pages, and the last child's title is in French, the language
        // picked at row 1.
        assertEquals(2, pager.getAdapter().getCount());
        TextView title = pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.intro_head_id);
        assertEquals("Trouvez un expert", title.getText().toString());

        // Tapping the introductory text leaves the walkthrough, and next() asserts that login
        // comes next.
        walk.findViewById(R.id.introductory_text_id).performClick();
        next(walk, LoginActivity.class);
    }
}
