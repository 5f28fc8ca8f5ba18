/*
 * Exercises Model.sync for projects, settings and logout, checking both the app's ProjectProxy and
 * Settings and the server's JSON read back through Host.http. sync calls Model.sync, then runs the
 * started services through Net.runSyncServices and returns the broadcasts they sent. A normal pass
 * yields only the completion action; a signed-out pass yields only PERFORM_LOGOUT. shown and
 * onServer index local and remote projects by name, so names must stay unique within a test.
 */
package com.belririx.solargard.network;

import android.content.Intent;
import android.graphics.Bitmap;

import com.belririx.solargard.Host;
import com.belririx.solargard.domain.ProductProxy;
import com.belririx.solargard.domain.ProjectProxy;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.UserProxy;
import com.belririx.solargard.domain.dao.FilmDAO;
import com.belririx.solargard.domain.vo.DealerInfo;
import com.belririx.solargard.domain.vo.Film;
import com.belririx.solargard.domain.vo.MeasurementUnits;
import com.belririx.solargard.domain.vo.OtherPricing;
import com.belririx.solargard.domain.vo.Project;
import com.belririx.solargard.domain.vo.Room;
import com.belririx.solargard.domain.vo.Window;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.ui.activity.NewProjectActivity;
import com.belririx.solargard.utils.FileUtil;
import com.sg.R78A.SolarGardSolutions.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import static com.belririx.solargard.service.SyncService.PERFORM_LOGOUT;
import static com.belririx.solargard.service.SyncService.SYNC_COMPLETED_ACTION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job: SyncService started through Model.sync, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    /**
     * The broadcast list a normal sync pass returns.
     */
    private final List<String> completed = Collections.singletonList(SYNC_COMPLETED_ACTION);

    /**
     * Model.sync is called first, then runSyncServices runs the services it started and returns
     * their broadcasts.
     */
    private static List<String> sync(String mode) throws Exception {
        Model.INSTANCE.sync(mode);
        return Net.runSyncServices();
    }

    private static ProjectProxy projects() {
        return (ProjectProxy) Model.INSTANCE.getProxy("project.proxy");
    }

    /** The projects the list screen shows, by name. */
    private static Map<String, Project> shown() {
        Map<String, Project> byName = new HashMap<>();
        // A later project with the same name overwrites an earlier one in the map.
        for (Project project : projects().getAllFromEnd()) {
            byName.put(project.getName(), project);
        }
        return byName;
    }

    /** The user's projects on the stand-in, by name. */
    private static Map<String, JSONObject> onServer() throws Exception {
        // substring(4) skips the status code and space, such as "200 ", that Host.http puts before
        // the body.
        JSONArray all = new JSONArray(Host.http("GET", "/api/v1/project", null).substring(4));
        Map<String, JSONObject> byName = new HashMap<>();
        for (int i = 0; i < all.length(); i++) {
            byName.put(all.getJSONObject(i).getString("name"), all.getJSONObject(i));
        }
        return byName;
    }

    /**
     * Builds a project with one room holding one window and saves it locally, so it exists only on
     * this device until a sync.
     */
    private static Project newProject(String name, Film film) {
        Project project = Project.createTestProject(name);
        project.setCa("CA");
        project.setRegionId(1);
        project.setFilmId(film.getId());
        Room room = Room.createTestRoom(0, "Lobby");
        Window window = Window.createTestWindow(0);
        // The distinctive width 123456 lets the value be found unchanged in the server's window
        // JSON.
        window.setWidth(123456f);
        room.addWindow(window);
        project.setRooms(Collections.singletonList(room));
        projects().save(project);
        return project;
    }

    @Test
    public void projectsGoUpAndComeDown() throws Exception {
        Host.launch();
        Net.signIn(Host.newAccount());
        Film film = new FilmDAO().getValidDataSafe().get(0);
        // priced, so that the project screen offers it
        ((ProductProxy) Model.INSTANCE.getProxy("product.proxy")).updateFilm(film.getId(), 10f);
        for (String name : new String[]{"Office", "Garage", "Barn", "Shed"}) {
            newProject(name, film);
        }
        // All four new projects go up in one pass.
        assertEquals(completed, sync("sync_projects"));
        JSONObject office = onServer().get("Office");
        assertEquals("CA", office.getString("state"));
        // The local project holds the film's local id, but the server copy must hold
        // film.getServerId(). Shop, coming down later, must be mapped back to the local id.
        assertEquals(film.getServerId(), office.getLong("film_id"));
        assertEquals(123456, office.getJSONArray("rooms").getJSONObject(0).getJSONArray("windows").getJSONObject(0).getDouble("width"), 0);
        Map<String, Project> local = shown();
        // Once uploaded, the project is no longer flagged as created.
        assertFalse(local.get("Office").isCreated());

        // Another device adds, changes and deletes; this one deletes one and renames one on its screen.
        Host.http("POST", "/api/v1/project", "{\"uuid\":\"u" + System.nanoTime() + "\",\"name\":\"Shop\",\"state\":\"TX\","
                + "\"film_id\":" + film.getServerId() + ",\"rooms\":[{\"name\":\"Hall\"}]}");
        String barn = "/api/v1/project/" + local.get("Barn").getServerId();
        // Renaming by text replacement on the fetched JSON keeps every other field of Barn as the
        // server had it; substring(4) drops the status prefix.
        Host.http("PUT", barn, Host.http("GET", barn, null).substring(4).replace("\"Barn\"", "\"Barn 2\""));
        Host.http("DELETE", "/api/v1/project/" + local.get("Shed").getServerId(), null);
        // Garage is only flagged and saved locally. The next sync must send it, and the server
        // keeps it with is_deleted set rather than removing it.
        local.get("Garage").setShouldDelete(true);
        projects().updateProject(local.get("Garage"));
        // The pending deletion makes the model report unsynced data.
        assertFalse(Model.INSTANCE.isAllSynked());
        projects().initCache(local.get("Office").getId());
        // The screen opens the existing Office by its local id, passed as a long extra.
        NewProjectActivity screen = Robolectric.buildActivity(NewProjectActivity.class, new Intent()
                .putExtra(NewProjectActivity.PARAM_PROJECT_ID, (long) local.get("Office").getId())).setup().get();
        Host.type(screen, R.id.editProjectName, "Office 2");
        screen.findViewById(R.id.btnSaveProjectEstimate).performClick(); // saves and syncs

        // The save already started a sync, so only running the services remains.
        assertEquals(completed, Net.runSyncServices());
        assertTrue(Model.INSTANCE.isAllSynked());
        Map<String, JSONObject> server = onServer();
        // The server id is unchanged, so the rename updated Office in place instead of adding a
        // project.
        assertEquals(office.getLong("id"), server.get("Office 2").getLong("id"));
        assertFalse(server.containsKey("Office"));
        assertTrue(server.get("Garage").getBoolean("is_deleted"));
        local = shown();
        // Garage, deleted here, and Shed, deleted remotely, are both gone. Barn comes down
        // renamed, and Shop is added.
        assertEquals(new HashSet<>(Arrays.asList("Office 2", "Barn 2", "Shop")), local.keySet());
        assertEquals(office.getLong("id"), local.get("Office 2").getServerId());
        Project shop = local.get("Shop");
        assertEquals("TX", shop.getState());
        assertEquals((long) film.getId(), shop.getFilmId());
        // The downloaded project's room must be stored locally with it.
        assertEquals("Hall", projects().getAllRoomsByProjectId(shop.getId()).get(0).getName());
    }

    @Test
    public void settingsArePostedAndFetched() throws Exception {
        Host.launch();
        Net.signIn(Host.newAccount());
        Settings.setMeasurementUnits(MeasurementUnits.MM);
        Settings.setDealerInfo(DealerInfo.createTestDealerInfo());
        // An 8 by 8 bitmap saved as logo.jpg gives the dealer settings a logo, and the server's
        // dealer JSON must then refer to a /logos/ path.
        FileUtil.writeToInternalStorage("logo.jpg", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), Net.app());
        // All three flags are set before posting, and the post must clear them all.
        Settings.setBaseSettingOpened(true);
        Settings.setDealerSettingOpened(true);
        Settings.setPricingSettingOpened(true);
        OtherPricing pricing = Settings.getOtherPricing();
        pricing.setLadderCharges(123456f);
        Settings.setOtherPricing(pricing);

        assertEquals(completed, sync("post_setting"));
        assertFalse(Settings.wasBaseSettingOpened() || Settings.wasDealerSettingOpened() || Settings.wasPricingSettingOpened());
        String base = Host.http("GET", "/api/v1/setting/base", null);
        // MM is expected as unit 1, and the ladder charge appears under the key leader.
        assertTrue(base, base.contains("\"unit\":1") && base.contains("\"leader\":123456"));
        String dealer = Host.http("GET", "/api/v1/setting/dealer", null);
        assertTrue(dealer, dealer.contains("\"company_name\":\"Company Name\"") && dealer.contains("/logos/"));
        String prices = Host.http("GET", "/api/v1/setting/pricing", null);
        // The pricing post must name the first valid film by its server id.
        assertTrue(prices, prices.contains("\"film_id\":" + new FilmDAO().getValidDataSafe().get(0).getServerId()));

        // Another device changes the base settings; this one fetches everything again.
        Host.http("POST", "/api/v1/setting/base", "{\"region_id\":17,\"unit\":0,\"leader\":30}");
        // The local logo is removed, so the fetch must download it again.
        FileUtil.deleteInternalStorageFile("logo.jpg", Net.app());
        assertEquals(completed, sync("get_setting"));
        assertEquals(17, Settings.getCurrentRegion());
        // unit 0 comes back as INCH, and leader 30 as a ladder charge of 30.
        assertEquals(MeasurementUnits.INCH, Settings.getMeasurementUnits());
        assertEquals(30f, Settings.getOtherPricing().getLadderCharges(), 0f);
        // Dealer fields the remote change left alone, such as the company name, must be unchanged
        // after the fetch.
        assertEquals("Company Name", Settings.getDealerInfo().getCompanyName());
        assertNotNull(FileUtil.getFile("logo.jpg", Net.app()));
    }

    @Test
    public void offlineCompletesLogoutClearsAndSignedOutLogsOut() throws Exception {
        Host.launch();
        UserProxy user = Net.signIn(Host.newAccount());
        newProject("Office", new FilmDAO().getValidDataSafe().get(0));
        Settings.setDealerInfo(DealerInfo.createTestDealerInfo());

        Net.setOnline(false);
        // Offline, a project sync still reports completion, and the local project stays.
        assertEquals(completed, sync("sync_projects"));
        assertEquals(1, projects().getAllProjects().size());
        Net.setOnline(true);

        // Logout reports PERFORM_LOGOUT instead of completion and wipes the projects and dealer
        // info saved above.
        assertEquals(Collections.singletonList(PERFORM_LOGOUT), sync("logout"));
        assertFalse(user.isLoggedIn());
        assertTrue(projects().getAllProjects().isEmpty());
        assertNull(Settings.getDealerInfo().getCompanyName());
        // Once signed out, even a settings fetch answers with PERFORM_LOGOUT.
        assertEquals(Collections.singletonList(PERFORM_LOGOUT), sync("get_setting"));
    }
}
