/*
 * Base for activities such as the baby-names and bookmark screens. It registers each activity on
 * the application's event bus in onCreate and unregisters it in onDestroy, so a subclass's
 * @Subscribe methods get events only between those two calls. It also sets up the toolbar, swaps
 * fragments into a container and wraps the context with Calligraphy. It handles dialog buttons,
 * where request code 999 logs out and returns to SplashActivity.
 */
package com.fenvitix.vivoguiadamamae.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.ISimpleDialogListener;
import com.crashlytics.android.Crashlytics;
import com.fenvitix.vivoguiadamamae.R;
import com.fenvitix.vivoguiadamamae.VivoGDMApplication;
import com.fenvitix.vivoguiadamamae.services.events.EventBase;
import com.fenvitix.vivoguiadamamae.services.events.ForbiddenException;

import io.fabric.sdk.android.Fabric;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseActivity extends ActionBarActivity implements ISimpleDialogListener {

    private Toolbar toolbar;

    public FragmentManager fragmentManager;
    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        // Subclasses must call this onCreate before they start any request whose result event they
        // subscribe to.
        VivoGDMApplication.getInstance().getBus().register(this);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so subclasses must also pass their onDestroy
        // through here.
        VivoGDMApplication.getInstance().getBus().unregister(this);
        super.onDestroy();

    }

    public void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Layouts without R.id.toolbar keep the default action bar untouched.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setLogo(R.drawable.ic_logo);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Replaces the content of container id with the fragment tagged fragId, and puts it on the
     * back stack under that name when asked. commitAllowingStateLoss lets this run after the state
     * is saved, though the change can then be lost on restore.
     */
    public void setFragmentContent(Fragment fragment, int id, String fragId, boolean isAddToBackStack) {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        if (isAddToBackStack)
            transaction.addToBackStack(fragId);
        transaction.replace(id, fragment, fragId).commitAllowingStateLoss();
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        if (requestCode == 999) {
            VivoGDMApplication.getInstance().logout();
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    /** The event's error message in the error dialog; a forbidden reply posts the forbidden event instead. */
    protected void showError(EventBase event) {
        // When getErrorMessage throws, show is never reached, so no dialog appears.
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
