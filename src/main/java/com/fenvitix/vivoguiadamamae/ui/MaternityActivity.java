/*
 * Mirrors a list of maternity bag items kept by the service and lets the user load, add, toggle
 * and delete them. Each action shows a progress dialog and calls a GestantesAPIClient method. The
 * @Subscribe handler for the matching event then dismisses the dialog and either updates the
 * shared list or shows the error. Adding reloads the whole list. Toggling and deleting patch the
 * row whose position comes back in the event, so local rows must keep the order they had when the
 * request was sent.
 */
package com.fenvitix.vivoguiadamamae.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.fenvitix.vivoguiadamamae.R;
import com.fenvitix.vivoguiadamamae.VivoGDMApplication;
import com.fenvitix.vivoguiadamamae.model.MaternityItem;
import com.fenvitix.vivoguiadamamae.services.GestantesAPIClient;
import com.fenvitix.vivoguiadamamae.services.events.ForbiddenEvent;
import com.fenvitix.vivoguiadamamae.services.events.GetMaternityListEvent;
import com.fenvitix.vivoguiadamamae.services.events.NotSubscriberEvent;
import com.fenvitix.vivoguiadamamae.services.events.SetMaternityListEvent;
import com.fenvitix.vivoguiadamamae.services.events.UnsetMaternityListEvent;
import com.fenvitix.vivoguiadamamae.services.events.UpdateMaternityListEvent;
import com.fenvitix.vivoguiadamamae.ui.adapters.ItemMaternityAdapter;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * The maternity bag list: a tap checks or unchecks an item, a long press deletes it, and the field
 * on top adds one.
 */
public class MaternityActivity extends BaseActivity {
    /**
     * Only the most recent dialog is kept: each request overwrites this field, and the reply
     * handlers dismiss whatever it holds.
     */
    private ProgressDialog progressDialog;
    private GestantesAPIClient service;
    private ListView listView;
    private EditText edtItem;
    /**
     * This list is handed to the adapter, and the handlers change it in place and then call
     * notifyDataSetChanged instead of assigning a new list.
     */
    private List<MaternityItem> items = new ArrayList<>();
    private ItemMaternityAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maternity);
        setupToolbar();
        service = new GestantesAPIClient();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initViews();
    }

    private void initViews() {
        Tracker t = ((VivoGDMApplication) getApplication()).getTracker(
                VivoGDMApplication.TrackerName.APP_TRACKER);
        t.setScreenName("Utilidades/ListaParaMaternidade");
        t.send(new HitBuilders.AppViewBuilder().build());

        edtItem = (EditText) findViewById(R.id.edtMaternityItem);
        Button btAdd = (Button) findViewById(R.id.btAddMaternityItem);
        btAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = edtItem.getText().toString().trim();
                // Text is trimmed before the check, so input such as "  " becomes "" and sends no
                // request and shows no dialog.
                if (!name.isEmpty()) {
                    progressDialog = ProgressDialog.show(MaternityActivity.this, "Aguarde", "Processando...");
                    // The field is cleared only when the add succeeds, so after a failure the
                    // typed text is still there to retry.
                    service.setMaternityList(name);
                }
            }
        });

        listView = (ListView) findViewById(R.id.listMaternity);
        adapter = new ItemMaternityAdapter(this, R.layout.item_maternity, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MaternityItem item = items.get(position);
                // The position goes out with the request and comes back in the event, which is how
                // onMaternityItemUpdated finds the row to change.
                progressDialog = ProgressDialog.show(MaternityActivity.this, "Aguarde", "Processando...");
                // "0" is unchecked, so the new state is checked exactly when it is "0" now.
                service.updateMaternityList(position, item.getId(), "0".equals(item.getChecked()));
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                AlertDialog.Builder alert = new AlertDialog.Builder(MaternityActivity.this);
                alert.setTitle("Apagar item");
                alert.setMessage("Deseja apagar o item selecionado?");
                alert.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        progressDialog = ProgressDialog.show(MaternityActivity.this, "Aguarde", "Processando...");
                        // The id is read when the user confirms, not when the long press happens.
                        service.unsetMaternityList(position, items.get(position).getId());
                    }
                });
                alert.setNegativeButton("Não", null);
                alert.show();
                // Returning true consumes the long press, so the item click that toggles the item
                // does not also fire.
                return true;
            }
        });

        // This runs last, after the adapter is attached, so the reply always has an adapter to
        // notify.
        loadData();
    }

    private void loadData() {
        progressDialog = ProgressDialog.show(this, "Aguarde", "Processando...");
        service.getMaternityList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_empty, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings action is consumed and does nothing on this screen.
        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            Tracker t = ((VivoGDMApplication) getApplication()).getTracker(
                    VivoGDMApplication.TrackerName.APP_TRACKER);
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("Click")
                    .setAction("/Utilidades/ListaParaMaternidade/Voltar")
                    .setLabel(null)
                    .build());
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Subscribe
    public void onMaternityListLoad(GetMaternityListEvent event) {
        progressDialog.dismiss();
        if (event.isSuccess()) {
            items.clear();
            // If the list or its items are null, the screen ends up empty, because the clear above
            // has already run.
            if (event.getMaternityList() != null && event.getMaternityList().getItems() != null) {
                items.addAll(event.getMaternityList().getItems());
            }
            adapter.notifyDataSetChanged();
        } else {
            showError(event);
        }
    }

    @Subscribe
    public void onMaternityItemAdded(SetMaternityListEvent event) {
        progressDialog.dismiss();
        if (event.isSuccess()) {
            edtItem.setText("");
            // After a successful add the whole list is fetched again rather than appended to
            // locally, so the rows show what the server now holds.
            loadData();
        } else {
            showError(event);
        }
    }

    @Subscribe
    public void onMaternityItemUpdated(UpdateMaternityListEvent event) {
        progressDialog.dismiss();
        if (event.isSuccess()) {
            // The stored state is the string "1" or "0", matching the rule in onItemClick. For
            // example, tapping an item at "0" sends true, and on success the item is set to "1".
            items.get(event.getPosition()).setChecked(event.isChecked() ? "1" : "0");
            adapter.notifyDataSetChanged();
        } else {
            showError(event);
        }
    }

    @Subscribe
    public void onMaternityItemDeleted(UnsetMaternityListEvent event) {
        progressDialog.dismiss();
        if (event.isSuccess()) {
            // This removes by index, using the position that came back in the event.
            items.remove(event.getPosition());
            adapter.notifyDataSetChanged();
        } else {
            showError(event);
        }
    }

    @Subscribe
    public void onNotSubscriber(NotSubscriberEvent event) {
        // The check is needed because this event can arrive when no dialog was ever shown or one
        // was already dismissed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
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
