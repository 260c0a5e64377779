/*
 * Checks the home screen's navigation drawer. The test reads the drawer adapter's entry names and
 * confirms that the toolbar's search item holds a SearchView. It then selects each entry and
 * checks three things: which fragment fills content_frame, which screen name the app records, and
 * that the drawer ends up closed. The three weekly-feed entries share one fragment class and
 * differ only by their "section" argument.
 */
package com.fenvitix.vivoguiadamamae.ui;

import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.widget.ListView;

import com.fenvitix.vivoguiadamamae.AppTestBase;
import com.fenvitix.vivoguiadamamae.R;
import com.fenvitix.vivoguiadamamae.model.SectionEnum;
import com.fenvitix.vivoguiadamamae.ui.adapters.ItemMenuDrawer;
import com.fenvitix.vivoguiadamamae.ui.fragment.BlogFragment;
import com.fenvitix.vivoguiadamamae.ui.fragment.ConfigurationFragment;
import com.fenvitix.vivoguiadamamae.ui.fragment.ProfileFragment;
import com.fenvitix.vivoguiadamamae.ui.fragment.UtilitiesFragment;
import com.fenvitix.vivoguiadamamae.ui.fragment.WeeklyFeedFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

    @Test
    public void drawerListsTheScreensInOrderAndEachEntryShowsItsFragment() throws Exception {
        HomeActivity home = subscriberHome(newPhone());
        ListView drawer = (ListView) home.findViewById(R.id.left_drawer);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            names.add(((ItemMenuDrawer) drawer.getAdapter().getItem(i)).getName());
        }
        // The drawer order is the contract for the arrays below: index i of shown and screens
        // describes drawer position i.
        assertEquals(Arrays.asList("Meu perfil", "Mamãe", "Papai", "Bebê", "Blog", "Utilidades", "Configurações"), names);
        Menu menu = home.getToolbar().getMenu();
        assertTrue(menu.findItem(R.id.action_search).getActionView() instanceof SearchView);

        Class<?>[] shown = {ProfileFragment.class, WeeklyFeedFragment.class, WeeklyFeedFragment.class,
                WeeklyFeedFragment.class, BlogFragment.class, UtilitiesFragment.class, ConfigurationFragment.class};
        String[] screens = {"MeuPerfil", "Mamae", "Papai", "Bebe", "Blog", "Utilidades", "Configuracoes"};
        // Opens on Mamãe.
        for (int position : new int[]{1, 0, 2, 3, 4, 5, 6}) {
            if (position != 1) {
                shadowOf(drawer).performItemClick(position);
            }
            // Idling the main looper lets the fragment transaction started by the click commit
            // before findFragmentById reads the frame.
            shadowOf(getMainLooper()).idle();
            Fragment fragment = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            assertEquals(shown[position], fragment.getClass());
            assertEquals(screens[position], app().getScreenName());
            if (fragment instanceof WeeklyFeedFragment) {
                // Positions 1 to 3 map to SectionEnum.values()[0..2]. For example, Papai at
                // position 2 expects values()[1], so the enum's declaration order must match the
                // drawer order Mamãe, Papai, Bebê.
                assertEquals(SectionEnum.values()[position - 1], fragment.getArguments().getSerializable("section"));
            }
            // Every selection, including the initial screen, must leave the drawer closed.
            assertFalse(((DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerOpen(drawer));
        }
    }
}
