/*
 * These Robolectric tests drive MainActivity's drawer. A dealer signs in through Dealer.signIn
 * with a region id, or Main is started directly over the sign-in screen. The helpers read the
 * DrawerItem ids from the items_list ListView, click positions, and check which fragment sits in
 * fragment_container. Region 1 lists ids 0 to 5 and 7 to 9, while region 17 drops ids 0 and 2, so
 * the same id sits at a different position in each region. Every click is followed by Host.settle,
 * so fragment transactions, dialogs and started intents exist before the assertions read them.
 * SettingsTest reuses the open helper.
 */
package com.belririx.solargard.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belririx.solargard.Host;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.UserProxy;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.ui.activity.SettingsActivity;
import com.belririx.solargard.ui.activity.main.DrawerItemKeys;
import com.belririx.solargard.ui.activity.main.MainActivity;
import com.belririx.solargard.ui.adapter.DrawerAdapter;
import com.belririx.solargard.ui.adapter.DrawerItem;
import com.belririx.solargard.ui.ewarranty.EwarrantyFragment;
import com.belririx.solargard.ui.fragment.AboutFragment;
import com.belririx.solargard.ui.fragment.DisclaimerFragment;
import com.belririx.solargard.ui.fragment.OrderFilmFragment;
import com.belririx.solargard.ui.fragment.ProjectEstimatorFragment;
import com.belririx.solargard.ui.fragment.SettingsFragment;
import com.belririx.solargard.ui.library.LibraryFragment;
import com.belririx.solargard.ui.pitape.search.PiTapeSearchFragment;
import com.belririx.solargard.ui.signin.SignInActivity;
import com.sg.R78A.SolarGardSolutions.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Main drawer's items by the region's app features, each opening its screen; logout. */
@RunWith(RobolectricTestRunner.class)
public class MainDrawerTest {

