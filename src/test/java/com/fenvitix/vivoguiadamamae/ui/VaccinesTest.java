/*
 * Opens the vaccines utility, drawer position 3, as a new subscriber and checks that its period
 * list behaves as an accordion. A tap on a period row fills that row's vaccine text and paints it
 * with the highlight colour. A tap on another row empties the first one and turns it white again,
 * and a second tap on the open row closes it. Texts and background colours are read straight from
 * the row views.
 */
package com.fenvitix.vivoguiadamamae.ui;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvitix.vivoguiadamamae.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class VaccinesTest extends UtilitiesTestBase {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Assumes the row background is a ColorDrawable; any other drawable makes the cast throw.
     */
    private static int colour(View row) {
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    @Test
    public void periodsAreListedAndATapShowsAndHighlightsThatPeriodsVaccinesAnotherTapClosesIt() throws Exception {
        VaccinesActivity screen = openUtility(3);
        ListView list = (ListView) screen.findViewById(R.id.listVaccines);
        // Waits for more than two entries because rows 1 and 2 are read below; row 0 is not
        // checked.
        waitFor(() -> list.getAdapter().getCount() > 2);
        int white = screen.getResources().getColor(R.color.white);
        int highlight = screen.getResources().getColor(R.color.gray_progress);
        View birth = row(list, 1);
        View twoMonths = row(list, 2);
        assertEquals("Ao nascer", text(birth, R.id.titleVaccine));
        assertEquals("2 meses", text(twoMonths, R.id.titleVaccine));
        // A closed period shows an empty text.
        assertEquals("", text(birth, R.id.textVaccine));

        birth.performClick();
        assertEquals("BCG: Protege contra as formas graves da tuberculose.\n"
                + "Hepatite B: Primeira dose, nas primeiras 12 horas de vida.\n", text(birth, R.id.textVaccine));
        assertEquals(highlight, colour(birth));

        twoMonths.performClick();
        assertEquals("", text(birth, R.id.textVaccine));
        assertEquals(white, colour(birth));
        assertEquals(highlight, colour(twoMonths));
        assertTrue(text(twoMonths, R.id.textVaccine).startsWith("Pentavalente: Difteria"));
        twoMonths.performClick();
        assertEquals("", text(twoMonths, R.id.textVaccine));
        assertEquals(white, colour(twoMonths));
    }
}
