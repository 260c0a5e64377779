/*
 * Follows a subscriber from the drawer's blog entry to a post's detail screen and on to the blog's
 * web link, checking the teaser, the post's byline, and that bookmark and play are hidden for blog
 * posts.
 */
package com.fenvitix.vivoguiadamamae.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvitix.vivoguiadamamae.AppTestBase;
import com.fenvitix.vivoguiadamamae.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class BlogTest extends AppTestBase {

    @Test
    public void blogShowsTeaserAndPostsAndATappedPostOpensItsDetailWithBlogLink() throws Exception {
        HomeActivity home = subscriberHome(newPhone());
        // Drawer position 4 opens the blog; the test then waits for a known post title before it
        // reads the screen.
        shadowOf((ListView) home.findViewById(R.id.left_drawer)).performItemClick(4);
        View root = home.getWindow().getDecorView();
        waitFor(() -> textView(root, "Enxoval sem exageros") != null);
        assertEquals("Histórias reais de mães e pais, dicas de especialistas e novidades do mundo materno.",
                ((TextView) home.findViewById(R.id.txtTeaser)).getText().toString());
        View post = textView(root, "Meu parto normal humanizado");
        // Climbs from the title TextView to its containerBlog ancestor, the view whose click opens
        // the detail.
        while (post.getId() != R.id.containerBlog) {
            post = (View) post.getParent();
        }
        post.performClick();

        DetailMidiaActivity detail = next(home);
        assertEquals("Meu parto normal humanizado", ((TextView) detail.findViewById(R.id.txtTitle)).getText().toString());
        TextView blog = (TextView) detail.findViewById(R.id.txtDescription);
        assertEquals("Ana Souza\nBlog: Diário da Mamãe", blog.getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.btBookmark).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.btPlay).getVisibility());

        // Tapping the byline starts a VIEW intent for the blog post's address, read back as the
        // next started activity.
        blog.performClick();
        Intent link = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("https://diariodamamae.example.org/parto-humanizado"), link.getData());
    }
}