    @Test
    public void usaShowsAllFeaturesAndEachOpensItsScreen() throws Exception {
        // Region 1 with the wizard marked done goes straight to Main, which opens on the estimator
        // screen.
        MainActivity main = (MainActivity) Dealer.signIn(1, true);
        assertEquals(ProjectEstimatorFragment.class, shown(main).getClass());
        // Id 6 is absent, so positions and ids part ways from position 6 on: position 6 holds id
        // 7, position 7 holds id 8 and position 8 holds id 9.
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 7, 8, 9), itemIds(main));

        // Index i is both the drawer position clicked and the fragment expected, covering
        // positions 0 to 7; position 8 is checked separately because it opens no fragment.
        Class<?>[] screens = {ProjectEstimatorFragment.class, DisclaimerFragment.class, EwarrantyFragment.class,
                OrderFilmFragment.class, LibraryFragment.class, PiTapeSearchFragment.class, SettingsFragment.class,
                AboutFragment.class};
        for (int i = 0; i < screens.length; i++) {
            open(main, i);
            assertEquals(screens[i], shown(main).getClass());
        }
        // Position 8 (id 9) starts a chooser instead of swapping the fragment, so About, opened
        // last from position 7, must still be shown afterwards.
        open(main, 8);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The chooser wraps the actual email intent in EXTRA_INTENT, so the action and recipient
        // are read from there.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[]{main.getString(R.string.contact_us_email)}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(AboutFragment.class, shown(main).getClass());
    }

    @Test
    public void europeHasNoEstimatesNorWarrantyAndAsksForDealerInfoBeforeFilmToGlass() throws Exception {
        // With no estimator item in region 17, Main opens on the order film screen.
        MainActivity main = (MainActivity) Dealer.signIn(17, true);
        assertEquals(OrderFilmFragment.class, shown(main).getClass());
        assertEquals(Arrays.asList(1, 3, 4, 5, 7, 8, 9), itemIds(main));

        // The null at index 0 keeps each index equal to its drawer position; the loop starts at 1
        // because position 0 (id 1) behaves differently here and is tested after it.
        Class<?>[] screens = {null, OrderFilmFragment.class, LibraryFragment.class, PiTapeSearchFragment.class,
                SettingsFragment.class, AboutFragment.class};
        for (int i = 1; i < screens.length; i++) {
            open(main, i);
            assertEquals(screens[i], shown(main).getClass());
        }
        // In this region, id 1 raises a dialog instead of replacing the fragment, so About from
        // the loop stays on screen.
        open(main, 0);
        assertEquals(AboutFragment.class, shown(main).getClass());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Settling lets the positive button's start of SettingsActivity be recorded before it is
        // read.
        Host.settle();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutAsksWhileSettingsAreUnsyncedThenSignsOut() throws Exception {
        MainActivity main = (MainActivity) Dealer.signIn(1, true);
        open(main, 6); // settings: leaving them marks them for posting
        // Position 7 is About, so this click leaves the settings screen opened just before.
        open(main, 7);
        // The user proxy is fetched before logout so its logged-in state can be checked after each
        // answer.
        UserProxy user = (UserProxy) Model.INSTANCE.getProxy("proxy.user");

        main.findViewById(R.id.btn_log_out).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Declining starts nothing, so follow returns Main itself, and the user stays signed in.
        assertSame(main, Host.follow(main));
        assertTrue(user.isLoggedIn());
        assertFalse(main.isFinishing());

        main.findViewById(R.id.btn_log_out).performClick();
        // Confirming signs the user out, starts SignInActivity and finishes Main.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(SignInActivity.class, Host.follow(main).getClass());
        assertFalse(user.isLoggedIn());
        assertTrue(main.isFinishing());
    }

    @Test
    public void aboutShowsItsHtmlPageAndTheVersion() throws Exception {
        Activity signIn = Host.launch();
        // Main is started without signing in, yet the drawer below still shows the same nine ids
        // as region 1.
        MainActivity.start(signIn, false);
        MainActivity main = (MainActivity) Host.follow(signIn);
        // The position is looked up from the item id, so this holds however many items come before
        // About.
        open(main, itemIds(main).indexOf(DrawerItemKeys.ITEM_ID_ABOUT_US));

        WebView page = shown(main).getView().findViewById(R.id.content);
        // The About page is loaded as HTML data with a base URL, not from a URL, and the shadow
        // records the last such call.
        assertEquals(main.getString(R.string.about_solar_guard_content), shadowOf(page).getLastLoadDataWithBaseURL().data);
        assertEquals("text/html; charset=utf-8", shadowOf(page).getLastLoadDataWithBaseURL().mimeType);
        // The version line joins the app_version label and a version number with one space.
        assertEquals(main.getString(R.string.app_version) + " 3.7.2",
                ((TextView) main.findViewById(R.id.versionTextView)).getText().toString());
    }

    @Test
    public void changingTheRegionInSettingsRebuildsTheDrawerAndHidesPricing() throws Exception {
        Activity signIn = Host.launch();
        MainActivity.start(signIn, false);
        MainActivity main = (MainActivity) Host.follow(signIn);
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 7, 8, 9), itemIds(main));
        open(main, 6);
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnProductPricing).getVisibility());

        // Picking the region on Main itself rebuilds the drawer in place without a new activity.
        Host.pickRegion(main, 17);
        assertEquals(17, Settings.getCurrentRegion());
        assertEquals(Arrays.asList(1, 3, 4, 5, 7, 8, 9), itemIds(main));
        ListView drawer = main.findViewById(R.id.items_list);
        // The selection follows the settings item: it was at position 6 under region 1, and
        // removing ids 0 and 2 ahead of it moves it to position 4.
        assertEquals(4, ((DrawerAdapter) drawer.getAdapter()).getSelectedPosition());
        assertEquals(SettingsFragment.class, shown(main).getClass());
        // After the switch to region 17, both pricing buttons and the currency layout are hidden
        // on the settings screen that is still open.
        assertEquals(View.GONE, main.findViewById(R.id.btnProductPricing).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btnOtherPricing).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layoutCurrencies).getVisibility());
    }

    /**
     * The result is in list order, so the index of an id in it is that item's drawer position,
     * which indexOf relies on elsewhere.
     */
    static List<Integer> itemIds(MainActivity main) {
        ListView drawer = main.findViewById(R.id.items_list);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < drawer.getCount(); i++) {
            ids.add(((DrawerItem) drawer.getItemAtPosition(i)).itemId);
        }
        return ids;
    }

    /**
     * The click passes a null view and uses the position as the row id too, so it depends only on
     * the list's item-click listener.
     */
    static void open(MainActivity main, int position) {
        ListView drawer = main.findViewById(R.id.items_list);
        drawer.performItemClick(null, position, position);
        Host.settle();
    }

    /**
     * The lookup returns null when no fragment is attached to the container.
     */
    static Fragment shown(MainActivity main) {
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
