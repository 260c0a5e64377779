/*
 * Drives the login screen and the screens it opens (subscription, forgotten password, terms)
 * through button clicks, alert dialogs and started activities. The fill and refusal helpers wrap
 * the form steps, so the same login activity can be reused for several attempts in one test.
 * Subscribers are created with inherited helpers before each flow. Results are checked on screen,
 * in the intent passed to the next activity, and in the app object's session state.
 */
package com.fenvitix.vivoguiadamamae.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.fenvitix.vivoguiadamamae.AppTestBase;
import com.fenvitix.vivoguiadamamae.R;
import com.fenvitix.vivoguiadamamae.model.PerfilEnum;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    /**
     * The phone string is split into the two-digit area code and the rest, so it must be at least
     * two characters long: "11912345678" gives ddd "11" and phoneNumber "912345678". Terms are
     * checked so that a submit gets past the terms check unless a test unchecks the box
     * afterwards.
     */
    private static void fill(Activity screen, String phone, String password) {
        type(screen, R.id.ddd, phone.substring(0, 2));
        type(screen, R.id.phoneNumber, phone.substring(2));
        type(screen, R.id.password, password);
        ((CheckBox) screen.findViewById(R.id.checkTerms)).setChecked(true);
    }

    /**
     * Fills the form, submits, reads the alert's message and dismisses it with the positive
     * button, leaving the login screen ready for the next attempt.
     */
    private static String refusal(Activity screen, String phone, String password) throws Exception {
        fill(screen, phone, password);
        screen.findViewById(R.id.btLogin).performClick();
        AlertDialog dialog = awaitDialog();
        String message = dialogMessage(dialog);
        clickPositive(dialog);
        return message;
    }

    private static PerfilEnum perfilExtra(Activity screen) {
        // The next screen receives the profile as a Serializable under key "perfil", inside a
        // Bundle stored as the intent extra "extra".
        return (PerfilEnum) screen.getIntent().getBundleExtra("extra").getSerializable("perfil");
    }

    @Test
    public void subscriberLogsInAndGoesToTheCalendar() throws Exception {
        String phone = newPhone();
        String password = newSubscriber(phone);
        Activity login = loginScreen();
        fill(login, phone, password);
        login.findViewById(R.id.btLogin).performClick();

        Activity calendar = awaitNext(login);
        assertTrue(calendar instanceof CalendarActivity);
        assertEquals(PerfilEnum.GESTANTE, perfilExtra(calendar));
        // The login activity is finishing once the next screen has started.
        assertTrue(login.isFinishing());
        assertNotNull(app().getAuthkey());
        assertTrue(app().isUserLogged());
        // The intent carries the enum GESTANTE, while the stored user data keeps the lowercase
        // string "gestante".
        assertEquals("gestante", app().getUserData().getPerfil());
    }

    @Test
    public void notPregnantProfileGoesHomeWithoutBirthdate() throws Exception {
        String phone = newPhone();
        String password = newSubscriber(phone);
        Activity login = loginScreen();
        fill(login, phone, password);
        ((Spinner) login.findViewById(R.id.spnPerfil)).setSelection(3);
        login.findViewById(R.id.btLogin).performClick();

        Activity home = awaitNext(login);
        assertTrue(home instanceof HomeActivity);
        assertEquals(PerfilEnum.NAO_GRAVIDA, perfilExtra(home));
    }

    @Test
    public void uncheckedTermsAndBadFieldsSendNothing() throws Exception {
        Activity login = loginScreen();
        fill(login, "11912345678", "senha1");
        ((CheckBox) login.findViewById(R.id.checkTerms)).setChecked(false);
        login.findViewById(R.id.btLogin).performClick();
        AlertDialog dialog = awaitDialog();
        assertEquals(login.getString(R.string.login_terms), dialogMessage(dialog));
        clickPositive(dialog);

        // Second round: a one-digit area code "1" and a password with a space, "senha 1", must
        // both be rejected and tinted yellow. phoneNumber keeps the valid "912345678" from fill
        // and must stay untinted, so only failing fields are marked.
        type(login, R.id.ddd, "1");
        type(login, R.id.password, "senha 1");
        ((CheckBox) login.findViewById(R.id.checkTerms)).setChecked(true);
        login.findViewById(R.id.btLogin).performClick();
        assertEquals(Color.YELLOW, ((EditText) login.findViewById(R.id.ddd)).getCurrentTextColor());
        assertEquals(Color.YELLOW, ((EditText) login.findViewById(R.id.password)).getCurrentTextColor());
        assertFalse(Color.YELLOW == ((EditText) login.findViewById(R.id.phoneNumber)).getCurrentTextColor());
        // No ProgressDialog ever shown, and no activity started, is the evidence that the invalid
        // form sent no request.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse("a request was made", shown instanceof ProgressDialog);
        }
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** Each event keeps its own map: a subscription refusal before does not change the login's. */
    @Test
    public void eachRefusalShowsItsOwnMessage() throws Exception {
        String subscriber = newPhone();
        String password = newSubscriber(subscriber);
        Activity login = loginScreen();

        // Subscribing with an existing subscriber's number must give the subscription_409 message.
        login.findViewById(R.id.btNaoSouAssinante).performClick();
        Activity subscription = next(login);
        type(subscription, R.id.ddd, subscriber.substring(0, 2));
        type(subscription, R.id.phoneNumber, subscriber.substring(2));
        subscription.findViewById(R.id.btAssinar).performClick();
        AlertDialog dialog = awaitDialog();
        assertEquals(login.getString(R.string.subscription_409), dialogMessage(dialog));
        clickPositive(dialog);
        // Going back returns to the login activity, where the refusal attempts below run.
        subscription.onBackPressed();

        String notSubscribed = newPhone();
        // This number is registered through /subscription without a password. Each refusal maps to
        // its own string: a wrong password (password + "0") gives login_401, an unknown number
        // gives login_404, and the registered-but-not-subscribed number gives login_402. None of
        // them shows the 409 message seen earlier.
        post("/subscription", "api_key", "k", "phone", notSubscribed);
        assertEquals(login.getString(R.string.login_401), refusal(login, subscriber, password + "0"));
        assertEquals(login.getString(R.string.login_404), refusal(login, newPhone(), "123456"));
        assertEquals(login.getString(R.string.login_402), refusal(login, notSubscribed, "123456"));
    }

    @Test
    public void forgotPasswordTellsUnknownPhonesAndSendsToSubscribers() throws Exception {
        String phone = newPhone();
        newSubscriber(phone);
        Activity login = loginScreen();
        login.findViewById(R.id.btForgetPassword).performClick();
        Activity forget = next(login);
        assertTrue(forget instanceof ForgetPasswordActivity);

        // An unknown number must give recover_password_404 and leave the screen open.
        type(forget, R.id.ddd, "11");
        type(forget, R.id.phoneNumber, newPhone().substring(2));
        forget.findViewById(R.id.btSendPassword).performClick();
        AlertDialog dialog = awaitDialog();
        assertEquals(login.getString(R.string.recover_password_404), dialogMessage(dialog));
        clickPositive(dialog);
        assertFalse(forget.isFinishing());

        // The area code keeps the "11" typed above; only the number changes to the subscriber's.
        // This time the success message appears and the screen finishes.
        type(forget, R.id.phoneNumber, phone.substring(2));
        forget.findViewById(R.id.btSendPassword).performClick();
        dialog = awaitDialog();
        assertEquals(login.getString(R.string.recover_password_success), dialogMessage(dialog));
        clickPositive(dialog);
        assertTrue(forget.isFinishing());
    }

    @Test
    public void termsShowTheServersPage() throws Exception {
        Activity login = loginScreen();
        login.findViewById(R.id.btTerms).performClick();
        Activity terms = next(login);
        final WebView webView = (WebView) terms.findViewById(R.id.webView);
        // The assertion can only run once the WebView has received HTML through loadData. The page
        // comes from the server, and the test looks for its heading.
        waitFor(() -> shadowOf(webView).getLastLoadData() != null);
        assertTrue(shadowOf(webView).getLastLoadData().data.contains("<h2>Termos de uso</h2>"));
    }
}
