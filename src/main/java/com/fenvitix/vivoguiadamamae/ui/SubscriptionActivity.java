/*
 * Collects an area code and phone number, sends them as a subscription request, and reacts to the
 * result that comes back as an Otto event. The Assinar button checks both fields against the
 * AwesomeValidation rules, stores the joined number in finalPhone, starts the request and shows a
 * progress dialog. onSubscribeComplete then dismisses that dialog and shows either a success
 * dialog or the event's error message. Pressing OK on the success dialog (request code 100) passes
 * finalPhone on to ConfirmSubscriptionActivity. The free-trial button skips all of this and opens
 * HomeActivity with an empty UserData, while analytics hits and Firebase topics record each step.
 */
package com.fenvitix.vivoguiadamamae.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.ISimpleDialogListener;
import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.fenvitix.vivoguiadamamae.R;
import com.fenvitix.vivoguiadamamae.VivoGDMApplication;
import com.fenvitix.vivoguiadamamae.model.PerfilEnum;
import com.fenvitix.vivoguiadamamae.model.UserData;
import com.fenvitix.vivoguiadamamae.services.GestantesAPIClient;
import com.fenvitix.vivoguiadamamae.services.events.ForbiddenEvent;
import com.fenvitix.vivoguiadamamae.services.events.ForbiddenException;
import com.fenvitix.vivoguiadamamae.services.events.SubscriptionEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.otto.Subscribe;

