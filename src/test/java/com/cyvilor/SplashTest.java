package com.cyvilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.cyvilor.core.AppSettings;
import com.cyvilor.core.Base;
import com.cyvilor.core.BaseDBHelper;
import com.cyvilor.core.State;
import com.cyvilor.core.StateDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashTest extends AppTest {

    @Test
    public void syncStoresBasesAndTimecodeLoadsStatesAndOpensMain() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent main = nextStarted(splash);

        assertOpens(Main.class, main);
        assertEquals("20261101093000", AppSettings.getSetting("timecode"));
        Base quantico = Base.loadUsingId(1);
        assertNotNull(quantico);
        assertEquals("Marine Corps Base Quantico", quantico.name);
        assertEquals("VA", quantico.state);
        assertEquals("38.5217", quantico.latitude);
        assertEquals(51, new StateDBHelper(splash).getActiveList().size());
        Robolectric.buildActivity(Main.class, main).setup();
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
        assertEquals("true", setting("statesExist"));
        assertEquals(50, new StateDBHelper(RuntimeEnvironment.getApplication()).getActiveList().size());
    }
}
