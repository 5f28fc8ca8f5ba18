package com.belririx.solargard.network;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.belririx.solargard.Host;
import com.belririx.solargard.domain.UserProxy;
import com.belririx.solargard.ui.activity.main.DrawerItemKeys;
import com.belririx.solargard.ui.activity.main.MainActivity;
import com.belririx.solargard.ui.adapter.DrawerItem;
import com.sg.R78A.SolarGardSolutions.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: the e-warranty page, opened from MainActivity's drawer. */
@RunWith(RobolectricTestRunner.class)
public class EwarrantyTest {

    private static MainActivity openEwarranty() {
        MainActivity main = (MainActivity) Host.start(new Intent(Net.app(), MainActivity.class));
        ListView drawer = main.findViewById(R.id.items_list);
        for (int i = 0; i < drawer.getCount(); i++) {
            if (((DrawerItem) drawer.getItemAtPosition(i)).itemId == DrawerItemKeys.ITEM_ID_E_WARRANTY) {
                drawer.performItemClick(null, i, i);
            }
        }
        Host.settle();
        return main;
    }

    @Test
    public void signsInAgainAndShowsTheDealersPage() throws Exception {
        Net.serverAndData();
        UserProxy user = Net.signIn(Net.newAccount());
        String firstToken = user.getUserToken();

        WebView page = openEwarranty().findViewById(R.id.webView);
        Net.await(() -> shadowOf(page).getLastLoadedUrl() != null);

        assertTrue(!firstToken.equals(user.getUserToken()));
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals(Net.app().getString(R.string.e_warranty_url_format, user.getUserId(), user.getUserToken()), url);
        String served = Net.http("GET", url.substring("http://localhost:8080".length()), null, null);
        assertTrue(served, served.startsWith("200 ") && served.contains(user.getUsername()));
    }

    @Test
    public void offlineShowsTheNoInternetMessage() throws Exception {
        Net.serverAndData();
        Net.signIn(Net.newAccount());
        Net.setOnline(false);

        WebView page = openEwarranty().findViewById(R.id.webView);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(Net.text(R.string.no_internet),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(page).getLastLoadedUrl());
    }
}
