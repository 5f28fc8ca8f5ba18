/*
 * Opens the e-warranty page from MainActivity's drawer through openEwarranty and checks what its
 * WebView loads. Online, the page must sign the user in again, so the user token changes. It must
 * then load the URL built from e_warranty_url_format with the id and new token, which the local
 * server serves with the user's name. Offline, a dialog shows the no-internet text and the WebView
 * loads nothing.
 */
package com.belririx.solargard.network;

import android.content.Intent;
import android.webkit.WebView;

import com.belririx.solargard.Host;
import com.belririx.solargard.domain.UserProxy;
import com.belririx.solargard.ui.activity.main.DrawerItemKeys;
import com.belririx.solargard.ui.activity.main.MainActivity;
import com.sg.R78A.SolarGardSolutions.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: the e-warranty page, opened from MainActivity's drawer. */
@RunWith(RobolectricTestRunner.class)
public class EwarrantyTest {

    /**
     * Each call starts a fresh MainActivity and taps the drawer entry; the caller finds the
     * WebView on the returned activity.
     */
    private static MainActivity openEwarranty() {
        MainActivity main = (MainActivity) Host.start(new Intent(Net.app(), MainActivity.class));
        Host.tapDrawerItem(main, DrawerItemKeys.ITEM_ID_E_WARRANTY);
        return main;
    }

    @Test
    public void signsInAgainAndShowsTheDealersPage() throws Exception {
        Host.launch();
        UserProxy user = Net.signIn(Host.newAccount());
        String firstToken = user.getUserToken();

        WebView page = openEwarranty().findViewById(R.id.webView);
        // The load follows an asynchronous sign-in, so this waits until any URL has been loaded.
        Host.settleUntil(() -> shadowOf(page).getLastLoadedUrl() != null);

        assertTrue(!firstToken.equals(user.getUserToken()));
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals(Net.app().getString(R.string.e_warranty_url_format, user.getUserId(), user.getUserToken()), url);
        // Cutting off the scheme and host leaves the path and query, which Host.http requests from
        // the local server.
        String served = Host.http("GET", url.substring("http://localhost:8080".length()), null);
        assertTrue(served, served.startsWith("200 ") && served.contains(user.getUsername()));
    }

    @Test
    public void offlineShowsTheNoInternetMessage() throws Exception {
        Host.launch();
        Net.signIn(Host.newAccount());
        Net.setOnline(false);

        WebView page = openEwarranty().findViewById(R.id.webView);

        assertEquals(Net.text(R.string.no_internet), Host.dialogMessage());
        assertNull(shadowOf(page).getLastLoadedUrl());
    }
}
