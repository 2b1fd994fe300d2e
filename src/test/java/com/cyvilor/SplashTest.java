/*
 * Launches Splash under Robolectric and checks what its sync leaves behind: the timecode setting,
 * the stored bases and states, and a start of Main whether the sync works, fails or returns no
 * bases. The last test runs the sync twice to show that a later start neither brings back deleted
 * rows nor reloads the states.
 */
package com.cyvilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.cyvilor.core.AppSettings;
import com.cyvilor.core.Base;
import com.cyvilor.core.BaseDBHelper;
import com.cyvilor.core.Internet;
import com.cyvilor.core.State;
import com.cyvilor.core.StateDBHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashTest extends AppTest {

    @Test
    public void syncStoresBasesAndTimecodeLoadsStatesAndOpensMain() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent main = nextStarted(splash);

        assertOpens(Main.class, main);
        // The timecode comes from the sync answer and is kept to compare with on later syncs.
        assertEquals("20261101093000", AppSettings.getSetting("timecode"));
        Base quantico = Base.loadUsingId(1);
        assertNotNull(quantico);
        assertEquals("Marine Corps Base Quantico", quantico.name);
        assertEquals("VA", quantico.state);
        assertEquals("38.5217", quantico.latitude);
        // A Base built from only the id and name equals the stored one, even though it leaves out
        // the state and latitude.
        assertEquals(new Base(new JSONObject().put("baseid", 1).put("name", "Marine Corps Base Quantico")), quantico);
        // Fifty-one states are stored as active; the last test deletes one and counts 50.
        assertEquals(51, new StateDBHelper(splash).getActiveList().size());
        assertEquals(new State(new JSONObject().put("code", "VA").put("name", "Virginia")), State.loadUsingStateCode("VA"));
        // Building Main from the started intent checks that it opens with what the sync stored.
        Robolectric.buildActivity(Main.class, main).setup();
    }

    @Test
    public void aFailedOrEmptySyncStillOpensMain() throws Exception {
        // A 500 answer makes the sync fail, yet Main still opens and a toast asks the user to
        // check the connection.
        Internet.websiteLocation = answering(500, "Server Error");
        assertOpens(Main.class, nextStarted(Robolectric.buildActivity(Splash.class).setup().get()));
        waitFor("the message", () -> "Sync failed.  Please check internet connection and restart the app.".equals(ShadowToast.getTextOfLatestToast()));

        // An answer with no bases still stores its new timecode.
        Internet.websiteLocation = answering(200, "{\"bases\": {}, \"timecode\": \"20261201000000\"}");
        assertOpens(Main.class, nextStarted(Robolectric.buildActivity(Splash.class).setup().get()));
        assertEquals("20261201000000", AppSettings.getSetting("timecode"));
    }

    @Test
    public void laterStartsAskOnlyForChangesAndLoadTheStatesNoMore() {
        sync();
        // rows removed after the first start stay removed: the bases come again only when the
        // service has a newer timecode, and the states are loaded only once
        new BaseDBHelper(RuntimeEnvironment.getApplication()).delete(Base.loadUsingId(2));
        new StateDBHelper(RuntimeEnvironment.getApplication()).delete(State.loadUsingStateCode("WY"));

        sync();

        assertNull(Base.loadUsingId(2));
        assertNull(State.loadUsingStateCode("WY"));
        // statesExist records that the states were loaded, and the second sync leaves them alone.
        assertEquals("true", setting("statesExist"));
        assertEquals(50, new StateDBHelper(RuntimeEnvironment.getApplication()).getActiveList().size());
    }
}
