/*
 * Exercises the baby-names utility on a phone and on a tablet screen: the boys' and girls' lists
 * in alphabetical order, the meaning that a tap reveals, and, on the tablet, the tab row above a
 * sticky-header list grouped by initial. Each test opens the first utility through the base class
 * and waits for the list's adapter before it reads any entry.
 */
package com.fenvitix.vivoguiadamamae.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenvitix.vivoguiadamamae.R;
import com.fenvitix.vivoguiadamamae.model.NameMeaning;
import com.fenvitix.vivoguiadamamae.util.DeviceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.WrapperView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BabyNamesTest extends UtilitiesTestBase {

    /**
     * DeviceHelper keeps the application context of its first call for good, so a tablet test after
     * a phone one (or a phone test after it) would see the other's screen: start each as a new
     * process.
     */
    @Before
    @After
    public void newProcess() {
        // With the field null, no DeviceHelper instance built under an earlier test's screen can
        // be reused.
        ReflectionHelpers.setStaticField(DeviceHelper.class, "singleton", null);
    }

    /**
     * Reads names from position from to the end; the phone test passes 1 to skip the first entry,
     * since there the eight boys' names sit at positions 1 to 8.
     */
    private static List<String> names(ListAdapter adapter, int from) {
        List<String> names = new ArrayList<>();
        for (int i = from; i < adapter.getCount(); i++) {
            names.add(((NameMeaning) adapter.getItem(i)).getName());
        }
        return names;
    }

    @Test
    public void boysTabListsTheBoysSortedGirlsTabTheGirlsAndATapShowsTheMeaning() throws Exception {
        BabyNamesActivity screen = openUtility(0);
        final ListView list = (ListView) screen.findViewById(R.id.listBabyNames);
        // Waits until the adapter holds more than two entries; once loaded, the phone list holds
        // nine, the skipped first entry plus eight names.
        waitFor(() -> list.getAdapter().getCount() > 2);
        assertEquals(Arrays.asList("Arthur", "Davi", "Gabriel", "Heitor", "Henrique", "Lucas", "Miguel", "Theo"),
                names(list.getAdapter(), 1));

        // Row 1 is Arthur; its textName view holds the meaning, starts hidden and shows after a
        // click on the row's containerName.
        View first = row(list, 1);
        TextView meaning = (TextView) first.findViewById(R.id.textName);
        assertEquals(View.GONE, meaning.getVisibility());
        first.findViewById(R.id.containerName).performClick();
        assertEquals(View.VISIBLE, meaning.getVisibility());
        assertEquals("Nobre, forte como um urso", meaning.getText().toString());

        // After the tab click and idle(), the same ListView is read again and must now list the
        // seven girls' names.
        screen.findViewById(R.id.btFemale).performClick();
        idle();
        assertEquals(Arrays.asList("Alice", "Cecília", "Helena", "Laura", "Manuela", "Sophia", "Valentina"),
                names(list.getAdapter(), 1));
    }

    @Test
    @Config(qualifiers = "sw600dp-w800dp-h1280dp")
    public void aTabletScreenMadeAnewShowsOneRowOfTabsAndTheNames() throws Exception {
        // The checks run on the instance that recreate returns, so they cover the layout as built
        // a second time.
        BabyNamesActivity screen = recreate(openUtility(0));
        StickyListHeadersListView sticky = (StickyListHeadersListView) screen.findViewById(R.id.listBabyNames);
        waitFor(() -> sticky.getAdapter() != null);
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.containerHeader)).getChildCount());
        // Eight entries here against nine on the phone: the sticky list's adapter holds only the
        // names.
        assertEquals(8, sticky.getAdapter().getCount());
    }

    @Test
    @Config(qualifiers = "sw600dp-w800dp-h1280dp")
    public void onATabletTheTabsStayAboveAStickyListWithOneHeaderPerInitial() throws Exception {
        BabyNamesActivity screen = openUtility(0);
        StickyListHeadersListView sticky = (StickyListHeadersListView) screen.findViewById(R.id.listBabyNames);
        waitFor(() -> sticky.getAdapter() != null);
        ViewGroup tabs = (ViewGroup) screen.findViewById(R.id.containerHeader);
        ViewGroup column = (ViewGroup) sticky.getParent();
        // The tabs must be the sibling directly before the list in the same parent.
        assertTrue(column.indexOfChild(tabs) == column.indexOfChild(sticky) - 1);
        assertTrue(((RadioButton) tabs.findViewById(R.id.btMale)).isChecked());

        ListView rows = sticky.getWrappedList();
        // populateItems creates the wrapped list's child rows, so getChildCount and the headers
        // can be read; without it the list has no children.
        shadowOf(rows).populateItems();
        List<String> headers = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            WrapperView row = (WrapperView) rows.getChildAt(i);
            // Only the first row of each initial carries a header, so eight rows give seven
            // headers: Heitor and Henrique share H.
            if (row.hasHeader()) {
                headers.add(((TextView) row.getHeader()).getText().toString());
            }
        }
        assertEquals(8, rows.getChildCount());
        assertEquals(Arrays.asList("A", "D", "G", "H", "L", "M", "T"), headers);

        // getItem is the row's own view inside the WrapperView; Arthur's meaning is read from it
        // after the click.
        View arthur = ((WrapperView) rows.getChildAt(0)).getItem();
        arthur.performClick();
        assertEquals("Nobre, forte como um urso", ((TextView) arthur.findViewById(R.id.textName)).getText().toString());
    }
}
