/*
 * Runs the sign-in screen: it collects an area code, phone number, password, profile choice and
 * terms acceptance, validates them and sends a login request through the API client. Results come
 * back as events handled by the @Subscribe methods. A successful LoginEvent stores the auth key
 * and requests the user data, and the GetUserDataEvent then opens either the calendar or the home
 * screen. The profile and the progress dialog are set when Login is clicked and used later by
 * those handlers. A paused flag kept by onPause and onResume decides whether the forbidden-error
 * dialog may be shown.
 */
package com.fenvitix.vivoguiadamamae.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.fenvitix.vivoguiadamamae.R;
import com.fenvitix.vivoguiadamamae.VivoGDMApplication;
import com.fenvitix.vivoguiadamamae.model.PerfilEnum;
import com.fenvitix.vivoguiadamamae.model.UserData;
import com.fenvitix.vivoguiadamamae.services.GestantesAPIClient;
import com.fenvitix.vivoguiadamamae.services.events.ForbiddenEvent;
import com.fenvitix.vivoguiadamamae.services.events.ForbiddenException;
import com.fenvitix.vivoguiadamamae.services.events.GetUserDataEvent;
import com.fenvitix.vivoguiadamamae.services.events.LoginEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.otto.Subscribe;

public class LoginActivity extends BaseActivity {

    /**
     * Built in initViews with one regex rule each for DDD, phone and password. validateFields runs
     * it only after the terms check passes.
     */
    private AwesomeValidation validator;

    /**
     * Created in onCreate before initViews, because the login click listener and onLogin both call
     * it.
     */
    private GestantesAPIClient service;

    private Spinner spnPerfil;

    private EditText edtDdd;

    private EditText edtPhoneNumber;

    private EditText edtPassword;

    private Button btLogin;

    private Button btTerms;

    private Button btForgetPassword;

    private CheckBox checkTerms;

    /**
     * Set from the spinner position when Login is clicked, then read in onUserDataLoaded to pick
     * the next screen and pass it along. It stays null until the first login attempt.
     */
    private PerfilEnum perfilEnum;

    /**
     * Shown when Login is clicked and dismissed either by onLogin on failure or by
     * onUserDataLoaded. On a successful login it stays up across both requests.
     */
    ProgressDialog progressDialog;

