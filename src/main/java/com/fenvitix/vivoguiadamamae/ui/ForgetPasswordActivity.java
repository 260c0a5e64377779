package com.fenvitix.vivoguiadamamae.ui;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.fenvitix.vivoguiadamamae.R;
import com.fenvitix.vivoguiadamamae.VivoGDMApplication;
import com.fenvitix.vivoguiadamamae.services.GestantesAPIClient;
import com.fenvitix.vivoguiadamamae.services.events.ForbiddenEvent;
import com.fenvitix.vivoguiadamamae.services.events.RecoverPasswordEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.otto.Subscribe;

/**
 * Asks the server to send a new password by SMS to the phone given as area code + number.
 */
public class ForgetPasswordActivity extends BaseActivity {

    /** Request code of the success dialog; its OK closes this screen. */
    private static final int REQUEST_SENT = 300;

    private GestantesAPIClient service;
    private AwesomeValidation validator;
    private EditText edtDdd;
    private EditText edtPhoneNumber;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        setupToolbar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        service = new GestantesAPIClient();

        Tracker t = ((VivoGDMApplication) getApplication()).getTracker(
                VivoGDMApplication.TrackerName.APP_TRACKER);
        t.setScreenName("Login/EsqueciMinhaSenha");
        t.send(new HitBuilders.AppViewBuilder().build());

        edtDdd = (EditText) findViewById(R.id.ddd);
        edtPhoneNumber = (EditText) findViewById(R.id.phoneNumber);

        validator = new AwesomeValidation(ValidationStyle.COLORATION);
        validator.setColor(Color.YELLOW);
        validator.addValidation(edtDdd, "\\d{2}", getString(R.string.login_ddd));
        validator.addValidation(edtPhoneNumber, "\\d+", getString(R.string.login_telephone));

        Button btSend = (Button) findViewById(R.id.btSendPassword);
        btSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validator.validate()) {
                    progressDialog = ProgressDialog.show(ForgetPasswordActivity.this, "Aguarde", "Processando...");
                    service.recoverPassword(edtDdd.getText().toString() + edtPhoneNumber.getText().toString());
                }
            }
        });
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
            overridePendingTransition(R.anim.slide_exit_in, R.anim.slide_exit_out);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_exit_in, R.anim.slide_exit_out);
    }

    @Subscribe
    public void onRecoverPassword(RecoverPasswordEvent event) {
        progressDialog.dismiss();
        if (event.isSuccess()) {
            SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.createBuilder(this, getSupportFragmentManager());
            builder.setRequestCode(REQUEST_SENT)
                    .setMessage(getString(R.string.recover_password_success))
                    .setTitle("Sucesso")
                    .setPositiveButtonText("Ok");
            builder.show();
        } else {
            showError(event);
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        if (requestCode == REQUEST_SENT) {
            finish();
            overridePendingTransition(R.anim.slide_exit_in, R.anim.slide_exit_out);
        } else {
            super.onPositiveButtonClicked(requestCode);
        }
    }

    /**
     * A forbidden result closes the screen and shows no message.
     */
    @Subscribe
    public void onForbidden(ForbiddenEvent event) {
        finish();
    }
}