public class SubscriptionActivity extends BaseActivity implements ISimpleDialogListener{
    private GestantesAPIClient service;
    /**
     * Area code followed by number exactly as typed, with no separator: "11" and "987654321"
     * become "11987654321". It is set on each valid submit and read later when OK is pressed on
     * the success dialog.
     */
    private String finalPhone;
    /**
     * Holds the two regex rules added at the end of initViews; with COLORATION style, fields that
     * fail are tinted yellow instead of getting a text error.
     */
    private AwesomeValidation validator;
    private EditText edtDdd, edtPhoneNumber;
    /**
     * Created only on a valid submit, and dismissed when the subscription event arrives.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        setupToolbar();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        service = new GestantesAPIClient();

        initViews();

        // Subscribes the device to the nao_sou_assinante topic as soon as the screen opens, before
        // the user types anything.
        FirebaseMessaging.getInstance().subscribeToTopic("nao_sou_assinante");
    }

    private void initViews() {
        // Sends the screen view first, then looks up the fields and wires the buttons; the
        // validation rules are attached last, once both EditTexts are assigned.
        Tracker mTracker = ((VivoGDMApplication) getApplication()).getTracker(
                VivoGDMApplication.TrackerName.APP_TRACKER);
        mTracker.setScreenName("Login/NaoSouAssinante");
        mTracker.send(new HitBuilders.AppViewBuilder().build());

        validator = new AwesomeValidation(ValidationStyle.COLORATION);
        validator.setColor(Color.YELLOW);

        Button btAssinar = (Button) findViewById(R.id.btAssinar);
        edtDdd = (EditText) findViewById(R.id.ddd);
        edtDdd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Once the area code is complete, move on to the phone number field
                if (s.length() == 2) {
                    // edtPhoneNumber is assigned further down in initViews, but this callback only
                    // runs once the user types, which is after initViews has returned, so the
                    // field is set by then.
                    edtPhoneNumber.requestFocus();
                    InputMethodManager keyboard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    keyboard.showSoftInput(edtPhoneNumber, InputMethodManager.SHOW_IMPLICIT);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edtPhoneNumber = (EditText) findViewById(R.id.phoneNumber);
        Button btFreeExperience = (Button) findViewById(R.id.btFreeExperience);
        btFreeExperience.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker t = ((VivoGDMApplication) getApplication()).getTracker(
                        VivoGDMApplication.TrackerName.APP_TRACKER);
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Click")
                        .setAction("/Login/NaoSouAssinante/ExperimenteVivoGuiaDaMamaeGratuitamente")
                        .setLabel(null)
                        .build());


                // A new, empty UserData replaces whatever the application held, so the home screen
                // opens without any subscriber data.
                UserData userData = new UserData();
                VivoGDMApplication.getInstance().setUserData(userData);

                //chamar activity
                Intent intent = new Intent(SubscriptionActivity.this, HomeActivity.class);
                // The profile is not a top-level extra: it sits as a Serializable enum inside a
                // nested Bundle stored under the key "extra".
                Bundle bundle = new Bundle();
                bundle.putSerializable("perfil", PerfilEnum.GESTANTE);
                intent.putExtra("extra", bundle);
                startActivity(intent);

                // Finishing removes this screen from the back stack, so Back from the home screen
                // does not return here.
                SubscriptionActivity.this.finish();
            }
        });
        btAssinar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate() checks both rules in one call. On failure the bad fields are
                // coloured, no request is sent, and only a Firebase topic records the error.
                if (validateFields()) {
                    String ddd = edtDdd.getText().toString();
                    String phone = edtPhoneNumber.getText().toString();
                    finalPhone = ddd + phone;
                    // The call's return value is not used; the outcome is read in
                    // onSubscribeComplete, and the progress dialog is opened right after the
                    // request starts.
                    service.subscription(finalPhone);

                    progressDialog = ProgressDialog.show(SubscriptionActivity.this, "Aguarde", "Processando...");
                } else {
                    FirebaseMessaging.getInstance().subscribeToTopic("nao_sou_assinante-erro_generico");
                }
            }
        });

        validator.addValidation(edtDdd, "\\d{2}", getString(R.string.login_ddd));
        validator.addValidation(edtPhoneNumber, "\\d+", getString(R.string.login_telephone));
    }

    private boolean validateFields() {
        return validator.validate();
    }


    @Subscribe
    public void onSubscribeComplete(SubscriptionEvent event) {
        // Dismisses the progress dialog first on both outcomes, then logs the Assinar hit labelled
        // Sucesso or Erro before branching.
        progressDialog.dismiss();
        Tracker t = ((VivoGDMApplication) getApplication()).getTracker(
                VivoGDMApplication.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder()
                .setCategory("Click")
                .setAction("/Login/NaoSouAssinante/Assinar")
                .setLabel(event.isSuccess() ? "Sucesso":"Erro")
                .build());

        if (event.isSuccess()) {
            //chamar msg
            showMsgSuccess();
        } else {
            FirebaseMessaging.getInstance().subscribeToTopic("nao_sou_assinante-erro_assinante");
            //chamar mensagem de erro generica
            SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.createBuilder(this, getSupportFragmentManager());
            // If building the message throws ForbiddenException, no dialog is shown and the
            // application's postForbiddenEvent is called instead.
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

    /**
     * Request code 100 links this dialog's OK button to onPositiveButtonClicked, which opens the PIN
     * confirmation for the phone and closes the screen.
     */
    private void showMsgSuccess() {
        SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.createBuilder(this, getSupportFragmentManager());
        builder.setRequestCode(100)
                .setMessage(getString(R.string.subscription_success))
                .setTitle("Atenção")
                .setPositiveButtonText("OK");
        builder.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_empty, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow (android.R.id.home) logs the same Voltar hit as the Back key and closes
        // with the slide-exit animation; action_settings is consumed and does nothing.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            Tracker t = ((VivoGDMApplication) getApplication()).getTracker(
                    VivoGDMApplication.TrackerName.APP_TRACKER);
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("Click")
                    .setAction("/Login/NaoSouAssinante/Voltar")
                    .setLabel(null)
                    .build());

            finish();
            // Placed directly after finish() so the slide-exit animation applies to leaving this
            // screen.
            overridePendingTransition(R.anim.slide_exit_in, R.anim.slide_exit_out);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The Back key mirrors the toolbar Up handling: the same Voltar hit is logged before the
        // screen closes with the slide-exit animation.
        Tracker t = ((VivoGDMApplication) getApplication()).getTracker(
                VivoGDMApplication.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder()
                .setCategory("Click")
                .setAction("/Login/NaoSouAssinante/Voltar")
                .setLabel(null)
                .build());

        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_exit_in, R.anim.slide_exit_out);
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // Only the success dialog (100) opens the confirmation and closes the screen. Other request
        // codes go to the inherited handler.
        switch (requestCode) {
            case (100):
                Intent intent = new Intent(this, ConfirmSubscriptionActivity.class);
                // Carries the number joined at the last valid submit to the confirmation screen
                // under the key "phone".
                intent.putExtra("phone", finalPhone);
                startActivity(intent);
                finish();
                break;
            default:
                super.onPositiveButtonClicked(requestCode);
        }
    }

    @Subscribe
    public void onForbidden(ForbiddenEvent event) {
        // Shows a fixed subscription_403 message and leaves this screen open; TermsActivity and
        // VaccinesActivity simply finish on the same event.
        SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.createBuilder(this, getSupportFragmentManager());
        builder.setMessage(getString(R.string.subscription_403))
                .setTitle(getString(R.string.title_error_message))
                .setPositiveButtonText("Ok");
        builder.show();
    }
}
