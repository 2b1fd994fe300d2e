package com.cyvilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.cyvilor.core.AppSettings;
import com.cyvilor.core.Base;
import com.cyvilor.core.StateDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashTest extends AppTest {

    @Test
    public void syncStoresBasesAndTimecodeLoadsStatesAndOpensMain() {
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
        Intent main = nextStarted(splash.get());

        assertEquals(Main.class.getName(), main.getComponent().getClassName());
        assertEquals("20261101093000", AppSettings.getSetting("timecode"));
        Base quantico = Base.loadUsingId(1);
        assertNotNull(quantico);
        assertEquals("Marine Corps Base Quantico", quantico.name);
        assertEquals("VA", quantico.state);
        assertEquals(51, new StateDBHelper(splash.get()).getActiveList().size());
        Robolectric.buildActivity(Main.class, main).setup();
    }
}
