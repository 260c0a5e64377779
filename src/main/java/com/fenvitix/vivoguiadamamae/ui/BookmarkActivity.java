/*
 * Shows articles and videos from the bookmark request in a staggered grid, switched by a
 * BookmarksTabsFragment placed in the grid's header. initViews fills the grid with a one-row
 * placeholder, opens a progress dialog and asks GestantesAPIClient for the bookmarks.
 * onBookmarkLoad closes the dialog when the GetBookmarkEvent arrives and acts further only on
 * failure. The grid gets content only when the tabs fragment calls onArtigoSelected or
 * onVideoSelected, each of which sets the column count, swaps in a new adapter, logs a click and
 * subscribes to a topic.
 */
package com.fenvitix.vivoguiadamamae.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.fenvitix.vivoguiadamamae.R;
import com.fenvitix.vivoguiadamamae.VivoGDMApplication;
import com.fenvitix.vivoguiadamamae.model.Article;
import com.fenvitix.vivoguiadamamae.model.Video;
import com.fenvitix.vivoguiadamamae.services.GestantesAPIClient;
import com.fenvitix.vivoguiadamamae.services.events.ForbiddenEvent;
import com.fenvitix.vivoguiadamamae.services.events.ForbiddenException;
import com.fenvitix.vivoguiadamamae.services.events.GetBookmarkEvent;
import com.fenvitix.vivoguiadamamae.ui.adapters.ArticleAdapter;
import com.fenvitix.vivoguiadamamae.ui.adapters.VideoAdapter;
import com.fenvitix.vivoguiadamamae.ui.fragment.BookmarksTabsFragment;
import com.fenvitix.vivoguiadamamae.util.DeviceHelper;
import com.etsy.android.grid.StaggeredGridView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class BookmarkActivity extends BaseActivity implements BookmarksTabsFragment.OnFragmentBookmarksTabsListener {
    private GestantesAPIClient service;
    private StaggeredGridView gridView;
    private View header;
    private BookmarksTabsFragment bookmarksTabsFragment;
    /**
     * Set in initViews before the request starts and closed by onBookmarkLoad or onDestroy.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first so the bus registration in BaseActivity is in place before initViews requests
        // the bookmarks. initViews makes the tabs fragment anew with its listener, so none is
        // restored from a saved state.
        super.onCreate(null);
        setContentView(R.layout.activity_bookmark);
        // Needs setContentView first, because it looks up the toolbar in this layout.
        setupToolbar();
        service = new GestantesAPIClient();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initViews();
    }

    @Override
    protected void onDestroy() {
        // A screen that goes while the bookmark request is still running closes its dialog.
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Runs in order: grid and header, tabs fragment with this activity as its listener,
     * placeholder adapter, progress dialog, request, then the topic subscription.
     */
    private void initViews() {
        // Analytics
        Tracker t = ((VivoGDMApplication) getApplication()).getTracker(VivoGDMApplication.TrackerName.APP_TRACKER);
        t.setScreenName("Utilidades/Favoritos");
        t.send(new HitBuilders.AppViewBuilder().build());

        gridView = (StaggeredGridView) findViewById(R.id.gridContent);

        header = getLayoutInflater().inflate(R.layout.header_empty, null);
        // The header is added before the first setAdapter call, the order older ListView-style
        // views require.
        gridView.addHeaderView(header);

        bookmarksTabsFragment = BookmarksTabsFragment.newInstance();
        bookmarksTabsFragment.setmListener(this);
        header.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The header may be re-attached while scrolling; add the tabs only once
                if (!bookmarksTabsFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.containerHeader, bookmarksTabsFragment).commit();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });

        List<String> emptyList = getEmptyList();

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, emptyList);
        // Placeholder with one blank row until a tab callback sets an article or video adapter.
        gridView.setAdapter(arrayAdapter);

        // Shown before the request starts. onBookmarkLoad dismisses it when the result event
        // arrives.
        progressDialog = ProgressDialog.show(this, "Aguarde", "Processando...");
        service.getBookmarks();

        // The same articles topic that onArtigoSelected subscribes to.
        FirebaseMessaging.getInstance().subscribeToTopic("utilidades-favoritos-artigos");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_empty, menu);

        return true;
    }


    /**
     * Settings is consumed with no action, and Up logs a back click and closes the screen; any
     * other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            // Analytics
            VivoGDMApplication application = (VivoGDMApplication) getApplication();
            Tracker mTracker = application.getTracker(VivoGDMApplication.TrackerName.APP_TRACKER);
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Click")
                    .setAction("/Utilidades/Favoritos/Voltar")
                    .setLabel(null)
                    .build());
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Phones get 2 columns and tablets 3. A fresh ArticleAdapter replaces the grid's content
     * rather than adding to it. The analytics action includes the application's screen name, so
     * with screen name X it reads /X/Favoritos/Artigos. A null list leaves the grid unchanged.
     */
    @Override
    public void onArtigoSelected(List<Article> articleList) {
        if (articleList != null) {
            int columnCount = DeviceHelper.with(this).isTablet() ? 3 : 2;
            gridView.setColumnCount(columnCount);
            ArticleAdapter arrayAdapter = new ArticleAdapter(this, R.layout.item_feed_week, articleList, "/Favoritos");
            gridView.setAdapter(arrayAdapter);

            // Analytics
            VivoGDMApplication application = (VivoGDMApplication) getApplication();
            Tracker mTracker = application.getTracker(VivoGDMApplication.TrackerName.APP_TRACKER);
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Click")
                    .setAction("/" + application.getScreenName() + "/Favoritos" + "/Artigos")
                    .setLabel(null)
                    .build());

            FirebaseMessaging.getInstance().subscribeToTopic("utilidades-favoritos-artigos");
        }
    }

    /**
     * Same as onArtigoSelected, but with VideoAdapter, the Videos action and the videos topic.
     */
    @Override
    public void onVideoSelected(List<Video> videoList) {
        if (videoList != null) {
            int columnCount = DeviceHelper.with(this).isTablet() ? 3 : 2;
            gridView.setColumnCount(columnCount);

            VideoAdapter arrayAdapter = new VideoAdapter(this, R.layout.item_feed_week, videoList, "/Favoritos");
            gridView.setAdapter(arrayAdapter);

            // Analytics
            VivoGDMApplication application = (VivoGDMApplication) getApplication();
            Tracker mTracker = application.getTracker(VivoGDMApplication.TrackerName.APP_TRACKER);
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Click")
                    .setAction("/" + application.getScreenName() + "/Favoritos" + "/Videos")
                    .setLabel(null)
                    .build());

            FirebaseMessaging.getInstance().subscribeToTopic("utilidades-favoritos-videos");
        }
    }

    /**
     * Returns a new list holding one empty string, so the placeholder adapter has exactly one
     * blank row.
     */
    public List<String> getEmptyList() {
        List<String> list = new ArrayList<>();
        list.add("");
        return list;
    }
    
    /**
     * The bus calls this, and progressDialog already exists because initViews shows it before the
     * request. A successful event's data is not read here.
     */
    @Subscribe
    public void onBookmarkLoad(GetBookmarkEvent getBookmarkEvent) {
        progressDialog.dismiss();
        if (!getBookmarkEvent.isSuccess()) {
            SimpleDialogFragment.SimpleDialogBuilder simpleDialogBuilder = SimpleDialogFragment.createBuilder(this, getSupportFragmentManager());
            try {
                // getErrorMessage may throw ForbiddenException, in which case the dialog is
                // skipped and the forbidden event is posted instead.
                simpleDialogBuilder.setMessage(getBookmarkEvent.getErrorMessage())
                        .setTitle(getString(R.string.title_error_message))
                        .setPositiveButtonText("Ok");
                simpleDialogBuilder.show();
            } catch (ForbiddenException ex) {
                VivoGDMApplication.getInstance().postForbiddenEvent();
            }
        }
    }

    /**
     * Finishing runs onDestroy, which dismisses the progress dialog and unregisters from the bus.
     */
    @Subscribe
    public void onForbidden(ForbiddenEvent forbiddenEvent) {
        finish();
    }

}
