/*
 * Shows baby names in boy and girl lists, switched through a GenderTabsFragment whose callbacks
 * are onMaleSelected and onFemaleSelected. onCreate builds the views, then initViews asks
 * GestantesAPIClient for the names and opens a progress dialog. onBabyNamesLoad takes the
 * GetBabyNamesEvent from the bus and either stores the names in the application or shows an error.
 * Tablets get a StickyListHeadersListView with the tabs added at once, while phones get a ListView
 * whose header hosts the tabs once it is attached; the same tablet check later picks which list a
 * callback fills. A toolbar search accepts queries of three or more characters, and a
 * ForbiddenEvent ends the screen.
 */
package com.fenvitix.vivoguiadamamae.ui;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.fenvitix.vivoguiadamamae.R;
import com.fenvitix.vivoguiadamamae.VivoGDMApplication;
import com.fenvitix.vivoguiadamamae.model.GenderEnum;
import com.fenvitix.vivoguiadamamae.model.NameMeaning;
import com.fenvitix.vivoguiadamamae.services.GestantesAPIClient;
import com.fenvitix.vivoguiadamamae.services.events.ForbiddenEvent;
import com.fenvitix.vivoguiadamamae.services.events.ForbiddenException;
import com.fenvitix.vivoguiadamamae.services.events.GetBabyNamesEvent;
import com.fenvitix.vivoguiadamamae.services.events.NotSubscriberEvent;
import com.fenvitix.vivoguiadamamae.ui.adapters.ItemBabyNameAdapter;
import com.fenvitix.vivoguiadamamae.ui.adapters.StickyListAdapter;
import com.fenvitix.vivoguiadamamae.ui.fragment.GenderTabsFragment;
import com.fenvitix.vivoguiadamamae.util.DeviceHelper;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class BabyNamesActivity extends BaseActivity
        implements GenderTabsFragment.OnFragmentGenderTabsListener, SearchView.OnQueryTextListener
                , MenuItemCompat.OnActionExpandListener {
    private GestantesAPIClient service;
    private GenderTabsFragment genderTabsFragment;
    /**
     * Only one of stickyList and listView is assigned: configStickyList sets it on tablets and
     * configListView on phones, so the other stays null.
     */
    private StickyListHeadersListView stickyList;
    private ListView listView;
    /**
     * Set in onCreateOptionsMenu and collapsed after a search is accepted in onQueryTextSubmit.
     */
    private MenuItem searchItem;
    private View header;
    /**
     * Opened at the end of initViews and closed by onBabyNamesLoad or onDestroy.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first, because BaseActivity registers this activity on the bus there. Otherwise
        // the names event requested in initViews could not be received. initViews makes the tabs
        // fragment anew with its listener, so none is restored from a saved state.
        super.onCreate(null);
        setContentView(R.layout.activity_baby_names);
        // Needs setContentView first, because it looks up the toolbar in this layout.
        setupToolbar();
        // Created before initViews, which uses it to start the names request.
        service = new GestantesAPIClient();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initViews();

        ((VivoGDMApplication) this.getApplication()).setCurrentActivity(2);
    }

    /**
     * Resets the current-activity value, which onCreate set to 2, back to 0, and closes the
     * progress dialog.
     */
    @Override
    protected void onDestroy() {
        ((VivoGDMApplication) this.getApplication()).setCurrentActivity(0);
        // Closed here too, for a screen that goes while the names request is still running.
        if (progressDialog != null) progressDialog.dismiss();
        // BaseActivity's onDestroy unregisters this activity from the bus, so no names event
        // reaches it after this.
        super.onDestroy();
    }

    /**
     * Logs the screen view, subscribes to the same boys' topic that onMaleSelected uses, and
     * builds the list for the device type. It then starts the names request. Both branches create
     * the tabs fragment with this activity as its listener and differ only in where and when that
     * fragment is added.
     */
    private void initViews() {
        // Analytics
        Tracker t = ((VivoGDMApplication) getApplication()).getTracker(VivoGDMApplication.TrackerName.APP_TRACKER);
        t.setScreenName("Utilidades/NomesDeBebes");
        t.send(new HitBuilders.AppViewBuilder().build());

        FirebaseMessaging.getInstance().subscribeToTopic("utilidades-nomes_de_bebes-meninos");

        // This check must give the same answer as the one in the gender callbacks, which use
        // stickyList or listView on that basis.
        if (DeviceHelper.with(this).isTablet()) {
                    genderTabsFragment = GenderTabsFragment.newInstance();
                    genderTabsFragment.setmListener(this);
                    configStickyList();
        } else {
            header = getLayoutInflater().inflate(R.layout.header_empty, null);
            configListView(header);

            genderTabsFragment = GenderTabsFragment.newInstance();
            genderTabsFragment.setmListener(this);
            // On phones the fragment goes into containerHeader only once this header, which is
            // inflated with no parent and added as the list's first row, is attached to the
            // window.
            header.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // The header can be attached more than once, for example when scrolling brings
                    // it back into view, and isAdded stops the fragment from being added a second
                    // time.
                    if (!genderTabsFragment.isAdded()) {
                        getSupportFragmentManager().beginTransaction()
                                .add(R.id.containerHeader, genderTabsFragment).commit();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {

                }
            });
        }

        // Its result is not read here; onBabyNamesLoad handles the GetBabyNamesEvent and dismisses
        // the dialog opened on the next line.
        service.getBabyNames();
        progressDialog = ProgressDialog.show(this, "Aguarde", "Processando...");
    }

    /**
     * Prepares the phone list: a click listener that only logs, the header row, and a placeholder
     * adapter with the single blank row from getEmptyList, kept until a gender callback sets a
     * names adapter.
     */
    private void configListView(View header) {
        listView = (ListView) findViewById(R.id.listBabyNames);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("DBG", "configListView onItemClick() " + position);
            }
        });
        // The header is added before setAdapter, because Android versions before 4.4 throw if
        // addHeaderView comes after it.
        listView.addHeaderView(header);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, getEmptyList());
        listView.setAdapter(arrayAdapter);
    }

    /**
     * On tablets the tabs fragment goes straight into containerHeader, with no header row and no
     * placeholder, so the list stays empty until a gender callback sets a StickyListAdapter.
     */
    private void configStickyList() {
        // configListView casts the same id to ListView, so each device's layout must hold the
        // matching list type under this id.
        stickyList = (StickyListHeadersListView) findViewById(R.id.listBabyNames);
        stickyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("DBG", "configStickyList onItemClick() " + position);
            }
        });
        getSupportFragmentManager().beginTransaction().add(R.id.containerHeader, genderTabsFragment).commit();
    }

    /**
     * Connects the search action from the global menu: the item sends its expand and collapse to
     * this activity, and the SearchView gets this activity's searchable info and query listener.
     * Each step is skipped when the menu has no search item or the item has no SearchView.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.global, menu);

        searchItem = menu.findItem(R.id.action_search);
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = null;
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
            MenuItemCompat.setOnActionExpandListener(searchItem, this);
        }
        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setOnQueryTextListener(this);
        }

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
                    .setAction("/Utilidades/NomesDeBebes/Voltar")
                    .setLabel(null)
                    .build());
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returning true lets the search item collapse, with nothing else done.
     */
    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        return true;
    }

    /**
     * Returning true lets the search item expand, with nothing else done.
     */
    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        return true;
    }

    /**
     * Accepts a query whose trimmed length is at least 3. For example, "  ab " trims to "ab"
     * (length 2) and only shows the toast, while "Ana" logs the search, hides the keyboard and
     * collapses the search item.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        if (query.trim().length() >= 3) {
            // Analytics
            VivoGDMApplication application = (VivoGDMApplication) getApplication();
            Tracker mTracker = application.getTracker(VivoGDMApplication.TrackerName.APP_TRACKER);
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Click")
                    .setAction("/Utilidades/NomesDeBebes/Busca/Buscar")
                    .setLabel(query)
                    .build());

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Hide keyboard
                    InputMethodManager imm =
                            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                            BabyNamesActivity.this.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            });
            MenuItemCompat.collapseActionView(searchItem);
            // Returning false leaves the submit to the SearchView's default handling, which uses
            // the searchable info set in onCreateOptionsMenu.
            return false;
        } else {
            Toast.makeText(this, "Digite no mínimo 3 caracteres.", Toast.LENGTH_SHORT).show();
            // Returning true marks the short query as handled, so the SearchView does nothing more
            // with it.
            return true;
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Typing alone triggers nothing here; false keeps the SearchView's default behaviour.
        return false;
    }

    /**
     * Called by the tabs fragment with the full name list. Keeps the names whose gender matches
     * MENINO's server value, ignoring case, sorts them and shows them in a new adapter, so a list
     * of five names with two matches gives a two-row list. A null list changes nothing.
     */
    @Override
    public void onMaleSelected(List<NameMeaning> nameMeaningList) {
        if (nameMeaningList != null) {
            List<NameMeaning> boys = new ArrayList<>();
            for (NameMeaning name : nameMeaningList) {
                // Each name needs a non-null gender, since equalsIgnoreCase is called on it.
                if (name.getGender().equalsIgnoreCase(GenderEnum.MENINO.getServerValue()))
                    boys.add(name);
            }

            // Analytics
            VivoGDMApplication application = (VivoGDMApplication) getApplication();
            Tracker mTracker = application.getTracker(VivoGDMApplication.TrackerName.APP_TRACKER);
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Click")
                    .setAction("/Utilidades/NomesDeBebes/Aba")
                    .setLabel("Menino")
                    .build());

            FirebaseMessaging.getInstance().subscribeToTopic("utilidades-nomes_de_bebes-meninos");

            // Sorting needs NameMeaning to be Comparable; the order comes from its compareTo.
            Collections.sort(boys);

            // Must match the branch initViews took, because only that branch's list field is set.
            if (DeviceHelper.with(this).isTablet()) {
                StickyListAdapter arrayAdapter = new StickyListAdapter(this, boys, "/NomesDeBebes/Menino");
                stickyList.setAdapter(arrayAdapter);
            } else {
                ItemBabyNameAdapter arrayAdapter = new ItemBabyNameAdapter(this, R.layout.item_baby_name, boys, "/NomesDeBebes/Menino");
                // Replaces the listener from configListView with another that also only logs the
                // position.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Log.i("DBG", "2configListView onItemClick() " + position);
                    }
                });
                listView.setAdapter(arrayAdapter);
            }
        }
    }

    /**
     * Same flow as onMaleSelected, but with MENINA, the girls' topic and the Menina labels; the
     * phone branch keeps whatever click listener is already set.
     */
    @Override
    public void onFemaleSelected(List<NameMeaning> nameMeaningList) {
        if (nameMeaningList != null) {
            List<NameMeaning> girls = new ArrayList<>();
            for (NameMeaning name : nameMeaningList) {
                if (name.getGender().equalsIgnoreCase(GenderEnum.MENINA.getServerValue()))
                    girls.add(name);
            }

            // Analytics
            VivoGDMApplication application = (VivoGDMApplication) getApplication();
            Tracker mTracker = application.getTracker(VivoGDMApplication.TrackerName.APP_TRACKER);
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Click")
                    .setAction("/Utilidades/NomesDeBebes/Aba")
                    .setLabel("Menina")
                    .build());

            FirebaseMessaging.getInstance().subscribeToTopic("utilidades-nomes_de_bebes-meninas");

            Collections.sort(girls);

            if (DeviceHelper.with(this).isTablet()) {
                StickyListAdapter arrayAdapter = new StickyListAdapter(this, girls, "/NomesDeBebes/Menina");
                stickyList.setAdapter(arrayAdapter);
            } else {
                ItemBabyNameAdapter arrayAdapter = new ItemBabyNameAdapter(this, R.layout.item_baby_name, girls, "/NomesDeBebes/Menina");
                listView.setAdapter(arrayAdapter);
            }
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
     * The bus calls this with a GetBabyNamesEvent, and it relies on initViews having set
     * progressDialog. On success the names only go to the application object; the lists here are
     * filled only when the tabs fragment calls onMaleSelected or onFemaleSelected.
     */
    @Subscribe
    public void onBabyNamesLoad(GetBabyNamesEvent getBabyNamesEvent) {
        progressDialog.dismiss();
        if (getBabyNamesEvent.isSuccess()) {
            VivoGDMApplication.getInstance().setNameMeaningList(getBabyNamesEvent.getBabyNames().getNames());
        } else {
            
            getSupportFragmentManager().beginTransaction().hide(genderTabsFragment).commit();

            SimpleDialogFragment.SimpleDialogBuilder simpleDialogBuilder = SimpleDialogFragment.createBuilder(this, getSupportFragmentManager());
            try {
                // getErrorMessage can throw ForbiddenException, in which case no dialog is shown
                // and the forbidden event is posted instead; onForbidden finishes this screen when
                // a ForbiddenEvent reaches it.
                simpleDialogBuilder.setMessage(getBabyNamesEvent.getErrorMessage())
                        .setTitle(getString(R.string.title_error_message))
                        .setPositiveButtonText("Ok");
                simpleDialogBuilder.show();
            } catch (ForbiddenException ex) {
                VivoGDMApplication.getInstance().postForbiddenEvent();
            }
        }
    }

    /**
     * BaseActivity.onPositiveButtonClicked checks request code 999, so pressing OK logs out, opens
     * SplashActivity and finishes this activity.
     */
    @Subscribe
    public void onNotSubscriber(NotSubscriberEvent notSubscriberEvent) {
        SimpleDialogFragment.SimpleDialogBuilder simpleDialogBuilder = SimpleDialogFragment.createBuilder(this, getSupportFragmentManager());
        simpleDialogBuilder.setRequestCode(999).setMessage(getString(R.string.not_subscriber_warning))
                .setTitle("Atenção").setPositiveButtonText("OK");
        simpleDialogBuilder.show();
    }

    /**
     * Finishing runs onDestroy, which dismisses the progress dialog and unregisters from the bus.
     */
    @Subscribe
    public void onForbidden(ForbiddenEvent forbiddenEvent) {
        finish();
    }
}
