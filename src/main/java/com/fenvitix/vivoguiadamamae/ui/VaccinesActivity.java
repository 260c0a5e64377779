/*
 * Lists vaccination periods. initViews shows one blank placeholder row under an empty header,
 * starts the vaccine request and covers the screen with a progress dialog. onVaccinesLoad
 * dismisses that dialog and swaps in an ItemVaccineAdapter built from the periods in the response.
 * A failure shows the event's error message, a NotSubscriberEvent shows a warning dialog, and a
 * ForbiddenEvent closes the screen.
 */
package com.fenvitix.vivoguiadamamae.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.fenvitix.vivoguiadamamae.R;
import com.fenvitix.vivoguiadamamae.VivoGDMApplication;
import com.fenvitix.vivoguiadamamae.services.GestantesAPIClient;
import com.fenvitix.vivoguiadamamae.services.events.ForbiddenEvent;
import com.fenvitix.vivoguiadamamae.services.events.ForbiddenException;
import com.fenvitix.vivoguiadamamae.services.events.GetVaccinesEvent;
import com.fenvitix.vivoguiadamamae.services.events.NotSubscriberEvent;
import com.fenvitix.vivoguiadamamae.ui.adapters.ItemVaccineAdapter;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class VaccinesActivity extends BaseActivity {
    /**
     * Shown in initViews and dismissed only in onVaccinesLoad.
     */
    ProgressDialog progressDialog;
    private GestantesAPIClient service;
    private ListView listView;
    private View header;

    private MenuItem searchItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vaccines);

        setupToolbar();

        service = new GestantesAPIClient();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initViews();
    }

    private void initViews() {
        Tracker t = ((VivoGDMApplication) getApplication()).getTracker(
                VivoGDMApplication.TrackerName.APP_TRACKER);
        t.setScreenName("Utilidades/CalendarioDeVacinas");
        t.send(new HitBuilders.AppViewBuilder().build());

        listView = (ListView) findViewById(R.id.listVaccines);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // The header is inflated without a parent and added before any adapter is set, which older
        // Android versions require for ListView headers.
        header = getLayoutInflater().inflate(R.layout.header_empty, null);
        listView.addHeaderView(header);

        // Placeholder content until the vaccines are loaded
        ArrayAdapter<String> emptyAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, getEmptyList());
        listView.setAdapter(emptyAdapter);

        service.getVaccines();
        // The dialog blocks the screen until onVaccinesLoad runs; the request's result is not read
        // here.
        progressDialog = ProgressDialog.show(this, "Aguarde", "Processando...");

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
                    .setAction("/Utilidades/CalendarioDeVacinas/Voltar")
                    .setLabel(null)
                    .build());

            finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns a list with one element, so the placeholder adapter shows a single blank row.
     */
    public List<String> getEmptyList() {
        List<String> list = new ArrayList<String>();
        list.add("");
        return list;
    }

    @Subscribe
    public void onVaccinesLoad(GetVaccinesEvent event) {
        // Dismissed first, whether the result is a success or a failure.
        progressDialog.dismiss();

        if (event.isSuccess()) {
            // The new adapter replaces the placeholder one; the header view added in initViews
            // stays in place.
            ItemVaccineAdapter itemVaccineAdapter = new ItemVaccineAdapter(this, R.layout.item_vaccine, event.getVaccines().getPeriods());
            listView.setAdapter(itemVaccineAdapter);
        } else {
            //chamar mensagem de erro generica
            SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.createBuilder(this, getSupportFragmentManager());
            // If building the error message throws ForbiddenException, the application's
            // postForbiddenEvent is called instead of showing the dialog.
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
    public void onNotSubscriber(NotSubscriberEvent event) {
        SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.createBuilder(this, getSupportFragmentManager());
        // The warning dialog carries request code 999 and leaves the screen open.
        builder.setRequestCode(999)
                .setMessage(getString(R.string.not_subscriber_warning))
                .setTitle("Atenção")
                .setPositiveButtonText("OK");
        builder.show();
    }

    @Subscribe
    public void onForbidden(ForbiddenEvent event) {
        // Closes the vaccines screen without showing any message.
        finish();
    }

}
