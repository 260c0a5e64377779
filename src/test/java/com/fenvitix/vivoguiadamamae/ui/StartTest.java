/*
 * Checks what app start leads to. A first launch goes from splash to the tutorial, whose pager has
 * three pages matched by visible title and selected crumb. Skipping it writes firstTime false to
 * the "vivo_guiadamamae" preferences and opens login, after which a new launch goes straight to
 * login. A saved session leads home instead, where a settings entry reopens the tutorial with a
 * close button that only finishes it.
 */
package com.fenvitix.vivoguiadamamae.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvitix.vivoguiadamamae.AppTestBase;
import com.fenvitix.vivoguiadamamae.R;
import com.fenvitix.vivoguiadamamae.util.SharedPreferencesHelper;

import org.junit.Test;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    /** The title of the tutorial page the user sees. */
    private static String shownTitle(TutorialActivity tutorial) {
        // The visible page is the fragment whose user-visible hint is set. Null entries in the
        // fragment list are skipped, and null is returned when no page is visible.
        for (Fragment page : tutorial.getSupportFragmentManager().getFragments()) {
            if (page != null && page.getUserVisibleHint()) {
                return ((TextView) page.getView().findViewById(R.id.titleTutorial)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void firstStartShowsTutorialWhoseEntrarOpensLoginAndLaterStartsGoToLogin() throws Exception {
        Activity splash = launch();
        assertTrue(splash instanceof SplashActivity);
        Activity tutorial = next(splash);
        assertTrue(tutorial instanceof TutorialActivity);

        ViewPager pager = (ViewPager) tutorial.findViewById(R.id.pager);
        // The crumbs are children of crumb_tutorial's first child, and each crumb's index equals
        // its page index.
        ViewGroup crumbs = (ViewGroup) ((ViewGroup) tutorial.findViewById(R.id.crumb_tutorial)).getChildAt(0);
        String[] titles = {"MAMÃE", "PAPAI", "BEBÊ"};
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, crumbs.getChildCount());
        for (int page = 0; page < 3; page++) {
            pager.setCurrentItem(page);
            // Idling lets the page change update the visible hint and the selected crumb before
            // the assertions.
            shadowOf(getMainLooper()).idle();
            assertEquals(titles[page], shownTitle((TutorialActivity) tutorial));
            assertTrue(crumbs.getChildAt(page).isSelected());
        }

        tutorial.findViewById(R.id.btSkipTutorial).performClick();
        // The read defaults to true, so false here shows that skipping wrote the flag.
        assertFalse(SharedPreferencesHelper.read(app(), "vivo_guiadamamae", "firstTime", true));
        assertTrue(next(tutorial) instanceof LoginActivity);

        // With firstTime now false, a fresh launch skips the tutorial and goes to login.
        assertTrue(next(launch()) instanceof LoginActivity);
    }

    /** A saved session loads the user data and goes home; the tutorial from settings only closes. */
    @Test
    public void savedSessionGoesHomeWhereSettingsReopenTheTutorialToClose() throws Exception {
        String phone = newPhone();
        newSubscriber(phone);
        Activity home = startSignedIn(phone, "nao_gravida");
        assertTrue(home instanceof HomeActivity);
        assertEquals("nao_gravida", app().getUserData().getPerfil());

        ((ListView) home.findViewById(R.id.left_drawer)).performItemClick(null, 6, 6);
        shadowOf(getMainLooper()).idle();
        ((ListView) home.findViewById(R.id.listMenuConfiguration)).performItemClick(null, 4, 4);
        Activity tutorial = next(home);
        Button button = (Button) tutorial.findViewById(R.id.btSkipTutorial);
        // Opened from settings, the button reads the "fechar" string, and clicking it finishes the
        // tutorial without starting another activity.
        assertEquals(tutorial.getString(R.string.fechar), button.getText().toString());
        button.performClick();
        assertTrue(tutorial.isFinishing());
        assertNull(shadowOf(tutorial).getNextStartedActivity());
    }
}
