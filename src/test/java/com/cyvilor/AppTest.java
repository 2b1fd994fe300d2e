package com.cyvilor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvilor.data.SettingDataSource;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import listingservice.AppHost;
import listingservice.ListingServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * What every test shares: the host's part from stubs/ (the listings service, the app pointed at
 * it, Picasso's provider), waiting for the app's background work, and the two things most jobs
 * start from, the sync and a logged-in member, both done through the app's own screens.
 */
public abstract class AppTest {

    static final String MEMBER = "pat.member@example.com";
    static final String PASSWORD = "Sunrise-42";

    private static final List<HttpServer> ANSWERING = new ArrayList<>();

    protected ListingServer server;

    @Before
    public void serve() throws IOException {
        server = AppHost.serve();
    }

    @After
    public void stopAnswering() {
        for (HttpServer answering : ANSWERING) {
            answering.stop(0);
        }
        ANSWERING.clear();
    }

    /** The address of a server on this machine that gives every request this status and body, as a failing service would. */
    protected static String answering(int status, String body) throws IOException {
        HttpServer answering = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answering.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        answering.start();
        ANSWERING.add(answering);
        return "http://127.0.0.1:" + answering.getAddress().getPort();
    }

    protected static void waitFor(String what, BooleanSupplier condition) {
        AppHost.runUntil(what, condition);
    }

    protected static Intent nextStarted(Activity activity) {
        return AppHost.nextStarted(activity);
    }

    /** Runs Splash until it opens Main: bases and states are then in the database. */
    protected static void sync() {
        nextStarted(Robolectric.buildActivity(Splash.class).setup().get());
    }

    /** Logs the seeded member in on Main and returns that Main. */
    protected static Main logIn() {
        return logIn(MEMBER, PASSWORD);
    }

    protected static Main logIn(String email, String password) {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        type(main, R.id.etMemberEmail, email);
        type(main, R.id.etMemberPassword, password);
        main.findViewById(R.id.btnLogin).performClick();
        waitFor("the login", () -> setting("token") != null);
        return main;
    }

    /** The stored value of a setting row, or null. */
    protected static String setting(String name) {
        SettingDataSource settings = new SettingDataSource(RuntimeEnvironment.getApplication());
        settings.open();
        String value = settings.getItem(name).value;
        settings.close();
        return value;
    }

    /** Presses the latest alert's positive button; the dialog handles the press on the main looper. */
    protected static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String latestAlertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The first visible view below root that shows exactly this text, or null. */
    protected static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static void assertOpens(Class<? extends Activity> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }
}
