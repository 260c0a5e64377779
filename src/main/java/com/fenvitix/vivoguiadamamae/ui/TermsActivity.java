/*
 * Shows the terms of use in a WebView. onCreate requests the HTML through GestantesAPIClient, and
 * onHtmlLoad either loads the returned page or shows the error message. The ANIMATION extra
 * decides whether leaving plays the slide-exit transition, and both Up and Back log the same
 * Voltar hit and respect that choice. A ForbiddenEvent closes the screen.
 */
package com.fenvitix.vivoguiadamamae.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.fenvitix.vivoguiadamamae.R;
import com.fenvitix.vivoguiadamamae.VivoGDMApplication;
import com.fenvitix.vivoguiadamamae.services.GestantesAPIClient;
import com.fenvitix.vivoguiadamamae.services.events.ForbiddenEvent;
import com.fenvitix.vivoguiadamamae.services.events.ForbiddenException;
import com.fenvitix.vivoguiadamamae.services.events.HtmlEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.otto.Subscribe;

public class TermsActivity extends BaseActivity {
    private WebView webView;
    private GestantesAPIClient service;

    public static final String ANIMATION = "animation";
    private ProgressDialog progressDialog;

    /**
     * Chooses whether Up and Back play the slide-exit transition when leaving.
     */
    private boolean flagAnimation = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);

        setupToolbar();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // getBooleanExtra falls back to false. So an intent that carries other extras but no
        // ANIMATION turns the animation off, while an intent with no extras at all keeps the
        // default of true.
        if (getIntent().getExtras() != null) {
            flagAnimation = getIntent().getBooleanExtra(ANIMATION, false);
        }

        Tracker t = ((VivoGDMApplication) getApplication()).getTracker(
                VivoGDMApplication.TrackerName.APP_TRACKER);
        t.setScreenName("TermosDeUso");
        t.send(new HitBuilders.AppViewBuilder().build());

        service = new GestantesAPIClient();

        webView = (WebView) findViewById(R.id.webView);

        // The page is not loaded here; its HTML arrives later in onHtmlLoad.
        service.getServicesTerms();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_empty, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            Tracker t = ((VivoGDMApplication) getApplication()).getTracker(
                    VivoGDMApplication.TrackerName.APP_TRACKER);
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("Click")
                    .setAction("/TermosDeUso/Voltar")
                    .setLabel(null)
                    .build());

            finish();
            if (flagAnimation) {
                overridePendingTransition(R.anim.slide_exit_in, R.anim.slide_exit_out);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Tracker t = ((VivoGDMApplication) getApplication()).getTracker(
                VivoGDMApplication.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder()
                .setCategory("Click")
                .setAction("/TermosDeUso/Voltar")
                .setLabel(null)
                .build());

        super.onBackPressed();
        finish();
        if (flagAnimation) {
            overridePendingTransition(R.anim.slide_exit_in, R.anim.slide_exit_out);
        }
    }

    @Subscribe
    public void onHtmlLoad(HtmlEvent event) {
        if(event.isSuccess()) {
            // The HTML string itself is handed to the WebView as UTF-8 text rather than loaded
            // from a URL.
            webView.loadData(event.getPage(), "text/html; charset=utf-8", "UTF-8");
        } else {
            // On failure the event's error message is shown; if building it throws
            // ForbiddenException, the application's postForbiddenEvent is called instead of
            // showing a dialog.
            SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.createBuilder(this, getSupportFragmentManager());
            try {
                builder.setMessage(event.getErrorMessage())
                        .setTitle(getString(R.string.title_error_message))
                        .setPositiveButtonText("Ok");
                builder.show();
            } catch (ForbiddenException e) {
                VivoGDMApplication.getInstance().postForbiddenEvent();
            }
        }
    }

    @Subscribe
    public void onForbidden(ForbiddenEvent event) {
        // Closes the terms screen without showing any message.
        finish();
    }
}
