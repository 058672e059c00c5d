/*
 * Robolectric tests for shared library code: the rate prompt counter in LibBaseApplication, the
 * page GifWebView builds for a drawable, and which geocoder result GetAddressFromLocationCallable
 * picks. The rate tests call shouldAskForRate repeatedly and depend on the count it keeps between
 * calls. The address test installs a Geocoder shadow whose results come from a static list that
 * the test sets before each lookup.
 */
package com.peltenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.peltenor.application.LibBaseApplication;
import com.peltenor.settings.views.GifWebView;
import com.peltenor.task.GetAddressFromLocationCallable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The library part: the rate prompt rules, the GIF view and the address lookup.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    private Application mApp = RuntimeEnvironment.getApplication();

    /**
     * Robolectric's own geocoder shadow keeps its addresses per instance, and the callable makes
     * its own Geocoder: this one holds them for every instance.
     */
    @Implements(Geocoder.class)
    public static class HeldAddressesGeocoder {
        /**
         * Static so that the Geocoder the callable constructs for itself sees the list the test
         * assigned; it must be set before call() runs, or subList is called on null.
         */
        static List<Address> sAddresses;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Caps the reply at maxResults: with two held addresses and maxResults 1 only the
            // first comes back, and an empty list gives subList(0, 0), an empty result.
            return sAddresses.subList(0, Math.min(maxResults, sAddresses.size()));
        }
    }

    /**
     * Seven calls cover one full wait, since from a fresh state the seventh call is the first to
     * prompt.
     */
    private boolean askedWithinSevenCalls() {
        for (int i = 0; i < 7; i++) {
            if (LibBaseApplication.shouldAskForRate()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void rateIsAskedOnSeventhCallUntilRated() {
        for (int i = 0; i < 6; i++) {
            assertFalse(LibBaseApplication.shouldAskForRate());
        }
        assertTrue(LibBaseApplication.shouldAskForRate());

        // Once rated, no run of seven calls prompts again.
        LibBaseApplication.setRated();
        assertFalse(askedWithinSevenCalls());
    }

    @Test
    public void laterRestartsTheWait() {
        LibBaseApplication.setLater();
        assertFalse(askedWithinSevenCalls());
    }

    @Test
    public void gifViewLoadsDrawableAsGifPage() {
        GifWebView view = new GifWebView(mApp);
        view.loadGifFromDrawable(R.drawable.ic_flip_to_silent);

        ShadowWebView.LoadDataWithBaseURL page = shadowOf(view).getLastLoadDataWithBaseURL();
        // The base URL points at the drawable resources, so the relative img src in the page
        // resolves to the drawable's own file name.
        assertEquals("file:///android_res/drawable/", page.baseUrl);
        assertTrue(page.data.contains("<img src=\"ic_flip_to_silent.gif\">"));
    }

    @Test
    @Config(shadows = HeldAddressesGeocoder.class)
    public void addressLookupPrefersAddressWithCountryAndAdminArea() throws Exception {
        Location location = new Location("test");
        Address bare = new Address(Locale.UK);
        Address full = new Address(Locale.UK);
        full.setCountryName("United Kingdom");
        full.setAdminArea("England");
        GetAddressFromLocationCallable lookup = new GetAddressFromLocationCallable(mApp, location);

        HeldAddressesGeocoder.sAddresses = Arrays.asList(bare, full);
        // The bare address comes first, yet the lookup returns the second instance because only it
        // has both a country and an admin area.
        assertSame(full, lookup.call());

        HeldAddressesGeocoder.sAddresses = Collections.emptyList();
        // An empty geocoder reply gives null rather than an exception.
        assertNull(lookup.call());
    }
}
