/*
 * Confirms a subscription by sending the phone number received from the previous screen together
 * with a PIN the user types. Pressing confirm sends the request only for PINs longer than three
 * characters, and shows a progress dialog. The answer arrives as a ConfirmSubscriptionEvent in
 * onConfirmSubscribe, which records analytics and push topics and shows a success or error dialog.
 * The success dialog carries request code 100, and its positive button is routed to
 * onPositiveButtonClicked, which closes the screen.
 */
package com.fenvitix.vivoguiadamamae.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.ISimpleDialogListener;
import com.fenvitix.vivoguiadamamae.R;
import com.fenvitix.vivoguiadamamae.VivoGDMApplication;
import com.fenvitix.vivoguiadamamae.services.GestantesAPIClient;
import com.fenvitix.vivoguiadamamae.services.events.ConfirmSubscriptionEvent;
import com.fenvitix.vivoguiadamamae.services.events.ForbiddenEvent;
import com.fenvitix.vivoguiadamamae.services.events.ForbiddenException;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.otto.Subscribe;

public class ConfirmSubscriptionActivity extends BaseActivity implements ISimpleDialogListener {

    /**
     * Phone number from the launching Intent's "phone" extra, sent unchanged with the PIN; it is
     * null if the extra is absent.
     */
    private String phone;
    /**
     * Package-private; set on each accepted submit and dismissed when the result arrives.
     */
    ProgressDialog        progressDialog;
    private GestantesAPIClient service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phone = getIntent().getStringExtra("phone");
        setContentView(R.layout.activity_confirm_subscription);
        setupToolbar();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        service = new GestantesAPIClient();
        initViews();
        // Marks the device for the subscription push topic as soon as the screen opens, before any
        // PIN is sent.
        FirebaseMessaging.getInstance().subscribeToTopic("assinatura");
    }



    private void initViews() {

        Tracker  mTracker = ((VivoGDMApplication) getApplication()).getTracker(
                VivoGDMApplication.TrackerName.APP_TRACKER);
        mTracker.setScreenName("Login/NaoSouAssinante/ConfirmarPin");
        mTracker.send(new HitBuilders.AppViewBuilder().build());


        Button btEnter = (Button) findViewById(R.id.btConfirm);
        final EditText edtPin = (EditText) findViewById(R.id.edtPin);
        btEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateFields();

                String pin = edtPin.getText().toString();
                // A PIN of three characters or fewer, such as "123", only subscribes the device to
                // the PIN-error topic, with no request and no message shown; "1234" is long enough
                // to be sent.
                if(pin.length() <= 3) {
                    FirebaseMessaging.getInstance().subscribeToTopic("assinatura-erro_pin");
                } else {
                    service.confirmSubscription(phone, pin);
                    // Created after the request is started; onConfirmSubscribe dismisses it only
                    // when it exists.
                    progressDialog = ProgressDialog.show(ConfirmSubscriptionActivity.this, "Aguarde", "Processando...");
                }
            }
        });
    }

    private void validateFields() {



    }


    @Subscribe
    public void onConfirmSubscribe(ConfirmSubscriptionEvent event) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        Tracker  mTracker = ((VivoGDMApplication) getApplication()).getTracker(
                VivoGDMApplication.TrackerName.APP_TRACKER);
        // The label records the outcome, so one action covers both branches.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Click")
                .setAction("/Login/NaoSouAssinante/ConfirmarPin/Enviar")
                .setLabel(event.isSuccess() ? "Sucesso" : "Erro")
                .build());

        if (event.isSuccess()) {
            FirebaseMessaging.getInstance().subscribeToTopic("assinatura-sucesso");
            // Reports the success to AppsFlyer with no extra event values.
            AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "assinatura-sucesso", null);
            SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.createBuilder(ConfirmSubscriptionActivity.this, getSupportFragmentManager());
            // Request code 100 ties this dialog's OK button to finishing the screen in
            // onPositiveButtonClicked.
            builder.setRequestCode(100).setMessage(getString(R.string.confirm_subscription_success)).setTitle("Atenção").setPositiveButtonText("OK");
            builder.show();

        } else {
            // Failures from the server use a separate push topic from the short-PIN case.
            FirebaseMessaging.getInstance().subscribeToTopic("assinatura-erro_generico");
            SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.createBuilder(ConfirmSubscriptionActivity.this, getSupportFragmentManager());
            // If getErrorMessage throws ForbiddenException, the forbidden event is posted in place
            // of the dialog.
            try {
                builder.setMessage(event.getErrorMessage()).setTitle(getString(R.string.title_error_message)).setPositiveButtonText("Ok");
                builder.show();
            } catch (ForbiddenException e) {
                VivoGDMApplication.getInstance().postForbiddenEvent();
            }
        }
    }

    @Subscribe
    public void onForbidden(ForbiddenEvent event) {
        // Here a forbidden result shows a short toast instead of a dialog.
        Toast.makeText(this, "Ocorreu um erro ao acessar o serviço.", Toast.LENGTH_SHORT).show();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_empty, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The settings item is consumed with no action.
        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The back press is tracked before the activity closes.
        Tracker  mTracker = ((VivoGDMApplication) getApplication()).getTracker(
                VivoGDMApplication.TrackerName.APP_TRACKER);
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Click")
                .setAction("/Login/NaoSouAssinante/ConfirmarPin/Voltar")
                .setLabel(null)
                .build());
        super.onBackPressed();
        finish();
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // Only the success dialog's code closes the screen here.
        if (requestCode == 100) {
            finish();
        } else {
            // Other request codes are passed on to the BaseActivity handler.
            super.onPositiveButtonClicked(requestCode);
        }
    }
}
