/*
 * Checks the settings screen, reached from the drawer, for a subscriber and for a guest: the
 * subscription label, the logout button, the menu's size, and where each item leads. Item taps are
 * read back either as the next started intent or, for screens under test, as the started activity
 * itself. The logout test confirms on the server that the old session key is refused afterwards.
 */
package com.fenvitix.vivoguiadamamae.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvitix.vivoguiadamamae.AppTestBase;
import com.fenvitix.vivoguiadamamae.R;
import com.fenvitix.vivoguiadamamae.ui.fragment.ProfileFragment;

import org.junit.Test;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConfigurationTest extends AppTestBase {

    /** Opens Configurações from the drawer; its menu list. */
    private static ListView settings(Activity home) {
        // Drawer position 6 opens the settings; idling the main looper lets the menu list appear
        // before findViewById looks it up.
        shadowOf((ListView) home.findViewById(R.id.left_drawer)).performItemClick(6);
        shadowOf(getMainLooper()).idle();
        return (ListView) home.findViewById(R.id.listMenuConfiguration);
    }

    private static Intent pick(ListView menu, int position) {
        shadowOf(menu).performItemClick(position);
        // The menu's context is cast to the activity, whose next started intent is the tapped
        // item's result.
        return shadowOf((Activity) menu.getContext()).getNextStartedActivity();
    }

    @Test
    public void subscriberItemsOpenProfileShareTermsHelpAndTutorial() throws Exception {
        HomeActivity home = subscriberHome(newPhone());
        ListView menu = settings(home);
        assertEquals("Assinante", ((TextView) home.findViewById(R.id.subscriptionStatus)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.btLogout).getVisibility());
        // Six items for a subscriber; the guest test expects five and no logout button.
        assertEquals(6, menu.getAdapter().getCount());

        Intent share = pick(menu, 1);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The share text is the string resource, a space, then the store link for the package.
        assertEquals(home.getString(R.string.configuration_share_message)
                        + " https://play.google.com/store/apps/details?id=com.fenvitix.vivoguiadamamae",
                ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        Intent terms = pick(menu, 2);
        assertEquals(TermsActivity.class.getName(), terms.getComponent().getClassName());
        // The default is true, so this passes only if the extra is present and false.
        assertFalse(terms.getBooleanExtra("animation", true));

        shadowOf(menu).performItemClick(3);
        HelpActivity help = next(home);
        WebView page = (WebView) help.findViewById(R.id.webView);
        // The help page's HTML is read back from the WebView's last loadData call, once it has
        // one.
        waitFor(() -> shadowOf(page).getLastLoadData() != null);
        assertTrue(shadowOf(page).getLastLoadData().data.contains("<h2>Ajuda</h2>"));

        shadowOf(menu).performItemClick(4);
        TutorialActivity tutorial = next(home);
        TextView close = (TextView) tutorial.findViewById(R.id.btSkipTutorial);
        assertEquals("Fechar", close.getText().toString());
        close.performClick();
        // Opened from settings, the tutorial's button reads Fechar and finishes the tutorial
        // without starting another screen.
        assertTrue(tutorial.isFinishing());
        assertNull(shadowOf(tutorial).getNextStartedActivity());

        shadowOf(menu).performItemClick(0);
        shadowOf(getMainLooper()).idle();
        // Item 0 puts a ProfileFragment in the home content frame instead of starting an activity,
        // so the frame is checked after idling.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ProfileFragment);
    }

    @Test
    public void cancelSubscriptionOpensTheSmsAppAndLogoutEndsTheSessionOnTheServer() throws Exception {
        String phone = newPhone();
        HomeActivity home = subscriberHome(phone);
        ListView menu = settings(home);
        shadowOf(menu).performItemClick(5);
        AlertDialog ask = awaitDialog();
        assertEquals(home.getString(R.string.open_sms_app_warning), dialogMessage(ask));
        clickPositive(ask);
        // Confirming the warning starts a SENDTO intent to the cancel number, with the cancel text
        // in sms_body.
        Intent sms = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(Uri.parse("sms:" + home.getString(R.string.cancel_subscription_number)), sms.getData());
        assertEquals(home.getString(R.string.cancel_subscription_text), sms.getStringExtra("sms_body"));

        String key = app().getAuthkey();
        // A reply starting with a brace shows the key is valid before logout; afterwards the same
        // request gets 403.
        assertTrue(post("/get-user-data", "auth_key", key).startsWith("{"));
        home.findViewById(R.id.btLogout).performClick();
        assertTrue(awaitNext(home) instanceof LoginActivity);
        assertEquals("403", post("/get-user-data", "auth_key", key));
        // The app's own copy of the session is cleared as well.
        assertNull(app().getAuthkey());
        assertFalse(app().isUserLogged());
    }

    @Test
    public void guestSeesNotSubscriberAndFiveItemsWithoutLogout() throws Exception {
        Activity login = loginScreen();
        // The guest path: not a subscriber, then the free experience, which leads to home.
        login.findViewById(R.id.btNaoSouAssinante).performClick();
        Activity subscription = next(login);
        subscription.findViewById(R.id.btFreeExperience).performClick();
        Activity home = next(subscription);
        ListView menu = settings(home);
        assertEquals("Não assinante", ((TextView) home.findViewById(R.id.subscriptionStatus)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.btLogout).getVisibility());
        assertEquals(5, menu.getAdapter().getCount());
    }
}
