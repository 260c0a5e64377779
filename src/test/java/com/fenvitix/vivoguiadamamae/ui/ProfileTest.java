/*
 * Checks the Meu perfil screen. profile() seeds a subscriber's data on the server, signs in, opens
 * the drawer's first entry and keeps the auth key, so onServer can re-read the saved data after
 * each action. Tests compare the form with the seeded values and save edits together with a photo
 * chosen through a simulated gallery pick. They also check that a vanished photo or invalid fields
 * leave the server's name unchanged.
 */
package com.fenvitix.vivoguiadamamae.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvitix.vivoguiadamamae.AppTestBase;
import com.fenvitix.vivoguiadamamae.R;
import com.fenvitix.vivoguiadamamae.model.UserData;
import com.google.gson.Gson;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTestBase {

    /**
     * BIRTH is 100 days ahead at midnight, so it stays in the future. The screen's last cycle is
     * 280 days earlier: if today is day 0, birth is day 100 and the last cycle is day -180.
     */
    private static final DateTime BIRTH = new DateTime().plusDays(100).withTimeAtStartOfDay();

    /**
     * Set by profile(), so onServer works only after profile() has run.
     */
    private String key;

    /** A subscriber with her user data on the server, on Home, then Meu perfil from the drawer. */
    private HomeActivity profile() throws Exception {
        String phone = newPhone();
        newSubscriber(phone);
        // The birthdate is sent as yyyy-MM-dd, while the screen shows dd/MM/yyyy.
        post("/set-user-data", "auth_key", authKeyOf(phone, "mae"), "name", "Maria Silva", "e-mail", "maria@example.com",
                "perfil", "mae", "gender", "menina", "birthdate", BIRTH.toString("yyyy-MM-dd"));
        HomeActivity home = (HomeActivity) startSignedIn(phone, "mae");
        key = app().getAuthkey();
        // Drawer position 0 is Meu perfil. Idling lets its fragment commit before the fields are
        // read.
        shadowOf((ListView) home.findViewById(R.id.left_drawer)).performItemClick(0);
        shadowOf(getMainLooper()).idle();
        return home;
    }

    private UserData onServer() throws Exception {
        return new Gson().fromJson(post("/get-user-data", "auth_key", key), UserData.class);
    }

    private static EditText field(Activity home, int id) {
        return (EditText) home.findViewById(id);
    }

    /** Taps the photo and picks an image from the gallery: the file the picker hands back. */
    private File pickPhoto(HomeActivity home) throws Exception {
        home.findViewById(R.id.btEditProfile).performClick();
        ShadowActivity.IntentForResult pickRequest = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pickRequest.intent.getAction());
        // The result is routed back by giving receiveResult the same intent that was recorded with
        // request code 1888.
        assertEquals(1888, pickRequest.requestCode);
        // Files.copy without options fails if picked.png already exists, so pickPhoto runs once
        // per test. The test image comes from the server so the returned Uri points at a real
        // file.
        File picked = new File(home.getFilesDir(), "picked.png");
        try (InputStream in = new URL(url("/img/picked.png")).openStream()) {
            Files.copy(in, picked.toPath());
        }
        // The pick returns RESULT_OK with the file Uri as data. Idling lets the screen load the
        // image into profile_image1.
        shadowOf(home).receiveResult(pickRequest.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        shadowOf(getMainLooper()).idle();
        assertNotNull(((ImageView) home.findViewById(R.id.profile_image1)).getDrawable());
        return picked;
    }

    @Test
    public void profileShowsServerDataAndSavesEditsWithAPickedPhoto() throws Exception {
        HomeActivity home = profile();
        assertEquals("Maria Silva", field(home, R.id.edtName).getText().toString());
        assertEquals("maria@example.com", field(home, R.id.edtEmail).getText().toString());
        Spinner perfil = (Spinner) home.findViewById(R.id.spnPerfil);
        Spinner gender = (Spinner) home.findViewById(R.id.spnGender);
        // The seeded "mae" and "menina" show at spinner position 1. After both are set to 0, the
        // server saves "gestante" and "menino".
        assertEquals(1, perfil.getSelectedItemPosition());
        assertEquals(1, gender.getSelectedItemPosition());
        assertEquals(BIRTH.toString("dd/MM/yyyy"), ((TextView) home.findViewById(R.id.txtBirthDate)).getText().toString());
        assertEquals(BIRTH.minusDays(280).toString("dd/MM/yyyy"),
                ((TextView) home.findViewById(R.id.txtLastCycle)).getText().toString());

        pickPhoto(home);

        field(home, R.id.edtName).setText("Maria Souza");
        field(home, R.id.edtEmail).setText("maria.souza@example.com");
        perfil.setSelection(0);
        gender.setSelection(0);
        home.findViewById(R.id.btSave).performClick();
        assertEquals("Dados alterados com sucesso.", dialogMessage(awaitDialog()));

        UserData saved = onServer();
        assertEquals("Maria Souza", saved.getNome());
        assertEquals("maria.souza@example.com", saved.getEmail());
        assertEquals("gestante", saved.getPerfil());
        assertEquals("menino", saved.getGender());
        assertEquals(BIRTH.toString("yyyy-MM-dd"), saved.getBirthdate());
        // The saved photo is a URL the server serves; reading one byte shows the upload arrived.
        assertTrue(new URL(saved.getPhoto()).openStream().read() >= 0);
        // The app's cached user data is updated as well as the server's.
        assertEquals("Maria Souza", app().getUserData().getNome());
    }

    @Test
    public void aPickedPhotoGoneBeforeSavingGivesTheErrorAndNothingIsSaved() throws Exception {
        HomeActivity home = profile();
        // The picked file is deleted after picking and before saving, which makes the save fail
        // with generic_error.
        assertTrue(pickPhoto(home).delete());
        field(home, R.id.edtName).setText("Maria Souza");
        home.findViewById(R.id.btSave).performClick();
        assertEquals(home.getString(R.string.generic_error), dialogMessage(awaitDialog()));
        assertEquals("Maria Silva", onServer().getNome());
    }

    @Test
    public void invalidEmailOrNameIsTintedAndNothingIsSent() throws Exception {
        HomeActivity home = profile();
        EditText name = field(home, R.id.edtName);
        EditText email = field(home, R.id.edtEmail);
        int plain = name.getCurrentTextColor();
        // The dialog from before the saves is kept, so assertSame can later show that neither save
        // opened a new dialog.
        Dialog lastDialog = ShadowDialog.getLatestDialog();

        // "maria@example" has no dot after the domain and is tinted, while the untouched name
        // keeps its plain color.
        email.setText("maria@example");
        home.findViewById(R.id.btSave).performClick();
        assertEquals(Color.YELLOW, email.getCurrentTextColor());
        assertEquals(plain, name.getCurrentTextColor());

        email.setText("maria@example.com");
        // Now the name with a digit is tinted, and the corrected email returns to the plain color.
        // Each save recolors every field from its own check.
        name.setText("Maria 2");
        home.findViewById(R.id.btSave).performClick();
        assertEquals(Color.YELLOW, name.getCurrentTextColor());
        assertEquals(plain, email.getCurrentTextColor());

        shadowOf(getMainLooper()).idle();
        assertSame(lastDialog, ShadowDialog.getLatestDialog());
        assertEquals("Maria Silva", onServer().getNome());
    }
}
