/*
 * Drives the subscription flow on top of AppTestBase's screen helpers and test server. A new phone
 * asks for a PIN, confirms it after a short and a wrong attempt, and then logs in. A guest on the
 * free experience is warned on subscriber content, and its OK leads back to login. A phone the
 * server refuses shows the 403 message. subscriptionScreen and subscribe carry each test from
 * login to a submitted phone, and next hands over the screen each click started, so the steps must
 * run in the order written.
 */
package com.fenvitix.vivoguiadamamae.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;
import android.widget.ListView;

import com.fenvitix.vivoguiadamamae.AppTestBase;
import com.fenvitix.vivoguiadamamae.R;
import com.fenvitix.vivoguiadamamae.model.PerfilEnum;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

public class SubscriptionTest extends AppTestBase {

    /**
     * Clicking btNaoSouAssinante starts the subscription screen, and next returns it. The last
     * test casts the result to SubscriptionActivity.
     */
    private static Activity subscriptionScreen(Activity login) throws Exception {
        login.findViewById(R.id.btNaoSouAssinante).performClick();
        return next(login);
    }

    /**
     * The phone goes in two fields, area code and number. The reply is not awaited here, so
     * callers follow with awaitDialog or waitFor.
     */
    private static void subscribe(Activity subscription, String ddd, String number) {
        type(subscription, R.id.ddd, ddd);
        type(subscription, R.id.phoneNumber, number);
        subscription.findViewById(R.id.btAssinar).performClick();
    }

    /** The messages of the dialogs this screen shows. */
    private static List<String> messages(FragmentActivity screen) {
        // Returns an empty list while no dialog is up. The cast to AlertDialog holds for
        // SimpleDialogFragment, whose onCreateDialog builds one.
        List<String> messages = new ArrayList<>();
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            // A dialog fragment whose dialog is not created yet is skipped, so a polling caller
            // sees its message only once it shows.
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                messages.add(dialogMessage((AlertDialog) ((DialogFragment) fragment).getDialog()));
            }
        }
        return messages;
    }

    @Test
    public void subscribingSendsAPinWhoseConfirmationLetsTheSubscriberLogIn() throws Exception {
        Activity login = loginScreen();
        Activity subscription = subscriptionScreen(login);
        String phone = newPhone();
        // The first two characters are the area code and the rest the number. For example,
        // "1198765432" splits into "11" and "98765432".
        subscribe(subscription, phone.substring(0, 2), phone.substring(2));
        AlertDialog dialog = awaitDialog();
        assertEquals(login.getString(R.string.subscription_success), dialogMessage(dialog));
        // pinOf reads what the test server recorded for this phone. A non-null PIN shows the
        // request reached it.
        String pin = server.pinOf(phone);
        assertNotNull(pin);
        clickPositive(dialog);
        Activity confirm = next(subscription);
        assertTrue(confirm instanceof ConfirmSubscriptionActivity);
        assertEquals(phone, confirm.getIntent().getStringExtra("phone"));
        assertTrue(subscription.isFinishing());

        // Dropping the first character leaves a PIN one short. After the looper idles, the latest
        // dialog must still be the success one, so no reply dialog was raised.
        type(confirm, R.id.edtPin, pin.substring(1));
        confirm.findViewById(R.id.btConfirm).performClick();
        shadowOf(getMainLooper()).idle();
        assertSame("a short PIN was sent", dialog, ShadowDialog.getLatestDialog());

        // Picks a same-length PIN that cannot be the real one: "0000", or "0001" when the PIN
        // itself is "0000". The server's refusal shows the 401 text.
        type(confirm, R.id.edtPin, pin.equals("0000") ? "0001" : "0000");
        confirm.findViewById(R.id.btConfirm).performClick();
        dialog = awaitDialog();
        assertEquals(login.getString(R.string.confirm_subscription_401), dialogMessage(dialog));
        clickPositive(dialog);

        type(confirm, R.id.edtPin, pin);
        confirm.findViewById(R.id.btConfirm).performClick();
        dialog = awaitDialog();
        assertEquals(login.getString(R.string.confirm_subscription_success), dialogMessage(dialog));
        clickPositive(dialog);
        assertTrue(confirm.isFinishing());

        // Back on the login screen, which stayed open underneath. The password comes from the test
        // server, and the terms box is ticked before clicking login.
        type(login, R.id.ddd, phone.substring(0, 2));
        type(login, R.id.phoneNumber, phone.substring(2));
        type(login, R.id.password, server.passwordOf(phone));
        ((CheckBox) login.findViewById(R.id.checkTerms)).setChecked(true);
        login.findViewById(R.id.btLogin).performClick();
        assertTrue(awaitNext(login) instanceof CalendarActivity);
    }

    @Test
    public void guestIsWarnedOnSubscriberContentAndItsOkLeadsBackToLogin() throws Exception {
        Activity login = loginScreen();
        Activity subscription = subscriptionScreen(login);
        subscription.findViewById(R.id.btFreeExperience).performClick();
        Activity home = next(subscription);
        assertTrue(home instanceof HomeActivity);
        // Home gets the GESTANTE profile through its intent, while the app stores neither a
        // profile nor an auth key for the guest.
        assertEquals(PerfilEnum.GESTANTE, home.getIntent().getBundleExtra("extra").getSerializable("perfil"));
        assertNull(app().getUserData().getPerfil());
        assertNull(app().getAuthkey());

        ListView drawer = (ListView) home.findViewById(R.id.left_drawer);
        // Clicks drawer position 4 with no row view. The test expects this position to raise the
        // guest warning.
        drawer.performItemClick(null, 4, 4);
        AlertDialog dialog = awaitDialog();
        assertEquals(login.getString(R.string.not_subscriber_warning), dialogMessage(dialog));
        // OK finishes Home, which starts SplashActivity, and the splash then starts LoginActivity
        // with no user logged in.
        clickPositive(dialog);
        assertTrue(home.isFinishing());
        Activity splash = next(home);
        assertTrue(splash instanceof SplashActivity);
        assertTrue(next(splash) instanceof LoginActivity);
        assertFalse(app().isUserLogged());
    }

    /** The server refuses a phone that is too short with 403: SubscriptionActivity's onForbidden tells so. */
    @Test
    public void forbiddenReplyReachesTheScreenAsForbiddenEvent() throws Exception {
        final SubscriptionActivity subscription = (SubscriptionActivity) subscriptionScreen(loginScreen());
        // "11" plus "1234" makes a six-digit phone, too short for the server.
        subscribe(subscription, "11", "1234");
        // Polls the texts of all dialog fragments rather than the latest dialog, so the 403
        // message is found wherever it sits. The screen must stay open afterwards.
        waitFor(() -> messages(subscription).contains(subscription.getString(R.string.subscription_403)));
        assertFalse(subscription.isFinishing());
    }
}
