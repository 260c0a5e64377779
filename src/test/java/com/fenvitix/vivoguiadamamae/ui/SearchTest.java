/*
 * Tests the toolbar search when started from Home, from the blog and from the baby names screen.
 * submit expands the search action and submits a query. The resulting SearchActivity is then read
 * through its adapters, with shown turning each row's model object into comparable text. Which
 * list appears depends on the starting screen: the content grid with tabs, the blog's post list,
 * or the filtered names with meanings. A SearchManager shadow resolves the searchable activity
 * from manifest meta-data.
 */
package com.fenvitix.vivoguiadamamae.ui;

import android.app.Activity;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.etsy.android.grid.StaggeredGridView;
import com.fenvitix.vivoguiadamamae.AppTestBase;
import com.fenvitix.vivoguiadamamae.R;
import com.fenvitix.vivoguiadamamae.model.Article;
import com.fenvitix.vivoguiadamamae.model.NameMeaning;
import com.fenvitix.vivoguiadamamae.model.News;
import com.fenvitix.vivoguiadamamae.model.Post;
import com.fenvitix.vivoguiadamamae.model.Video;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registers the shadow for every test in this class, so each SearchManager.getSearchableInfo call
 * made while they run goes through the method below.
 */
@Config(shadows = SearchTest.ShadowSearchManager.class)
public class SearchTest extends AppTestBase {

    /**
     * Test host only: Robolectric's SearchManager knows no searchable activity. This one finds it
     * as Android's search service does: the activity's android.app.default_searchable meta-data
     * names it, and that activity's android.app.searchable XML describes it.
     */
    @Implements(SearchManager.class)
    public static class ShadowSearchManager {
        /**
         * Returns null when the activity has no meta-data or no default_searchable entry. A name
         * starting with "." is joined to the package, so ".SearchActivity" under package "a.b"
         * becomes "a.b.SearchActivity"; any other name is used as written.
         */
        @Implementation
        protected SearchableInfo getSearchableInfo(ComponentName activity) throws Exception {
            Context context = RuntimeEnvironment.getApplication();
            PackageManager pm = context.getPackageManager();
            ActivityInfo from = pm.getActivityInfo(activity, PackageManager.GET_META_DATA);
            String name = from.metaData == null ? null : from.metaData.getString("android.app.default_searchable");
            if (name == null) {
                return null;
            }
            String pkg = activity.getPackageName();
            ComponentName searchable = new ComponentName(pkg, name.startsWith(".") ? pkg + name : name);
            return SearchableInfo.getActivityMetaData(context, pm.getActivityInfo(searchable, PackageManager.GET_META_DATA), 0);
        }
    }

