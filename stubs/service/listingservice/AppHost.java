// The host's part for starting the app (Robolectric is its host, standing in for a device): starts
// the listings service, points the app at it, gives Picasso its context as the device would by
// creating PicassoProvider, launches Splash and runs the app's main looper until Main opens, then
// prints the texts on Main's screen and saves a screenshot of it as target/main-screen.png.
// Run: mvn -B -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
package listingservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvilor.Main;
import com.cyvilor.Splash;
import com.cyvilor.core.Internet;
import com.squareup.picasso.PicassoProvider;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    private static ListingServer server;

    /** Starts the service once per run and points the app and Picasso at what they need. */
    public static ListingServer serve() throws IOException {
        if (server == null) {
            server = ListingServer.start();
        }
        Internet.websiteLocation = server.baseUrl();
        Robolectric.setupContentProvider(PicassoProvider.class, "com.cyvilor.com.squareup.picasso");
        return server;
    }

    /** Runs the main looper, where the app's callbacks arrive, until the condition holds (ten seconds at most). */
    public static void runUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the activity starts another one and returns that intent. */
    public static Intent nextStarted(Activity activity) {
        Intent[] started = new Intent[1];
        runUntil("an activity to start", () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void start() throws IOException {
        serve();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Main main = Robolectric.buildActivity(Main.class, nextStarted(splash)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View screen = main.getWindow().getDecorView();
        System.out.println("Main (listings service at " + Internet.websiteLocation + "):");
        printTexts(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
