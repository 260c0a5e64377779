/*
 * Checks the media detail screen for an article and for videos reached from a subscriber's home
 * feed. The article test covers its texts, the share intent, and bookmarking both ways, checked by
 * the button's drawable, the toast, and the server's bookmark list and count. The video test
 * covers the overlay, shown on the first video detail but not the second, and the play intent.
 * Server state is read straight from the test backend with the current auth key.
 */
package com.fenvitix.vivoguiadamamae.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.fenvitix.vivoguiadamamae.AppTestBase;
import com.fenvitix.vivoguiadamamae.R;
import com.fenvitix.vivoguiadamamae.model.Article;
import com.fenvitix.vivoguiadamamae.model.WeekContent;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailMidiaTest extends AppTestBase {

    /**
     * The leading space is part of the constant: a share text is the title, a space, then the
     * store link.
     */
    private static final String STORE = " https://play.google.com/store/apps/details?id=com.fenvitix.vivoguiadamamae";

    /** Taps the feed item with this title once it shows, and starts the detail it asks for. */
    private static DetailMidiaActivity open(Activity home, String title) throws Exception {
        waitFor(() -> textView(home.getWindow().getDecorView(), title) != null);
        View item = textView(home.getWindow().getDecorView(), title);
        while (item.getId() != R.id.containerItem) {
            item = (View) item.getParent();
        }
        item.performClick();
        return next(home);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shows(View view, int drawable) {
        // Drawables loaded from the same resource share one ConstantState, so comparing them tells
        // which icon the button shows without comparing pixels.
        return view.getBackground().getConstantState() == view.getResources().getDrawable(drawable).getConstantState();
    }

    private static String bookmarksCount(String id) throws Exception {
        // Reads week 0 of the MAMAE section; the count comes back as a string, and null means the
        // id is not in that week.
        WeekContent week = new Gson().fromJson(post("/get-week-content", "auth_key", app().getAuthkey(),
                "period", "0", "section", "MAMAE", "type", "week"), WeekContent.class);
        for (Article article : week.getArticles()) {
            if (article.getId().equals(id)) {
                return article.getBookmarksCount();
            }
        }
        return null;
    }

    private static boolean bookmarked(String id) throws Exception {
        // True when the bookmarks reply contains an id field with exactly this value.
        return post("/get-bookmarks", "auth_key", app().getAuthkey()).contains("\"id\":\"" + id + "\"");
    }

    @Test
    public void articleShowsItsTextSharesAndIsBookmarkedAndUnbookmarkedOnTheServer() throws Exception {
        DetailMidiaActivity detail = open(subscriberHome(newPhone()), "Começando a jornada");
        assertEquals("Começando a jornada", text(detail, R.id.txtTitle));
        assertEquals("Calendário com uma data marcada", text(detail, R.id.txtDescription));
        assertTrue(text(detail, R.id.txtText).startsWith("A contagem da gravidez começa"));
        assertEquals(View.GONE, detail.findViewById(R.id.btPlay).getVisibility());

        detail.findViewById(R.id.btShare).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Começando a jornada" + STORE, send.getStringExtra(Intent.EXTRA_TEXT));

        View bookmark = detail.findViewById(R.id.btBookmark);
        // The count is read before the tap so the checks are relative: one more after bookmarking,
        // back to this value after removal.
        int before = Integer.parseInt(bookmarksCount("mw0-a1"));
        assertFalse(bookmarked("mw0-a1"));
        bookmark.performClick();
        assertTrue(shows(bookmark, R.drawable.ic_like_detail_sel));
        // The icon is checked at once after the tap; the toast is waited for before the server is
        // queried.
        waitFor(() -> "Adicionado aos seus favoritos!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(bookmarked("mw0-a1"));
        assertEquals(String.valueOf(before + 1), bookmarksCount("mw0-a1"));

        bookmark.performClick();
        assertTrue(shows(bookmark, R.drawable.ic_like_detail));
        waitFor(() -> "Removido dos seus favoritos!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bookmarked("mw0-a1"));
        assertEquals(String.valueOf(before), bookmarksCount("mw0-a1"));
    }

    @Test
    public void videoShowsTheOverlayOnlyTheFirstTimeAndPlaysItsSourceAsMp4() throws Exception {
        Activity home = subscriberHome(newPhone());
        // Waits for the article feed before switching to the video tab.
        waitFor(() -> textView(home.getWindow().getDecorView(), "Começando a jornada") != null);
        home.findViewById(R.id.btVideo).performClick();
        DetailMidiaActivity detail = open(home, "Consulta pré-concepcional");
        assertEquals("Saiba quais exames pedir ao médico antes de tentar engravidar.", text(detail, R.id.txtText));
        // The overlay shows on this first video detail; the second one opened below must have it
        // hidden.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.overlayLayout).getVisibility());

        detail.findViewById(R.id.btPlay).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/mp4", play.getType());
        // The played URL is the backend's videos path with the video id and an .mp4 suffix.
        assertEquals(Uri.parse(url("/videos/mw0-v1.mp4")), play.getData());

        // Opened from the same home, so the overlay's first-time state carries over between the
        // two details.
        DetailMidiaActivity again = open(home, "Alimentação para quem quer engravidar");
        assertEquals(View.GONE, again.findViewById(R.id.overlayLayout).getVisibility());
    }
}
