/*
 * Checks the bookmarks screen of a signed-in user. Offline it shows the generic error and a tab
 * tap still checks the video tab; online it lists, in separate article and video tabs, what the
 * server holds as bookmarked, with the server's counts. Bookmarks are set through direct posts to
 * the test backend before the screen opens, and that backend's get-bookmarks reply supplies the
 * expected counts.
 */
package com.fenvitix.vivoguiadamamae.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenvitix.vivoguiadamamae.R;
import com.fenvitix.vivoguiadamamae.model.WeekContent;
import com.google.gson.Gson;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class BookmarkTest extends UtilitiesTestBase {

    /** The grid item whose title is that text, once it shows. */
    private static View item(Activity screen, String title) throws Exception {
        // Waits first because the items appear only after loading, then climbs to the
        // containerItem ancestor that holds the count and takes the click.
        waitFor(() -> textView(screen.getWindow().getDecorView(), title) != null);
        View view = textView(screen.getWindow().getDecorView(), title);
        while (view.getId() != R.id.containerItem) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static String count(View item) {
        // qtdLike holds the item's bookmark count as text, compared with the server's string
        // value.
        return ((TextView) item.findViewById(R.id.qtdLike)).getText().toString();
    }

    @Test
    public void offlineTheBookmarksGiveTheErrorAndATabTapShowsNothing() throws Exception {
        HomeActivity home = signIn();
        offline();
        BookmarkActivity screen = open(home, 4);
        AlertDialog error = awaitDialog();
        assertEquals(screen.getString(R.string.generic_error), dialogMessage(error));
        clickPositive(error);
        screen.findViewById(R.id.btVideo).performClick();
        idle();
        assertTrue(((RadioButton) screen.findViewById(R.id.btVideo)).isChecked());
    }

    @Test
    public void bookmarkedArticlesAndVideosShowInTheirTabsWithCountsAndATapOpensTheDetail() throws Exception {
        HomeActivity home = signIn();
        String key = app().getAuthkey();
        // One article and one video are bookmarked on the server before the screen opens, so both
        // are there for it to show.
        post("/set-bookmark", "auth_key", key, "device_uid", "test", "content_uid", "mw0-a2");
        post("/set-bookmark", "auth_key", key, "device_uid", "test", "content_uid", "mw0-v1");
        WeekContent saved = new Gson().fromJson(post("/get-bookmarks", "auth_key", key), WeekContent.class);

        BookmarkActivity screen = open(home, 4);
        View article = item(screen, "Ácido fólico antes de engravidar");
        assertEquals(saved.getArticles().get(0).getBookmarksCount(), count(article));
        // An article that was never bookmarked must be absent, so only bookmarked items are
        // listed.
        assertNull(textView(screen.getWindow().getDecorView(), "Começando a jornada"));

        screen.findViewById(R.id.btVideo).performClick();
        View video = item(screen, "Consulta pré-concepcional");
        assertEquals(saved.getVideos().get(0).getBookmarksCount(), count(video));
        // After the tab switch the bookmarked article is gone, so each tab shows only its own
        // kind.
        assertNull(textView(screen.getWindow().getDecorView(), "Ácido fólico antes de engravidar"));

        video.performClick();
        DetailMidiaActivity detail = next(screen);
        assertNotNull(textView(detail.getWindow().getDecorView(), "Consulta pré-concepcional"));
    }
}
