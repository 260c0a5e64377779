/*
 * Builds one of three result views for the search query carried in the intent. Names are filtered
 * locally from the application's cached list, sorted, and shown in the list view. Blog posts are
 * requested from the service and shown in the list when the reply arrives. Content switches to a
 * staggered grid whose header hosts SectionTabsFragment, and the request is sent once that header
 * is attached. The fragment then calls back the on*Selected methods, and each of them swaps the
 * grid's adapter. One progress dialog field is shared by these paths, and dismissProgress
 * tolerates it being absent.
 */
package com.fenvitix.vivoguiadamamae.ui;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.etsy.android.grid.StaggeredGridView;
import com.fenvitix.vivoguiadamamae.R;
import com.fenvitix.vivoguiadamamae.VivoGDMApplication;
import com.fenvitix.vivoguiadamamae.model.Article;
import com.fenvitix.vivoguiadamamae.model.NameMeaning;
import com.fenvitix.vivoguiadamamae.model.News;
import com.fenvitix.vivoguiadamamae.model.Video;
import com.fenvitix.vivoguiadamamae.services.GestantesAPIClient;
import com.fenvitix.vivoguiadamamae.services.events.ForbiddenEvent;
import com.fenvitix.vivoguiadamamae.services.events.GetBlogPostsEvent;
import com.fenvitix.vivoguiadamamae.services.events.NotSubscriberEvent;
import com.fenvitix.vivoguiadamamae.services.events.SearchResultEvent;
import com.fenvitix.vivoguiadamamae.ui.adapters.ArticleAdapter;
import com.fenvitix.vivoguiadamamae.ui.adapters.ItemBabyNameAdapter;
import com.fenvitix.vivoguiadamamae.ui.adapters.ItemBlogAdapter;
import com.fenvitix.vivoguiadamamae.ui.adapters.NewsAdapter;
import com.fenvitix.vivoguiadamamae.ui.adapters.VideoAdapter;
import com.fenvitix.vivoguiadamamae.ui.fragment.SectionTabsFragment;
import com.fenvitix.vivoguiadamamae.util.DeviceHelper;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.otto.Subscribe;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Search results. What is searched depends on the screen the search came from (the
 * application's current activity): 2 baby names (filtered locally), 1 blog posts, else the
 * content (articles, videos, news) shown with the section tabs above a grid.
 */
public class SearchActivity extends BaseActivity implements SectionTabsFragment.OnFragmentSectionTabsListener {

    private GestantesAPIClient service;
    private ListView listView;
    private StaggeredGridView gridView;
    private SectionTabsFragment sectionTabsFragment;
    private ProgressDialog progressDialog;
    /**
     * After onCreate this is never null: it is "" when the intent is not ACTION_SEARCH or carries
     * no query.
     */
    private String query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tabs fragment is made anew with its listener below, so none is restored.
        super.onCreate(null);
        setContentView(R.layout.activity_search);
        setupToolbar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        service = new GestantesAPIClient();

        listView = (ListView) findViewById(R.id.listSearch);
        // The empty view appears whenever the list's adapter has no rows, for example when no name
        // matches.
        listView.setEmptyView(findViewById(R.id.txtEmptySearch));
        gridView = (StaggeredGridView) findViewById(R.id.gridContent);

        Intent intent = getIntent();
        query = Intent.ACTION_SEARCH.equals(intent.getAction())
                ? intent.getStringExtra(SearchManager.QUERY) : null;
        // A non-null query lets normalize, contains and the service calls run without a null
        // check.
        if (query == null) query = "";

        Tracker t = ((VivoGDMApplication) getApplication()).getTracker(VivoGDMApplication.TrackerName.APP_TRACKER);
        t.setScreenName("Busca");
        t.send(new HitBuilders.AppViewBuilder().build());

        int currentActivity = VivoGDMApplication.getInstance().getCurrentActivity();
        if (currentActivity == 2) {
            searchNames();
        } else if (currentActivity == 1) {
            progressDialog = ProgressDialog.show(this, "Aguarde", "Processando...");
            service.getBlogSearchContent(query);
        } else {
            searchContent();
        }
    }

    /** BabyNamesActivity already refuses queries shorter than 3 characters. */
    private void searchNames() {
        List<NameMeaning> result = new ArrayList<>();
        List<NameMeaning> names = VivoGDMApplication.getInstance().getNameMeaningList();
        // The query and every name are normalized the same way. For example, the query " JOSÉ "
        // becomes "jose", which matches the normalized "José Carlos". An empty query matches every
        // name, because contains("") is always true.
        String key = normalize(query);
        if (names != null) {
            for (NameMeaning name : names) {
                // Names whose name is null are skipped rather than normalized.
                if (name.getName() != null && normalize(name.getName()).contains(key)) {
                    result.add(name);
                }
            }
        }
        // The results are sorted by NameMeaning's own natural ordering.
        Collections.sort(result);
        listView.setAdapter(new ItemBabyNameAdapter(this, R.layout.item_baby_name, result, "/NomesDeBebes/Busca"));
    }

    /** Lower case without accents, so "Jose" finds "José". */
    private static String normalize(String s) {
        // NFD splits "é" into "e" plus a combining accent, and \p{M} then drops the accent.
        // Lower-casing and trimming follow, so "É " ends up as "e".
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase().trim();
    }

    /**
     * The tabs live in the grid's header, which only exists once the grid is attached. The request
     * is sent right after the tabs are added, so they are on the bus before the reply.
     */
    private void searchContent() {
        // The grid replaces the list and its empty text for content results.
        listView.setVisibility(View.GONE);
        findViewById(R.id.txtEmptySearch).setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);

        View header = getLayoutInflater().inflate(R.layout.header_empty, null);
        gridView.addHeaderView(header);
        sectionTabsFragment = SectionTabsFragment.newInstance(true);
        sectionTabsFragment.setmListener(this);
        header.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The attach callback can fire more than once. Because progressDialog is set right
                // below, the null check means the fragment is added and the request sent only
                // once, even while the commit has not yet made isAdded true.
                if (!sectionTabsFragment.isAdded() && progressDialog == null) {
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.containerHeader, sectionTabsFragment).commit();
                    progressDialog = ProgressDialog.show(SearchActivity.this, "Aguarde", "Processando...");
                    service.getSearchContent(query);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
        // A one-row placeholder adapter gives the grid something to lay out, which attaches the
        // header and triggers the listener above. The tab callbacks later replace this adapter.
        List<String> emptyList = new ArrayList<>();
        emptyList.add("");
        gridView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, emptyList));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onArtigoSelected(List<Article> articles) {
        if (articles != null) {
            // Articles and videos use three columns on a tablet and two otherwise, while news uses
            // a single column.
            gridView.setColumnCount(DeviceHelper.with(this).isTablet() ? 3 : 2);
            gridView.setAdapter(new ArticleAdapter(this, R.layout.item_feed_week, articles, "/Busca"));
        }
    }

    @Override
    public void onVideoSelected(List<Video> videos) {
        if (videos != null) {
            gridView.setColumnCount(DeviceHelper.with(this).isTablet() ? 3 : 2);
            gridView.setAdapter(new VideoAdapter(this, R.layout.item_feed_week, videos, "/Busca"));
        }
    }

    @Override
    public void onNoticiaSelected(List<News> news) {
        if (news != null) {
            gridView.setColumnCount(1);
            gridView.setAdapter(new NewsAdapter(this, R.layout.item_feed_week, news));
        }
    }

    /** SectionTabsFragment shows the results; only errors are handled here. */
    @Subscribe
    public void onSearchResult(SearchResultEvent event) {
        // The dialog is dismissed whether the search succeeded or failed.
        dismissProgress();
        if (!event.isSuccess()) {
            showError(event);
        }
    }

    @Subscribe
    public void onBlogPostsLoad(GetBlogPostsEvent event) {
        dismissProgress();
        if (event.isSuccess()) {
            // In the blog branch the list view stays visible, so posts go straight into it.
            listView.setAdapter(new ItemBlogAdapter(this, R.layout.item_blog,
                    event.getPosts().getPosts(), "/Busca"));
        } else {
            showError(event);
        }
    }

    private void dismissProgress() {
        // The null check covers the names path, which never creates a dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Subscribe
    public void onNotSubscriber(NotSubscriberEvent event) {
        dismissProgress();
        SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.createBuilder(this, getSupportFragmentManager());
        builder.setRequestCode(999)
                .setMessage(getString(R.string.not_subscriber_warning))
                .setTitle("Atenção")
                .setPositiveButtonText("OK");
        builder.show();
    }

    @Subscribe
    public void onForbidden(ForbiddenEvent event) {
        // A forbidden reply closes the screen without showing a message.
        finish();
    }
}
