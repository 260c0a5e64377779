package com.fenvitix.vivoguiadamamae;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvitix.vivoguiadamamae.ui.HomeActivity;
import com.fenvitix.vivoguiadamamae.util.MD5Util;
import com.fenvitix.vivoguiadamamae.util.SharedPreferencesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

import stubserver.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the backend stand-in of stubs/server, started in-process
 * on a free port; ServiceFactory's setting points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StubServer server;
    private static final AtomicLong phones = new AtomicLong(System.currentTimeMillis() % 100000000L);
    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    @Before
    public void pointAppAtServer() {
        if (server == null) {
            server = StubServer.start(0);
        }
        System.setProperty("gestantes.endpoint", url(""));
        controllers.clear();
    }

    @After
    public void releaseServer() {
        server.release();
    }

    /** The phone loses its network: the requests of screens opened from now on find no server. */
    protected static void offline() throws Exception {
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("gestantes.endpoint", "http://127.0.0.1:" + closed.getLocalPort());
        }
    }

    protected static String url(String path) {
        return "http://127.0.0.1:" + server.getPort() + path;
    }

    protected static VivoGDMApplication app() {
        return VivoGDMApplication.getInstance();
    }

    /** A phone that no test used before: area code 11 and nine digits. */
    protected static String newPhone() {
        return String.format("119%08d", phones.incrementAndGet() % 100000000L);
    }

    /** Replies arrive on Retrofit's threads and are handed to the main looper: run it until done. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(10);
        }
    }

    /** Starts the app as the home screen does: the manifest's MAIN/LAUNCHER activity. */
    protected static Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app().getPackageName());
        ResolveInfo launcher = app().getPackageManager().queryIntentActivities(main, 0).get(0);
        main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, main).setup().get();
    }

    /** Starts, as Android would, the activity that the given one asked for. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started by " + from.getClass().getSimpleName(), intent);
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** The screen as Android makes it anew on a rotation: from its intent and its saved state. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T recreate(T activity) {
        ActivityController<T> controller = (ActivityController<T>) controllers.remove(activity);
        controller.recreate();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** Waits until the activity asks for another one, then starts it. */
    protected static <T extends Activity> T awaitNext(final Activity from) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    /** The message dialog shown last (not a progress dialog), once it shows. */
    protected static AlertDialog awaitDialog() throws Exception {
        waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog);
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String dialogMessage(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    protected static void clickPositive(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the text into the screen's EditText with that id. */
    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** A later start with no session: the launcher goes through SplashActivity to the login. */
    protected static Activity loginScreen() throws Exception {
        SharedPreferencesHelper.write(app(), "vivo_guiadamamae", "firstTime", false);
        return next(launch());
    }

    /** A form POST straight to the server, as a test's own setup. */
    protected static String post(String path, String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url(path)).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        if (connection.getResponseCode() != 200) {
            return String.valueOf(connection.getResponseCode());
        }
        try (InputStream in = connection.getInputStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /**
     * Billing answers unpaid: a test makes its subscriber by confirming the PIN it reads from the
     * server's state, and returns the password the server made.
     */
    protected static String newSubscriber(String phone) throws Exception {
        post("/subscription", "api_key", "k", "phone", phone);
        post("/confirm-subscription", "api_key", "k", "phone", phone, "pin", server.pinOf(phone));
        return server.passwordOf(phone);
    }

    /** The server's session key for a subscriber, logged in with the password from its state. */
    protected static String authKeyOf(String phone, String perfil) throws Exception {
        String reply = post("/login", "api_key", "k", "phone", phone, "password", MD5Util.md5(server.passwordOf(phone)),
                "device_uid", "test", "perfil", perfil);
        return reply.replaceAll(".*\"auth_key\"\\s*:\\s*\"([^\"]+)\".*", "$1");
    }

    /** A new subscriber's later start, with a profile that needs no birth date: Home. */
    protected static HomeActivity subscriberHome(String phone) throws Exception {
        newSubscriber(phone);
        return (HomeActivity) startSignedIn(phone, "nao_gravida");
    }

    /**
     * A subscriber's later start: the session is kept as LoginActivity keeps it, then the app is
     * started from its launcher and goes through SplashActivity to the screen it routes to.
     */
    protected static Activity startSignedIn(String phone, String perfil) throws Exception {
        SharedPreferencesHelper.write(app(), "vivo_guiadamamae", "firstTime", false);
        app().setAuthkey(authKeyOf(phone, perfil));
        app().setUserLogged(true);
        return awaitNext(launch());
    }

    /**
     * A new subscriber whose user data on the server has this profile and birth date (yyyy-MM-dd),
     * as the calendar sets it, started signed in: the screen the app routes to (HomeActivity).
     */
    protected static Activity startWithBirthdate(String phone, String perfil, String birthdate) throws Exception {
        newSubscriber(phone);
        post("/set-user-data", "auth_key", authKeyOf(phone, perfil), "perfil", perfil, "birthdate", birthdate,
                "gender", "menino");
        return startSignedIn(phone, perfil);
    }

    /** The TextView under root that shows exactly this text, or null. */
    protected static TextView textView(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
