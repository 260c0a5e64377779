/*
 * Tests the weekly feed shown on Home for users started with a profile and a birthdate. It checks
 * the week chosen from the birthdate, the header's number and weight texts, and the tabs that
 * switch content. It also covers loading a tapped week, keeping the week after the screen is made
 * anew, the father's start section, and the guest's limit to week 0. weekRow is the contentArea
 * whose child index equals the week ordinal, awaitSelectedWeek waits until that child is selected,
 * and awaitText polls the whole window for a view showing the given text.
 */
package com.fenvitix.vivoguiadamamae.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvitix.vivoguiadamamae.AppTestBase;
import com.fenvitix.vivoguiadamamae.R;
import com.fenvitix.vivoguiadamamae.model.SectionEnum;
import com.fenvitix.vivoguiadamamae.ui.fragment.WeeklyFeedFragment;

import org.joda.time.DateTime;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WeeklyFeedTest extends AppTestBase {

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void awaitText(final Activity activity, final String text) throws Exception {
        waitFor(() -> textView(root(activity), text) != null);
    }

    /** The week row: one child per week/month, its index the WeekArrayEnum ordinal. */
    private static ViewGroup weekRow(Activity home) {
        return (ViewGroup) home.findViewById(R.id.contentArea);
    }

    private static void awaitSelectedWeek(Activity home, int ordinal) throws Exception {
        waitFor(() -> weekRow(home) != null && weekRow(home).getChildAt(ordinal).isSelected());
    }

    @Test
    public void feedShowsTheWeekOfTheBirthdateWithHeaderAndTabsAndLoadsATappedWeek() throws Exception {
        // 35 weeks before the birth is week 3 of pregnancy.
        Activity home = startWithBirthdate(newPhone(), "gestante", new DateTime().plusDays(35 * 7 + 3).toString("yyyy-MM-dd"));
        // Two texts of week 3 must show before the header is read, since the feed loads from the
        // server.
        awaitText(home, "A implantação do embrião");
        awaitText(home, "Quando fazer o teste de gravidez");
        awaitSelectedWeek(home, 3);
        assertEquals("3", text(home, R.id.txtNumber));
        assertEquals("Ganho de peso até aqui", text(home, R.id.txtWeightInfo));
        assertEquals("0 a 0,5", text(home, R.id.txtWeightValue));
        assertEquals("kg", text(home, R.id.txtMetric));
        // 63 children in all, and child 40 is labelled "40", so a pregnancy week's index matches
        // its label.
        assertEquals(63, weekRow(home).getChildCount());
        assertEquals("40", ((TextView) weekRow(home).getChildAt(40)).getText().toString());
        ImageView background = (ImageView) home.findViewById(R.id.imgBackground);
        // The background image arrives after the texts, so it is polled too.
        waitFor(() -> background.getDrawable() != null);

        // Each tab swaps the content type, and going back to the article tab shows week 3's
        // article again.
        home.findViewById(R.id.btVideo).performClick();
        awaitText(home, "Primeiros sintomas da gravidez");
        home.findViewById(R.id.btNoticia).performClick();
        awaitText(home, "Aplicativos ajudam gestantes a acompanhar o pré-natal.");
        home.findViewById(R.id.btArtigo).performClick();
        awaitText(home, "A implantação do embrião");

        // Tapping child 2 loads week 2, with its own article and a weight gain of "0".
        weekRow(home).getChildAt(2).performClick();
        awaitText(home, "A ovulação");
        assertEquals("2", text(home, R.id.txtNumber));
        assertEquals("0", text(home, R.id.txtWeightValue));
    }

    @Test
    public void aHomeMadeAnewOnTheFeedShowsTheWeekAgain() throws Exception {
        Activity home = startWithBirthdate(newPhone(), "gestante", new DateTime().plusDays(35 * 7 + 3).toString("yyyy-MM-dd"));
        awaitText(home, "A implantação do embrião");
        // recreate gives a new Home, and its feed must show and select week 3 again.
        Activity rotated = recreate(home);
        awaitText(rotated, "A implantação do embrião");
        awaitSelectedWeek(rotated, 3);
    }

    @Test
    public void startWeekFollowsTheBirthdateAndAFatherOpensOnPapai() throws Exception {
        // A birth 10 weeks and 3 days ahead gives week 28. The first test maps 35 weeks ahead to
        // week 3, so 25 fewer weeks ahead add 25: 3 + 25 = 28.
        Activity father = startWithBirthdate(newPhone(), "pai", new DateTime().plusDays(10 * 7 + 3).toString("yyyy-MM-dd"));
        WeeklyFeedFragment feed = (WeeklyFeedFragment) ((HomeActivity) father).getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
        // A father's feed opens on the PAPAI section, with "Papai" as the screen name.
        assertEquals(SectionEnum.PAPAI, feed.getArguments().getSerializable("section"));
        assertEquals("Papai", app().getScreenName());
        awaitSelectedWeek(father, 28);
        assertEquals("28", text(father, R.id.txtNumber));

        // A birth five months and three days ago selects child 55, which shows 5 with "meses"
        // instead of a week.
        Activity mother = startWithBirthdate(newPhone(), "mae", new DateTime().minusMonths(5).minusDays(3).toString("yyyy-MM-dd"));
        awaitSelectedWeek(mother, 55);
        assertEquals("5", text(mother, R.id.txtNumber));
        assertEquals("meses", text(mother, R.id.txtWeekMonth));
    }

    @Test
    public void guestSeesWeekZeroAndIsWarnedOnAnyOtherWeek() throws Exception {
        Activity login = loginScreen();
        login.findViewById(R.id.btNaoSouAssinante).performClick();
        Activity subscription = next(login);
        subscription.findViewById(R.id.btFreeExperience).performClick();
        Activity home = next(subscription);
        // A guest taking the free experience lands on week 0, "Começando a jornada".
        awaitText(home, "Começando a jornada");
        awaitSelectedWeek(home, 0);

        // Tapping child 1, any week but 0, raises the not-subscriber warning.
        weekRow(home).getChildAt(1).performClick();
        assertEquals(home.getString(R.string.not_subscriber_warning), dialogMessage(awaitDialog()));
    }
}
