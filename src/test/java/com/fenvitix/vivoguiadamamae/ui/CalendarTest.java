/*
 * Drives the due-date calendar that a new expecting subscriber reaches after sign-in: picking a
 * day, entering, and checking what the app and server then hold as the birthdate. Helpers find the
 * day cell as a finger would and pick the 10th of the shown month. The tests cover the normal
 * path, a recreated screen while the request is held back, and a request sent with a session key
 * the server does not know.
 */
package com.fenvitix.vivoguiadamamae.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.fenvitix.vivoguiadamamae.AppTestBase;
import com.fenvitix.vivoguiadamamae.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Test;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CalendarTest extends AppTestBase {

    /** The day of the month shown on screen, as a finger finds it. */
    private static View shownDay(View view, String label) {
        // The label must match and the cell must be shown with a visible area, so a cell with the
        // same number that is laid out but not visible is not picked.
        if (view instanceof CheckedTextView && label.equals(((CheckedTextView) view).getText().toString())
                && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
            return view;
        }
        // Depth-first search; the first match in child order wins, and null means no visible cell
        // has the label.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shownDay(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A new subscriber who is expecting, on the calendar that her later start opens. */
    private static Activity calendar() throws Exception {
        String phone = newPhone();
        newSubscriber(phone);
        // Signing in as gestante must land on the calendar, which the assertion below checks.
        Activity calendar = startSignedIn(phone, "gestante");
        assertTrue(calendar instanceof CalendarActivity);
        return calendar;
    }

    /** Taps the 10th of the shown month. */
    private static CalendarDay pickThe10th(Activity calendar) {
        MaterialCalendarView calendarView = (MaterialCalendarView) calendar.findViewById(R.id.calendarView);
        View day = shownDay(calendarView, "10");
        assertNotNull(day);
        day.performClick();
        CalendarDay picked = calendarView.getSelectedDate();
        // The picked day must fall in the month currently on screen, not a neighbouring one.
        assertEquals(10, picked.getDay());
        assertEquals(calendarView.getCurrentDate().getMonth(), picked.getMonth());
        return picked;
    }

    @Test
    public void pickedDayPlus280DaysIsSavedAsBirthdateThenHome() throws Exception {
        Activity calendar = calendar();
        // Entering before any day is picked shows the select-date prompt instead of leaving the
        // screen.
        calendar.findViewById(R.id.btEnter).performClick();
        AlertDialog dialog = awaitDialog();
        assertEquals(calendar.getString(R.string.select_date), dialogMessage(dialog));
        clickPositive(dialog);

        CalendarDay picked = pickThe10th(calendar);
        calendar.findViewById(R.id.btEnter).performClick();

        assertTrue(awaitNext(calendar) instanceof HomeActivity);
        // getMonth() is zero-based here, so the +1 turns it into LocalDate's 1-to-12 range;
        // plusDays(280) then carries over month and year ends.
        String birthdate = LocalDate.of(picked.getYear(), picked.getMonth() + 1, 10).plusDays(280).toString();
        // Searched as literal JSON text, so the server must store the ISO yyyy-MM-dd form that
        // LocalDate.toString gives.
        assertTrue(post("/get-user-data", "auth_key", app().getAuthkey()).contains("\"birthdate\":\"" + birthdate + "\""));
    }

    @Test
    public void aCalendarMadeAnewWhileTheDateIsSentStillGoesHome() throws Exception {
        Activity calendar = calendar();
        pickThe10th(calendar);
        // hold() comes before the tap and release() after recreate, so the reply is let through
        // only once the activity has been rebuilt.
        server.hold();
        calendar.findViewById(R.id.btEnter).performClick();
        Activity rotated = recreate(calendar);
        server.release();
        // The home screen is expected from the new instance, not from the original one.
        assertTrue(awaitNext(rotated) instanceof HomeActivity);
        assertNotNull(app().getUserData().getBirthdate());
    }

    @Test
    public void aBirthdateTheServerRejectsIsNotKeptInTheApp() throws Exception {
        Activity calendar = calendar();
        String before = app().getUserData().getBirthdate();
        pickThe10th(calendar);
        // A session key the server does not know makes the birthdate request fail.
        app().setAuthkey("a session the server no longer has");
        calendar.findViewById(R.id.btEnter).performClick();
        assertEquals(calendar.getString(R.string.generic_error), dialogMessage(awaitDialog()));
        // The app keeps its earlier birthdate and no next screen is started.
        assertEquals(before, app().getUserData().getBirthdate());
        assertNull(shadowOf(calendar).getNextStartedActivity());
    }
}