    /**
     * True between onPause and onResume. onForbidden checks it so that no dialog fragment is shown
     * while the activity is not in the foreground.
     */
    private boolean paused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The client must exist before initViews wires the login button that uses it.
        service = new GestantesAPIClient();
        setupToolbar();
        initViews();
        // Subscribes the device to the "login" Firebase topic each time the screen is created.
        // Other handlers subscribe to more specific topics for terms views and error cases.
        FirebaseMessaging.getInstance().subscribeToTopic("login");
    }

    private void initViews() {
        // Get tracker
        Tracker tracker = ((VivoGDMApplication) getApplication()).getTracker(VivoGDMApplication.TrackerName.APP_TRACKER);
        // Records a screen view once per onCreate, separate from the click events sent by the
        // listeners below.
        tracker.setScreenName("Login");
        tracker.send(new HitBuilders.AppViewBuilder().build());

        // Init validator
        validator = new AwesomeValidation(ValidationStyle.COLORATION);
        // In COLORATION style, invalid fields are tinted with this color rather than getting a
        // separate error view.
        validator.setColor(Color.YELLOW);

        edtDdd = (EditText) findViewById(R.id.ddd);
        edtDdd.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Checks for an exact length of 2, so the jump fires when the second digit is
                // typed, e.g. "1" then "11". Pasting or typing a longer text skips the check at 2
                // and leaves focus where it is.
                if (s.length() == 2) {
                    // Refers to edtPhoneNumber, which is assigned right after this listener is
                    // attached. That works because the callback only runs later, when text
                    // changes.
                    edtPhoneNumber.requestFocus();
                    InputMethodManager imm =
                            (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(edtPhoneNumber, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
        edtPhoneNumber = (EditText) findViewById(R.id.phoneNumber);
        edtPhoneNumber.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Auto-advance happens at exactly nine characters, e.g. "912345678", and then
                // moves focus to the password field. Shorter numbers still pass validation but
                // need a manual focus change.
                if (s.length() == 9) {
                    edtPassword.requestFocus();
                    InputMethodManager imm =
                            (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(edtPassword, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
        edtPassword = (EditText) findViewById(R.id.password);
        spnPerfil = (Spinner) findViewById(R.id.spnPerfil);
        checkTerms = (CheckBox) findViewById(R.id.checkTerms);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.iam, R.layout.textview_spinner_login);

        spnPerfil.setAdapter(adapter);
        spnPerfil.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 3 map to analytics labels. Any other position leaves label null,
                // and no event is sent.
                String label = null;
                switch (position){
                    case 0:
                        label = "Gravida";
                        break;
                    case 1:
                        label = "Mae";
                        break;
                    case 2:
                        label = "Pai";
                        break;
                    case 3:
                        label = "NaoEstouGravida";
                        break;
                }
                if(label != null){
                    Tracker tracker = ((VivoGDMApplication) getApplication()).getTracker(
                            VivoGDMApplication.TrackerName.APP_TRACKER);
                    tracker.send(new HitBuilders.EventBuilder().setCategory("Click")
                            .setAction("/Login/EditarPerfil").setLabel(label).build());
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btLogin = (Button) findViewById(R.id.btLogin);
        btTerms = (Button) findViewById(R.id.btTerms);
        Button btNaoSouAssinante = (Button) findViewById(R.id.btNaoSouAssinante);
        btForgetPassword = (Button) findViewById(R.id.btForgetPassword);

        // Returns true for every action, so the editor consumes all IME actions. Only Done also
        // hides the keyboard and opens the profile spinner, leading the user from the password to
        // the profile choice.
        TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // hideKeyboard reads getCurrentFocus, so it must run before v.clearFocus moves
                    // focus away from the password field.
                    hideKeyboard();
                    v.clearFocus();
                    spnPerfil.requestFocus();
                    spnPerfil.performClick();
                }
                return true;
            }
        };
        edtPassword.setOnEditorActionListener(editorActionListener);

        View.OnClickListener termsListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker tracker = ((VivoGDMApplication) getApplication()).getTracker(
                        VivoGDMApplication.TrackerName.APP_TRACKER);
                tracker.send(new HitBuilders.EventBuilder().setCategory("Click")
                        .setAction("/Login/TermosDeUso").setLabel(null).build());
                FirebaseMessaging.getInstance().subscribeToTopic("login-termos");
                Intent intent = new Intent(LoginActivity.this, TermsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_enter_in, R.anim.slide_enter_out);
            }
        };
        btTerms.setOnClickListener(termsListener);

        View.OnClickListener loginListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When validation fails, no request is sent and no progress dialog appears. The
                // only effect is a Firebase topic that tells a terms failure apart from a field
                // failure.
                if (validateFields()) {
                    String ddd = edtDdd.getText().toString();
                    String telefone = edtPhoneNumber.getText().toString();
                    String senha = edtPassword.getText().toString();
                    int numeroPerfil = spnPerfil.getSelectedItemPosition();

                    // The server receives area code and number joined with no separator, e.g. "11"
                    // + "912345678" gives "11912345678".
                    String phone = ddd + telefone;

                    // Relies on the spinner entries in R.array.iam being in the same order as the
                    // PerfilEnum constants. An extra spinner entry without a matching constant
                    // would throw ArrayIndexOutOfBoundsException.
                    perfilEnum = PerfilEnum.values()[numeroPerfil];
                    progressDialog = ProgressDialog.show(LoginActivity.this, "Aguarde",
                            "Processando...");

                    service.login(perfilEnum.serverValue, phone, senha);
                } else {
                    // validateFields has already shown the terms dialog when the box is unchecked.
                    // The checked branch means the regex rules failed.
                    if(checkTerms.isChecked()) {
                        FirebaseMessaging.getInstance().subscribeToTopic("login-erro_dados_incorretos");
                    } else {
                        FirebaseMessaging.getInstance().subscribeToTopic("login-erro_termos_e_condicoes");
                    }
                }
            }
        };
        btLogin.setOnClickListener(loginListener);

        View.OnClickListener forgetListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Tracker tracker = ((VivoGDMApplication) getApplication()).getTracker(
                        VivoGDMApplication.TrackerName.APP_TRACKER);
                tracker.send(new HitBuilders.EventBuilder().setCategory("Click")
                        .setAction("/Login/EsqueciMinhaSenha").setLabel(null).build());
                Intent intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_enter_in, R.anim.slide_enter_out);
            }
        };

        btForgetPassword.setOnClickListener(forgetListener);

        View.OnClickListener notSubscriberListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Tracker tracker = ((VivoGDMApplication) getApplication()).getTracker(
                        VivoGDMApplication.TrackerName.APP_TRACKER);
                tracker.send(new HitBuilders.EventBuilder().setCategory("Click")
                        .setAction("/Login/NaoSouAssinante").setLabel(null).build());
                Intent intent = new Intent(LoginActivity.this, SubscriptionActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_enter_in, R.anim.slide_enter_out);
            }
        };

        btNaoSouAssinante.setOnClickListener(notSubscriberListener);

        // DDD must be exactly two digits, e.g. "11". Phone needs one or more digits with no length
        // limit. Password allows only ASCII letters, digits, underscore and hyphen, so "abc-12"
        // passes while "abc 12" or "ção" fails.
        validator.addValidation(edtDdd,"\\d{2}",getString(R.string.login_ddd));
        validator.addValidation(edtPhoneNumber,"\\d+",getString(R.string.login_telephone));
        validator.addValidation(edtPassword,"[a-zA-Z0-9_-]+",getString(R.string.login_password));
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(
                getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * The terms check comes first and returns early, so the validator does not run and no fields
     * are tinted until the box is checked. validated only reflects the validator result.
     */
    private boolean validateFields() {
        boolean validated = true;
        if(!checkTerms.isChecked()){
            SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment
                    .createBuilder(this, getSupportFragmentManager());
            builder.setMessage(getString(R.string.login_terms)).setTitle(getString(R.string.title_error_message))
                    .setPositiveButtonText("Ok");
            builder.show();
            return false;
        }
        if(!validator.validate()){
            validated = false;
        }
        return validated;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_empty, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Up/Home button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Subscribe
    public void onLogin(LoginEvent event) {
        Tracker tracker = ((VivoGDMApplication) getApplication()).getTracker(
                VivoGDMApplication.TrackerName.APP_TRACKER);
        tracker.send(new HitBuilders.EventBuilder().setCategory("Click")
                .setAction("/Login/Entrar").setLabel((event.isSuccess()) ? "Sucesso": "Erro").build());
        if (event.isSuccess()) {
            // The auth key and logged-in flag are stored before getUserData is called, so that
            // request runs after the login has been recorded. The progress dialog stays open until
            // onUserDataLoaded.
            VivoGDMApplication.getInstance().setAuthkey(event.getAuthKey());
            VivoGDMApplication.getInstance().setUserLogged(true);
            service.getUserData();
        } else {
            FirebaseMessaging.getInstance().subscribeToTopic("login-erro_generico");
            progressDialog.dismiss();

            SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment
                    .createBuilder(this, getSupportFragmentManager());
            // Reading the error message may throw ForbiddenException. In that case the app-wide
            // forbidden event is posted in place of this dialog.
            try {
                builder.setMessage(event.getErrorMessage()).setTitle(getString(R.string.title_error_message))
                        .setPositiveButtonText("Ok");
                builder.show();
            } catch (ForbiddenException e1) {
                // Shown instead of the error dialog. onForbidden in this activity may then show a
                // generic error, but only when the activity is not paused.
                VivoGDMApplication.getInstance().postForbiddenEvent();
            }
        }
    }

    @Subscribe
    public void onUserDataLoaded(GetUserDataEvent event) {

        // Dismisses the dialog on both outcomes, since it was left open after a successful login.
        progressDialog.dismiss();

        if (event.isSuccess()) {
            UserData user = null;
            // A success with no payload becomes an empty UserData, so the application always holds
            // a non-null user afterwards and the birthdate check below can call getBirthdate.
            if (event.getUserData() == null) {
                user = new UserData();
            } else {
                user = event.getUserData();
            }
            VivoGDMApplication.getInstance().setUserData(user);

            // Se é gestante e não tem o calendário setado ... abrir o calendário
            if (!perfilEnum.equals(PerfilEnum.NAO_GRAVIDA) && (
                    user.getBirthdate() == null
                    || user.getBirthdate().isEmpty())) {
                Intent intent = new Intent(this, CalendarActivity.class);
                Bundle bundle = new Bundle();
                // The next screen receives the profile as a Serializable under key "perfil",
                // inside a Bundle stored under the extra key "extra".
                bundle.putSerializable("perfil", perfilEnum);
                intent.putExtra("extra", bundle);
                startActivity(intent);
                // finish removes the login screen, so Back from the next screen does not return
                // here.
                finish();
                overridePendingTransition(R.anim.slide_enter_in, R.anim.slide_enter_out);
            } else {
                Intent intent = new Intent(this, HomeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("perfil", perfilEnum);
                intent.putExtra("extra", bundle);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_enter_in, R.anim.slide_enter_out);
            }
        } else {
            // On failure the user stays on the login screen with the dialog already dismissed. No
            // Firebase topic is subscribed here, unlike a failed login.
            SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment
                    .createBuilder(this, getSupportFragmentManager());
            try {
                builder.setMessage(event.getErrorMessage()).setTitle(getString(R.string.title_error_message))
                        .setPositiveButtonText("Ok");
                builder.show();
            } catch (ForbiddenException e) {
                VivoGDMApplication.getInstance().postForbiddenEvent();
            }
        }
    }

    @Override
    protected void onPause(){
        // Set before super.onPause so the flag is already true while the superclass pause runs.
        paused = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared only after super.onResume has finished, so a ForbiddenEvent handled during the
        // resume itself is still treated as paused.
        paused = false;
    }

    @Subscribe
    public void onForbidden(ForbiddenEvent fe) {
        // A ForbiddenEvent delivered while paused is dropped, not queued, so the user never sees
        // that error after returning.
        if(!paused) {
            SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment
                    .createBuilder(this, getSupportFragmentManager());
            builder.setMessage(getString(R.string.login_generic_error))
                    .setTitle(getString(R.string.title_error_message))
                    .setPositiveButtonText("Ok");
            builder.show();
        }
    }
}
