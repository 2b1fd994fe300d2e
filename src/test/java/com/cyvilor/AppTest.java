package com.cyvilor;

import android.app.Activity;
import android.content.Intent;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import listingservice.AppHost;
import listingservice.ListingServer;

import org.junit.Before;

/**
 * What every test shares: the host's part from stubs/ (the listings service, the app pointed at
 * it, Picasso's provider) and waiting for the app's background work.
 */
public abstract class AppTest {

    protected ListingServer server;

    @Before
    public void serve() throws IOException {
        server = AppHost.serve();
    }

    protected static void waitFor(String what, BooleanSupplier condition) {
        AppHost.runUntil(what, condition);
    }

    protected static Intent nextStarted(Activity activity) {
        return AppHost.nextStarted(activity);
    }
}
