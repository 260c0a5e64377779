package com.fenvitix.vivoguiadamamae.ui;

import android.content.Intent;
import android.os.Bundle;

import com.fenvitix.vivoguiadamamae.R;
import com.fenvitix.vivoguiadamamae.VivoGDMApplication;
import com.fenvitix.vivoguiadamamae.model.PerfilEnum;
import com.fenvitix.vivoguiadamamae.model.UserData;
import com.fenvitix.vivoguiadamamae.services.GestantesAPIClient;
import com.fenvitix.vivoguiadamamae.services.events.GetUserDataEvent;
import com.fenvitix.vivoguiadamamae.ui.fragment.ProfileFragment;
import com.fenvitix.vivoguiadamamae.util.SharedPreferencesHelper;
import com.squareup.otto.Subscribe;

/**
 * Launcher. The first run opens the tutorial; a saved session loads the user data and goes on as
 * the login does; anything else opens the login.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        VivoGDMApplication app = VivoGDMApplication.getInstance();
        String authkey = app.getAuthkey();
        if (SharedPreferencesHelper.read(this, "vivo_guiadamamae", "firstTime", true)) {
            open(new Intent(this, TutorialActivity.class));
        } else if (authkey != null && !authkey.isEmpty() && app.isUserLogged()) {
            // onUserDataLoaded routes when the reply arrives.
            new GestantesAPIClient().getUserData();
        } else {
            open(new Intent(this, LoginActivity.class));
        }
    }

    private void open(Intent intent) {
        startActivity(intent);
        finish();
    }

    /**
     * Same rule as LoginActivity: the calendar when the profile is not NAO_GRAVIDA and there is no
     * birth date, else home; both get the profile in the "extra" bundle.
     */
    @Subscribe
    public void onUserDataLoaded(GetUserDataEvent event) {
        if (!event.isSuccess()) {
            open(new Intent(this, LoginActivity.class));
            return;
        }
        UserData user = event.getUserData() == null ? new UserData() : event.getUserData();
        VivoGDMApplication.getInstance().setUserData(user);

        PerfilEnum perfilEnum = ProfileFragment.getPerfilEnum(user.getPerfil());
        Class<?> next = !perfilEnum.equals(PerfilEnum.NAO_GRAVIDA)
                && (user.getBirthdate() == null || user.getBirthdate().isEmpty())
                ? CalendarActivity.class : HomeActivity.class;
        Intent intent = new Intent(this, next);
        Bundle bundle = new Bundle();
        bundle.putSerializable("perfil", perfilEnum);
        intent.putExtra("extra", bundle);
        open(intent);
    }
}
