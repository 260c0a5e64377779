/*
 * Tests the wall utility, drawer position 1, against the test server. It covers the post list, a
 * new post and its blank-field prompts, and deleting by long press only on the user's own post. It
 * also covers a post's detail with its dated comments, plus adding and then deleting an own
 * comment. titles and position read the list adapters, wallList waits for a seeded post, and
 * wallOnServer fetches the raw wall reply. returnFrom hands a finished child's result to its
 * parent, after which the parent reloads.
 */
package com.fenvitix.vivoguiadamamae.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvitix.vivoguiadamamae.R;
import com.fenvitix.vivoguiadamamae.model.Comment;
import com.fenvitix.vivoguiadamamae.model.WallPost;
import com.fenvitix.vivoguiadamamae.ui.adapters.ItemCommentAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WallTest extends UtilitiesTestBase {

    /**
     * Uses each adapter item's string form, so the titles depend on the item's toString.
     */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return titles;
    }

    private static ListView wallList(WallActivity wall) throws Exception {
        ListView list = (ListView) wall.findViewById(R.id.listMenuUtilities);
        // "Chá de fraldas" is a post seeded on the server, and seeing it means the first load
        // reached the list.
        waitFor(() -> titles(list).contains("Chá de fraldas"));
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String wallOnServer() throws Exception {
        // Returns the server's raw reply for the current auth key. The tests search it as plain
        // text.
        return post("/get-wall-posts", "auth_key", app().getAuthkey());
    }

    @Test
    public void wallListsThePostsTitlesAndAFullNewPostIsSavedAndTheListReloads() throws Exception {
        WallActivity wall = openUtility(1);
        ListView list = wallList(wall);
        assertTrue(titles(list).contains("Enjoo no primeiro trimestre"));

        wall.findViewById(R.id.btNewPost).performClick();
        NewPostActivity newPost = next(wall);
        // Adding the phone makes the title unique to this run, so contains and indexOf find only
        // this post.
        String title = "Mala da maternidade " + phone;
        type(newPost, R.id.postTitle, title);
        type(newPost, R.id.postContent, "O que vocês levaram?");
        newPost.findViewById(R.id.btEnviar).performClick();
        AlertDialog sent = awaitDialog();
        assertEquals("Post enviado com sucesso!", dialogMessage(sent));
        clickPositive(sent);
        returnFrom(newPost, wall);
        // After the result is returned, the wall reloads, and the new post must come first.
        waitFor(() -> titles(list).contains(title));
        assertEquals(title, titles(list).get(0));
    }

    @Test
    public void aNewPostWithAnEmptyTitleOrTextGetsThePromptAndNothingIsSent() throws Exception {
        WallActivity wall = openUtility(1);
        wall.findViewById(R.id.btNewPost).performClick();
        NewPostActivity newPost = next(wall);

        // A title of two spaces counts as empty, so blank text is rejected, not only a zero-length
        // one.
        type(newPost, R.id.postTitle, "  ");
        type(newPost, R.id.postContent, "Texto");
        newPost.findViewById(R.id.btEnviar).performClick();
        AlertDialog prompt = awaitDialog();
        assertEquals("Favor preencher o campo do título do seu post.", dialogMessage(prompt));
        clickPositive(prompt);

        type(newPost, R.id.postTitle, "Título");
        type(newPost, R.id.postContent, " ");
        newPost.findViewById(R.id.btEnviar).performClick();
        prompt = awaitDialog();
        assertEquals("Favor preencher o campo de texto do seu post.", dialogMessage(prompt));
        // No post on the wall reply is marked as the user's own, so neither attempt reached the
        // server.
        assertFalse(wallOnServer().contains("\"owner\":true"));
    }

    @Test
    public void longPressOffersDeleteOnlyOnOwnErasablePostAndDeletesItOnServerAndList() throws Exception {
        HomeActivity home = signIn();
        String mine = "Meu post " + phone;
        // Creates the user's own post on the server before the wall opens, so the first load
        // already holds it.
        post("/set-wall-post", "auth_key", app().getAuthkey(), "post_title", mine, "post_text", "Texto",
                "post_date", "2016-03-20 08:00:00");
        WallActivity wall = open(home, 1);
        ListView list = wallList(wall);

        longPress(list, titles(list).indexOf(mine));
        AlertDialog ask = awaitDialog();
        assertEquals("Deseja apagar o post selecionado?", dialogMessage(ask));
        // The long press must not also count as a tap that opens the post's detail.
        assertNull(shadowOf(wall).getNextStartedActivity());
        clickPositive(ask);
        // After OK, the list reloads without the post, and the server no longer returns it.
        waitFor(() -> !titles(list).contains(mine));
        assertFalse(wallOnServer().contains(mine));

        // A long press on someone else's post must raise no dialog, which the same latest alert
        // dialog before and after proves.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        longPress(list, titles(list).indexOf("Chá de fraldas"));
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aPostShowsItsTextThenDatedCommentsAndOwnCommentIsAddedThenDeleted() throws Exception {
        WallActivity wall = openUtility(1);
        ListView list = wallList(wall);
        int at = titles(list).indexOf("Enjoo no primeiro trimestre");
        list.performItemClick(row(list, at), at, at);
        WallDetailActivity detail = next(wall);
        ListView rows = (ListView) detail.findViewById(R.id.listComments);
        // Waits until the list's adapter is an ItemCommentAdapter, which marks that the post's
        // data has loaded.
        waitFor(() -> rows.getAdapter() instanceof ItemCommentAdapter);
        assertEquals("Enjoo no primeiro trimestre", text(detail.getWindow().getDecorView(), R.id.titlePost));
        // Row 0 holds the post itself: its text, author, and date split into day/month/year and
        // hour:minute. Row 1 is the first comment.
        View first = row(rows, 0);
        assertEquals("Alguém tem dica para aliviar o enjoo da manhã? Estou com 8 semanas.", text(first, R.id.txtPost));
        assertEquals("Fernanda", text(first, R.id.txtPostAuthor));
        assertEquals("10/03/2016", text(first, R.id.txtPostDate));
        assertEquals("09:15", text(first, R.id.txtPostHour));
        View second = row(rows, 1);
        assertEquals("Patrícia", text(second, R.id.txtPostAuthor));
        assertEquals("10/03/2016", text(second, R.id.txtPostDate));
        assertEquals("10:02", text(second, R.id.txtPostHour));

        detail.findViewById(R.id.btNewComment).performClick();
        NewCommentActivity newComment = next(detail);
        assertEquals("Enjoo no primeiro trimestre", text(newComment.getWindow().getDecorView(), R.id.commentTitle));
        String mine = "Gengibre ajuda " + phone;
        type(newComment, R.id.commentText, mine);
        newComment.findViewById(R.id.btEnviar).performClick();
        AlertDialog sent = awaitDialog();
        assertEquals("Comentário enviado com sucesso!", dialogMessage(sent));
        clickPositive(sent);
        returnFrom(newComment, detail);
        // A position above 1 puts the new comment after the post row and the seeded comment.
        waitFor(() -> position(rows.getAdapter(), mine) > 1);

        longPress(rows, position(rows.getAdapter(), mine));
        AlertDialog ask = awaitDialog();
        assertEquals("Deseja apagar o comentário selecionado?", dialogMessage(ask));
        clickPositive(ask);
        // A success dialog follows the delete. The comment is then gone from the adapter and from
        // /get-post-data for the post id in the detail's intent.
        AlertDialog deleted = awaitDialog();
        assertEquals(detail.getString(R.string.delete_comment_success), dialogMessage(deleted));
        assertEquals(-1, position(rows.getAdapter(), mine));
        assertFalse(post("/get-post-data", "auth_key", app().getAuthkey(), "post_id",
                ((WallPost) detail.getIntent().getBundleExtra("bundle").getSerializable("post")).getId()).contains(mine));
    }

    /**
     * Searches linearly and returns -1 when no comment has that text. Each item is cast to
     * Comment.
     */
    private static int position(ListAdapter adapter, String text) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (text.equals(((Comment) adapter.getItem(i)).getText())) {
                return i;
            }
        }
        return -1;
    }
}