    /**
     * Types the query in the action bar's search view and sends it with the keyboard's search key
     * (Robolectric tells an activity's focus only when set: the search field has it).
     */
    private static void submit(Activity from, String query) {
        MenuItem item = ((BaseActivity) from).getToolbar().getMenu().findItem(R.id.action_search);
        item.expandActionView();
        SearchView view = (SearchView) item.getActionView();
        shadowOf(from).setCurrentFocus(view.findFocus());
        // Passing true submits the query as well as setting it. Idling lets the activity start
        // that the submit triggers.
        view.setQuery(query, true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The titles (news: texts) of a result list's rows, after its header rows. */
    private static List<String> shown(Adapter adapter, int headers) {
        List<String> texts = new ArrayList<>();
        for (int i = headers; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Types are tried in the order Article, Video, News, Post. Any other item is cast to
            // NameMeaning and rendered as "name: meaning", for example "Miguel: Quem é como
            // Deus?".
            texts.add(item instanceof Article ? ((Article) item).getTitle() : item instanceof Video ? ((Video) item).getTitle()
                    : item instanceof News ? ((News) item).getText() : item instanceof Post ? ((Post) item).getTitle()
                    : ((NameMeaning) item).getName() + ": " + ((NameMeaning) item).getMeaning());
        }
        return texts;
    }

    private static String detailTitle(Activity from) throws Exception {
        // Reads the title on the detail screen started from the given activity.
        DetailMidiaActivity detail = next(from);
        return ((TextView) detail.findViewById(R.id.txtTitle)).getText().toString();
    }

    @Test
    public void contentSearchFromASectionShowsTheMatchesInTheirTabsAndATapOpensOne() throws Exception {
        HomeActivity home = subscriberHome(newPhone());
        // Case and accents ignored: "saúde" in a title or text.
        submit(home, "SAUDE");
        SearchActivity search = next(home);
        StaggeredGridView grid = (StaggeredGridView) search.findViewById(R.id.gridContent);
        // Grid position 0 is a header, so the test waits until row 1 holds an Article, meaning
        // results have loaded. shown skips that one header.
        waitFor(() -> grid.getAdapter().getItem(1) instanceof Article);
        assertEquals(Arrays.asList("Cuidados com os seios na amamentação", "O pai também se prepara"), shown(grid.getAdapter(), 1));

        // Only the count of news matches (3) is checked. The video tab then holds exactly one
        // match.
        search.findViewById(R.id.btNoticia).performClick();
        assertEquals(3, shown(grid.getAdapter(), 1).size());
        search.findViewById(R.id.btVideo).performClick();
        assertEquals(Arrays.asList("Saúde do homem e fertilidade"), shown(grid.getAdapter(), 1));
        // Idling lays out the grid so child 1, the first result after the header, exists to be
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        grid.getChildAt(1).findViewById(R.id.containerItem).performClick();
        assertEquals("Saúde do homem e fertilidade", detailTitle(search));
    }

    @Test
    public void whileTheBlogShowsItsPostsAreSearchedAndOpenInDetailElsewhereTheContent() throws Exception {
        HomeActivity home = subscriberHome(newPhone());
        ListView drawer = (ListView) home.findViewById(R.id.left_drawer);
        // Position 4 is Blog. A search from there fills listSearch with posts and no header row,
        // so shown starts at 0.
        shadowOf(drawer).performItemClick(4);
        shadowOf(Looper.getMainLooper()).idle();
        submit(home, "BEBE");
        SearchActivity search = next(home);
        ListView list = (ListView) search.findViewById(R.id.listSearch);
        waitFor(() -> list.getAdapter() != null && !list.getAdapter().isEmpty());
        assertEquals(Arrays.asList("Enxoval sem exageros", "Introdução alimentar"), shown(list.getAdapter(), 0));
        // populateItems builds the row views so getChildAt(1) exists.
        shadowOf(list).populateItems();
        list.getChildAt(1).findViewById(R.id.containerBlog).performClick();
        assertEquals("Introdução alimentar", detailTitle(search));

        // Position 3 is Bebê. The same query now lands in the content grid, showing that the
        // result screen follows the current section.
        shadowOf(drawer).performItemClick(3);
        shadowOf(Looper.getMainLooper()).idle();
        submit(home, "BEBE");
        SearchActivity content = next(home);
        StaggeredGridView grid = (StaggeredGridView) content.findViewById(R.id.gridContent);
        waitFor(() -> grid.getAdapter().getItem(1) instanceof Article);
    }

    @Test
    public void fromBabyNamesTheLoadedNamesAreFilteredWithMeaningsAndShortQueriesRefused() throws Exception {
        HomeActivity home = subscriberHome(newPhone());
        ListView drawer = (ListView) home.findViewById(R.id.left_drawer);
        // Position 5 is Utilidades, and its row 0 opens the names screen. The search needs the
        // names list loaded into the app first.
        shadowOf(drawer).performItemClick(5);
        shadowOf(Looper.getMainLooper()).idle();
        ListView utilities = (ListView) home.findViewById(R.id.listMenuUtilities);
        shadowOf(utilities).performItemClick(0);
        BabyNamesActivity names = next(home);
        waitFor(() -> app().getNameMeaningList() != null);

        // " ab " is four characters yet is refused with a toast and no activity, so the
        // surrounding spaces do not count toward the minimum of 3.
        submit(names, " ab ");
        assertEquals("Digite no mínimo 3 caracteres.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(names).getNextStartedActivity());

        // "UEL" matches inside Manuela and Miguel regardless of case.
        submit(names, "UEL");
        SearchActivity search = next(names);
        ListView list = (ListView) search.findViewById(R.id.listSearch);
        assertEquals(Arrays.asList("Manuela: Deus está conosco", "Miguel: Quem é como Deus?"), shown(list.getAdapter(), 0));

        // As on the names screen, a tap on a name closes the meaning that was open.
        nameRow(list, "Manuela").performClick();
        nameRow(list, "Miguel").performClick();
        assertEquals(View.GONE, nameRow(list, "Manuela").findViewById(R.id.textName).getVisibility());
        assertEquals(View.VISIBLE, nameRow(list, "Miguel").findViewById(R.id.textName).getVisibility());
    }

    /** The row (containerName) whose title shows this name. */
    private static View nameRow(ListView list, String name) {
        // Rows are populated before textView looks up the title by its text. The row is that title
        // view's parent.
        shadowOf(list).populateItems();
        return (View) textView(list, name).getParent();
    }
}
