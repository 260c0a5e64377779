/*
 * Lets the user pick a date on a calendar and derives a birthdate 280 days later. It writes that
 * birthdate, with the profile passed in by the launching screen, into the application's shared
 * UserData, then sends the data to the server. The button handler starts the request and shows a
 * progress dialog. The outcome comes back as a SetUserDataEvent to onUserUpdate, which either
 * opens HomeActivity or restores the earlier values and shows the error. previousUserData is the
 * state shared between the click and the result handler, so a click in this instance must come
 * first for a failure to be rolled back.
 */
package com.fenvitix.vivoguiadamamae.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.fenvitix.vivoguiadamamae.R;
import com.fenvitix.vivoguiadamamae.VivoGDMApplication;
import com.fenvitix.vivoguiadamamae.model.PerfilEnum;
import com.fenvitix.vivoguiadamamae.model.UserData;
import com.fenvitix.vivoguiadamamae.model.UserDataPost;
import com.fenvitix.vivoguiadamamae.services.GestantesAPIClient;
import com.fenvitix.vivoguiadamamae.services.events.ForbiddenEvent;
import com.fenvitix.vivoguiadamamae.services.events.ForbiddenException;
import com.fenvitix.vivoguiadamamae.services.events.SetUserDataEvent;
import com.fenvitix.vivoguiadamamae.util.DateConverterUtil;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.messaging.FirebaseMessaging;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.squareup.otto.Subscribe;

import java.util.Calendar;
import java.util.Locale;

import org.joda.time.DateTime;

public class CalendarActivity extends BaseActivity {


    /**
     * Profile chosen by the launching screen; it is written into UserData, as its server value, on
     * each submit.
     */
    private PerfilEnum perfilEnum;
    private ProgressDialog progressDialog;
    // The birthdate and profile that the shared UserData held before the update was sent.
    private UserDataPost previousUserData;

    /**
     * The return value of setUserData is not read here; the outcome arrives as a SetUserDataEvent
     * in onUserUpdate.
     */
    private GestantesAPIClient service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        // The launching Intent must carry a bundle under "extra" holding a PerfilEnum under
        // "perfil"; perfilEnum is used without a null check when the button is pressed.
        Bundle args = getIntent().getBundleExtra("extra");
        perfilEnum = (PerfilEnum) args.getSerializable("perfil");
        setupToolbar();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        service = new GestantesAPIClient();
        initViews();
        // Subscribes this device to the push topic for this step each time the screen is created.
        FirebaseMessaging.getInstance().subscribeToTopic("data_de_nascimento");
    }


    private void initViews() {
        Tracker  mTracker = ((VivoGDMApplication) getApplication()).getTracker(
                VivoGDMApplication.TrackerName.APP_TRACKER);
        mTracker.setScreenName("Login/Calendario");
        mTracker.send(new HitBuilders.AppViewBuilder().build());


        Button btEnter = (Button) findViewById(R.id.btEnter);
        final MaterialCalendarView calendarView = (MaterialCalendarView) findViewById(R.id.calendarView);

        // Captured once here, this is the application's shared UserData object, so the click
        // handler's setters change what every other screen reads too.
        final UserData userData = VivoGDMApplication.getInstance().getUserData();


        btEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalendarDay calendarDay = calendarView.getSelectedDate();
                // With no date selected, an error dialog asks for one and no request is sent.
                if (calendarDay != null && calendarDay.getCalendar() != null) {
                    DateTime dateTime = new DateTime(calendarDay.getCalendar().getTime()) ;

                    // Birth date is taken as 280 days after the selected date
                    dateTime = dateTime.plusDays(280);
                    // 280 days is exactly 40 weeks, so the birthdate falls on the same weekday as
                    // the picked date: a Monday gives a Monday 40 weeks on.
                    Calendar c = dateTime.toCalendar(Locale.getDefault());
                    Tracker  mTracker = ((VivoGDMApplication) getApplication()).getTracker(
                            VivoGDMApplication.TrackerName.APP_TRACKER);
                    // The analytics label is the computed birthdate, not the date the user picked.
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Click")
                            .setAction("/Login/Calendario/EditarNascimento")
                            .setLabel(DateConverterUtil.getDateFormatedFromddMMyyyy(c))
                            .build());

                    // This changes the application's shared UserData before the request is sent;
                    // onUserUpdate puts the earlier birthdate and profile back if the server
                    // rejects them.
                    previousUserData = new UserDataPost(userData);
                    userData.setBirthdate(DateConverterUtil.getDateFormated(c));
                    userData.setPerfil(perfilEnum.getServerValue());
                    // Built after the setters, so the post carries the new birthdate and profile
                    // rather than the earlier ones.
                    UserDataPost userDataPost = new UserDataPost(userData);
                    // The dialog is created here, before the request starts. A screen made anew
                    // while the request runs has none, so onUserUpdate checks it for null.
                    progressDialog = ProgressDialog.show(CalendarActivity.this, "Aguarde", "Carregando...");
                    service.setUserData(userDataPost, 0);
                } else {
                    SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.createBuilder(CalendarActivity.this, getSupportFragmentManager());
                    builder.setMessage(R.string.select_date).setTitle(R.string.title_error_message).setPositiveButtonText("Ok");
                    builder.show();
                }
            }
        });
    }


    @Subscribe
    public void onUserUpdate(SetUserDataEvent event) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Tracker  mTracker = ((VivoGDMApplication) getApplication()).getTracker(
                VivoGDMApplication.TrackerName.APP_TRACKER);
        // This event is sent for every result, success or failure, with no label.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Click")
                .setAction("/Login/Calendario/Enviar")
                .setLabel(null)
                .build());
        if (event.isSuccess()) {
            // On success this screen finishes, so Back from HomeActivity does not return here; the
            // slide animation is set right after finish so it applies to this transition.
            Intent intent = new Intent(CalendarActivity.this, HomeActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.slide_enter_in, R.anim.slide_enter_out);
        } else {
            // Without a submit in this instance there is nothing to restore, and the shared data
            // keeps whatever it already holds.
            if (previousUserData != null) {
                UserData userData = VivoGDMApplication.getInstance().getUserData();
                userData.setBirthdate(previousUserData.getBirthdate());
                userData.setPerfil(previousUserData.getPerfil());
            }
            SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.
                    createBuilder(CalendarActivity.this, getSupportFragmentManager());
            // If reading the error message throws ForbiddenException, a forbidden event is posted
            // and this dialog is not shown.
            try {
                builder.setMessage(event.getErrorMessage()).
                        setTitle(R.string.title_error_message).setPositiveButtonText("Ok");
                builder.show();
            } catch (ForbiddenException e) {
                VivoGDMApplication.getInstance().postForbiddenEvent();
            }
        }
    }

    @Subscribe
    public void onForbidden(ForbiddenEvent event) {
        // Shows a generic message for any forbidden event that reaches this screen, including the
        // one posted from onUserUpdate.
        SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.
                createBuilder(this, getSupportFragmentManager());
        builder.setMessage(getString(R.string.generic_error)).
                setTitle(getString(R.string.title_error_message)).setPositiveButtonText("Ok");
        builder.show();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_empty, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Toolbar Up closes the screen rather than navigating to a declared parent.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
