package com.fenvitix.vivoguiadamamae.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import com.fenvitix.vivoguiadamamae.R;
import com.fenvitix.vivoguiadamamae.VivoGDMApplication;
import com.fenvitix.vivoguiadamamae.services.GestantesAPIClient;
import com.fenvitix.vivoguiadamamae.services.events.ForbiddenEvent;
import com.fenvitix.vivoguiadamamae.services.events.HtmlEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.otto.Subscribe;

/**
 * Shows the help page, loaded from the server as HTML, in a WebView (the terms screen's layout).
 */
public class HelpActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        setupToolbar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Tracker t = ((VivoGDMApplication) getApplication()).getTracker(
                VivoGDMApplication.TrackerName.APP_TRACKER);
        t.setScreenName("Configuracoes/Ajuda");
        t.send(new HitBuilders.AppViewBuilder().build());

        webView = (WebView) findViewById(R.id.webView);
        new GestantesAPIClient().getHelp();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_empty, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Subscribe
    public void onHtmlLoad(HtmlEvent event) {
        if (event.isSuccess()) {
            webView.loadData(event.getPage(), "text/html; charset=utf-8", "UTF-8");
        } else {
            showError(event);
        }
    }

    /**
     * A forbidden result closes the help screen and shows no message.
     */
    @Subscribe
    public void onForbidden(ForbiddenEvent event) {
        finish();
    }
}
