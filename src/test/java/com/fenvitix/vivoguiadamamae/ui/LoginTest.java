package com.fenvitix.vivoguiadamamae.ui;

import android.app.Activity;
import android.widget.EditText;

import com.fenvitix.vivoguiadamamae.AppTestBase;
import com.fenvitix.vivoguiadamamae.R;
import com.fenvitix.vivoguiadamamae.util.SharedPreferencesHelper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTestBase {

    private LoginActivity loginScreen() throws Exception {
        SharedPreferencesHelper.write(app(), "vivo_guiadamamae", "firstTime", false);
        return (LoginActivity) next(launch());
    }

    @Test
    public void unknownPhoneGetsItsMessage() throws Exception {
        LoginActivity login = loginScreen();
        ((EditText) login.findViewById(R.id.ddd)).setText("11");
        ((EditText) login.findViewById(R.id.phoneNumber)).setText("900000001");
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        ((android.widget.CheckBox) login.findViewById(R.id.checkTerms)).setChecked(true);
        login.findViewById(R.id.btLogin).performClick();
        assertEquals(login.getString(R.string.login_404), dialogMessage(awaitDialog()));
    }
}
