/*
 * Drives the Main screen: member login and its checks, password reset, logout, the buttons that
 * open other screens, finding local listings from the device's location, the app rater and cache
 * trimming on destroy. Login state lives in settings read through setting(), so a second Main
 * built in the same test shows what the first one stored. Service calls answer in the background,
 * so toasts and alerts from them are read after a wait. The rater test drives counters in its own
 * preferences file across three starts of Main.
 */
package com.cyvilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest extends AppTest {

    @Test
    public void loginStoresTokenAndProfileAndShowsTheMemberPanel() {
        // logIn returns the Main it signed in from. The welcome text appears once the profile
        // answer arrives.
        Main main = logIn();

        waitFor("the welcome", () -> text(main, R.id.tvWelcome).equals("Welcome, Pat!"));
        assertEquals(View.GONE, main.findViewById(R.id.rlMemberLogin).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rlMemberLoginSuccess).getVisibility());
        // The profile fields are stored in settings along with the token.
        assertEquals("Pat", setting("username"));
        assertEquals("Member", setting("lastname"));
        assertEquals(MEMBER, setting("email"));
        assertEquals("5405550100", setting("phone"));
        // a stored login shows the member panel at the next start
        Main again = Robolectric.buildActivity(Main.class).setup().get();
        assertEquals("Welcome, Pat!", text(again, R.id.tvWelcome));
        assertEquals(View.GONE, again.findViewById(R.id.rlMemberLogin).getVisibility());
    }

    @Test
    public void loginChecksItsFieldsAndReportsAWrongPassword() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // With both fields empty, one alert names both missing fields.
        main.findViewById(R.id.btnLogin).performClick();
        assertEquals("You forgot to fill in Email, Password", latestAlertMessage());

        // An address ending at the @ fails the format check and shows its own alert.
        type(main, R.id.etMemberEmail, "pat.member@");
        type(main, R.id.etMemberPassword, PASSWORD);
        main.findViewById(R.id.btnLogin).performClick();
        assertEquals("Please enter a valid email address.", latestAlertMessage());

        type(main, R.id.etMemberEmail, MEMBER);
        type(main, R.id.etMemberPassword, "wrong");
        main.findViewById(R.id.btnLogin).performClick();
        // A wrong password leaves no token stored.
        waitFor("the answer", () -> latestAlertMessage().startsWith("Wrong username or password."));
        assertNull(setting("token"));
    }

    @Test
    public void forgotPasswordSendsTheResetForTheEmailTyped() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // With no email typed, the reset is refused with a toast.
        main.findViewById(R.id.tvForgotPassword).performClick();
        assertEquals("Please enter an email address.", ShadowToast.getTextOfLatestToast());

        type(main, R.id.etMemberEmail, MEMBER);
        main.findViewById(R.id.tvForgotPassword).performClick();
        waitFor("the answer", () -> "Message Sent!".equals(ShadowToast.getTextOfLatestToast()));
        // The service records each message it receives. The reset must have gone out with f=forgot
        // and the typed email as username.
        assertTrue(server.messages().stream().anyMatch(m -> m.get("f").equals("forgot") && m.get("username").equals(MEMBER)));

        type(main, R.id.etMemberEmail, "nobody@example.com");
        main.findViewById(R.id.tvForgotPassword).performClick();
        // An email the service does not know ends in an error alert instead.
        waitFor("the error", () -> "An error has occured.  Please try again later.".equals(latestAlertMessage()));
    }

    @Test
    public void logoutClearsTheStoredLoginAndEndsTheSessionOnTheService() {
        Main main = logIn();
        String token = setting("token");

        // The panel switches and the settings clear at once. The toast comes after the service
        // answers.
        main.findViewById(R.id.tvLogOut).performClick();

        assertEquals(View.VISIBLE, main.findViewById(R.id.rlMemberLogin).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rlMemberLoginSuccess).getVisibility());
        assertNull(setting("token"));
        assertNull(setting("username"));
        waitFor("the answer", () -> "Successfully logged out!".equals(ShadowToast.getTextOfLatestToast()));
        // the service no longer knows the token
        assertTrue(com.cyvilor.core.Internet.getSynchFromURL(server.baseUrl() + "/app/?f=validate&token=" + token).contains("\"success\":false"));
    }

    @Test
    public void buttonsOpenTheirScreens() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // assertTitled checks both the screen class and the title extra, which is what tells apart
        // buttons sharing a screen, such as sale and rent.
        assertTitled(main, R.id.btnProperties, SearchSale.class, "Properties for Sale");
        assertTitled(main, R.id.btnPropertiesforRent, SearchSale.class, "Properties for Rent");
        assertTitled(main, R.id.btnMBONumber, SearchMBO.class, "Search by MBO Number");
        assertTitled(main, R.id.btnMoreInfo, MoreInfo.class, "More Information");
        main.findViewById(R.id.tvSignUp).performClick();
        assertOpens(NewAccount.class, nextStarted(main));
        main.findViewById(R.id.tvMyAccount).performClick();
        assertOpens(MyAccount.class, nextStarted(main));
    }

    @Test
    public void findLocalListingsOpensTheMapAtTheDevicesLocationOrAsksForPermission() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.findViewById(R.id.btnFindListings).performClick();
        // Without location permission the click asks for it. What it starts is an implicit intent
        // with no component, not one of the app's screens.
        assertTrue(shadowOf(main).getLastRequestedPermission().requestedPermissions[0].contains("LOCATION"));
        assertNull(shadowOf(main).getNextStartedActivity().getComponent());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // permitted but without a fix: it says so and asks no more
        Object asked = shadowOf(main).getLastRequestedPermission();
        main.findViewById(R.id.btnFindListings).performClick();
        assertEquals("Could not determine location. Try restarting your GPS", ShadowToast.getTextOfLatestToast());
        // The same request object is still the last one, so the second click made no new
        // permission request.
        assertSame(asked, shadowOf(main).getLastRequestedPermission());

        LocationManager locations = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(38.53);
        here.setLongitude(-77.31);
        // Enabling the GPS provider and feeding it a fix gives the click a location to pass on.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);
        main.findViewById(R.id.btnFindListings).performClick();

        android.content.Intent map = nextStarted(main);
        assertOpens(Map.class, map);
        // The coordinates arrive as double extras and are compared to within 1e-9.
        assertEquals(38.53, map.getDoubleExtra("CurrentLat", 0), 1e-9);
        assertEquals(-77.31, map.getDoubleExtra("CurrentLong", 0), 1e-9);
    }

    @Test
    public void appRaterAsksOnTheSeventhLaunchAfterThreeDaysUntilRefused() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // The preset is five earlier launches and a first launch four days ago (4 × 86,400,000
        // ms). The next start brings the count to 6 and shows nothing. The one after reaches 7
        // with over three days passed, so it asks.
        prefs.edit().putLong("launch_count", 5).putLong("date_firstlaunch", System.currentTimeMillis() - 4 * 86_400_000L).commit();
        Robolectric.buildActivity(Main.class).setup();
        assertNull(rateDialog());

        Robolectric.buildActivity(Main.class).setup();
        Dialog rate = rateDialog();
        assertNotNull(rate);
        withText(rate.getWindow().getDecorView(), "No, thank you").performClick();
        // Refusing stores dontshowagain in the same preferences.
        assertTrue(prefs.getBoolean("dontshowagain", false));

        // Clearing the recorded dialogs lets rateDialog see only what the third start shows. That
        // start neither asks nor counts, so the count stays at 7.
        ShadowDialog.reset();
        Robolectric.buildActivity(Main.class).setup();
        assertNull(rateDialog());
        assertEquals(7, prefs.getLong("launch_count", 0));
    }

    @Test
    public void destroyTrimsTheCache() throws Exception {
        ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
        // A file placed in the cache dir must be gone after the pause, stop and destroy sequence.
        File cached = new File(main.get().getCacheDir(), "photo.png");
        assertTrue(cached.createNewFile());
        main.pause().stop().destroy();
        assertFalse(cached.exists());
    }

    private static void assertTitled(Main main, int button, Class<?> screen, String title) {
        main.findViewById(button).performClick();
        android.content.Intent intent = nextStarted(main);
        // The intent's component names the screen by class, so class names are compared.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(title, intent.getStringExtra("titleString"));
    }

    private static Dialog rateDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (Dialog dialog : shown) {
            // A dialog counts as the rater only while it is showing and holds a "No, thank you"
            // button. The first match is returned, or null if none matches.
            if (dialog.isShowing() && withText(dialog.getWindow().getDecorView(), "No, thank you") != null) {
                return dialog;
            }
        }
        return null;
    }
}
