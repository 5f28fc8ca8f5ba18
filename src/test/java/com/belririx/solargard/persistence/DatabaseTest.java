package com.belririx.solargard.persistence;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;

import com.belririx.solargard.Database;
import com.belririx.solargard.database.ILAPIDBFacade;
import com.belririx.solargard.database.LAPIDBRegister;
import com.belririx.solargard.domain.ProjectProxy;
import com.belririx.solargard.domain.RegionProxy;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.vo.Project;
import com.belririx.solargard.model.Model;
import com.sg.R78A.SolarGardSolutions.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * The database layer the DAOs share: the start-up upgrade of an older install, and the facade's
 * nesting of opens and transactions.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private static final String BY_UUID = "SELECT name FROM table_project WHERE uuid = ?";

    /**
     * Older installs meet the new app at start (Database.checkDatabase, as InitTask calls it): the
     * file must reach version 27 with the data kept. Version 7 is the oldest whose tables the app's
     * migration strings describe, with a region stored before address_code_type existed; version 4
     * takes the legacy branch that backs the data up and runs V5 before a region exists.
     */
    @Test
    public void olderDatabasesUpgradeTo27KeepingTheirProjects() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Resources res = context.getResources();
        ProjectProxy projects = (ProjectProxy) Model.INSTANCE.getProxy("project.proxy");
        Settings.setCurrentRegion(1);
        List<String> version7 = new ArrayList<>();
        for (int query : new int[] {R.string.create_table_project, R.string.create_table_family,
                R.string.create_table_film, R.string.create_table_product_types, R.string.create_table_window_types,
                R.string.create_table_window_statuses, R.string.create_table_regions, R.string.create_table_languages,
                R.string.create_table_currencies, R.string.create_table_pdf_resources}) {
            version7.add(res.getString(query));
        }
        // rooms and windows got their server_id in version 24
        version7.add(res.getString(R.string.create_table_room).replaceAll("server_id INTEGER DEFAULT 0,\\s*", ""));
        version7.add(res.getString(R.string.create_table_window).replaceAll("server_id INTEGER DEFAULT 0,\\s*", ""));
        version7.add("INSERT INTO table_regions (_id, name, languages, films, film_types, product_types, currencies,"
                + " has_states) VALUES (1, 'USA', '[]', '[7]', '[]', '[]', '[]', 1)");
        version7.add("INSERT INTO table_film (_id, server_id, name, price) VALUES (4, 7, 'Clear', 12.5)");
        version7.add("INSERT INTO table_project (_id, name, customer_name, city, film_type, discount_percent,"
                + " copy_count, region_id) VALUES (3, 'Smith house', 'Ann Smith', 'Austin', 4, 10, 2, 1)");
        upgrade(context, 7, version7.toArray(new String[0]));

        Project project = projects.getProject(3);
        assertEquals("Smith house", project.getName());
        assertEquals("Ann Smith", project.getCustomerName());
        assertEquals("Austin", project.getCity());
        assertEquals(4, project.getFilmId());
        assertEquals(1, project.getRegionId());
        assertEquals(10f, project.getDiscountPercentFloat(), 0f);
        assertNotNull(project.getUuid());
        // version 23 froze the region's film price for the project
        assertEquals(12.5f, projects.getArchivalFilmPrice(3, 4), 0f);
        assertEquals("USA", ((RegionProxy) Model.INSTANCE.getProxy("proxy.pdf.resources")).getCurrentRegion().getName());

        upgrade(context, 4, "CREATE TABLE table_family (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)",
                "CREATE TABLE table_film (_id INTEGER PRIMARY KEY AUTOINCREMENT, family_id INTEGER, name TEXT, price REAL)",
                "CREATE TABLE table_project (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, customer_name TEXT,"
                        + " address TEXT, ca TEXT, city TEXT, zip TEXT, phone_number TEXT, email TEXT, comments TEXT,"
                        + " film_type INTEGER, scafolding REAL, date_added INTEGER, discount INTEGER, copy_count INTEGER)",
                "CREATE TABLE table_room (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, date_added INTEGER,"
                        + " project_id INTEGER)",
                "CREATE TABLE table_window (_id INTEGER PRIMARY KEY AUTOINCREMENT, room_id INTEGER, date_added INTEGER,"
                        + " film_type INTEGER, film_removal INTEGER, french_pane INTEGER, ladder INTEGER, sealant INTEGER,"
                        + " height REAL, width REAL, quantity REAL)",
                "INSERT INTO table_film (_id, family_id, name, price) VALUES (4, 1, 'Clear', 12.5)",
                "INSERT INTO table_project (_id, name, customer_name, city, film_type, discount, copy_count)"
                        + " VALUES (5, 'Old house', 'Bob Old', 'Dallas', 4, 15, 1)");

        project = projects.getProject(5);
        assertEquals("Old house", project.getName());
        assertEquals("Bob Old", project.getCustomerName());
        assertEquals(4, project.getFilmId());
        assertEquals(15f, project.getDiscountPercentFloat(), 0f);
        assertTrue(new String(Files.readAllBytes(new File(context.getCacheDir(), "solar-backup.json").toPath()),
                StandardCharsets.UTF_8).contains("Old house"));
    }

    /**
     * A sync inside a caller's open transaction, as ProductProxy and DataGenerator nest them: the
     * inner opens, closes and transaction end keep the outer one going, the stray calls of the DAOs'
     * finally blocks do nothing, and the project sent back by the server is matched by its uuid.
     */
    @Test
    public void facadeNestsOpensAndTransactionsAndSyncMatchesProjectsByUuid() {
        ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(Database.SOLAR_GARD_DB);
        ProjectProxy projects = (ProjectProxy) Model.INSTANCE.getProxy("project.proxy");
        // what a finally block does after a failed open
        facade.setTransactionSuccesfull();
        facade.endTransactions();
        facade.close();
        Project local = Project.createTestProject("Local " + System.nanoTime());
        projects.save(local);
        Project fromServer = Project.createEmptyProject();
        fromServer.setUuid(local.getUuid());
        fromServer.setServerId(55);
        fromServer.setName("Renamed");

        String[] uuid = {local.getUuid()};
        facade.open();
        facade.setTransactionSuccesfull();
        facade.endTransactions();
        facade.beginTransactions();
        projects.createUpdateProjects(Collections.singletonList(fromServer), projects.getAllProjects());
        // the sync's own closes left the caller's database open; its uuid match updated the row
        assertEquals(Collections.singletonList("Renamed"), names(facade.query(BY_UUID, uuid)));
        SQLiteDatabase other = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
                .getDatabasePath(Database.SOLAR_GARD_DB).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // the inner end did not commit: the outer transaction still holds the file
        assertThrows(SQLiteDatabaseLockedException.class, () -> other.rawQuery(BY_UUID, uuid));
        facade.setTransactionSuccesfull();
        facade.endTransactions();
        facade.close();
        assertEquals(Collections.singletonList("Renamed"), names(other.rawQuery(BY_UUID, uuid)));
        other.close();
    }

    private static List<String> names(Cursor cursor) {
        List<String> names = new ArrayList<>();
        while (cursor.moveToNext()) {
            names.add(cursor.getString(0));
        }
        cursor.close();
        return names;
    }

    private static void upgrade(Context context, int version, String... statements) {
        context.deleteDatabase(Database.SOLAR_GARD_DB);
        File file = context.getDatabasePath(Database.SOLAR_GARD_DB);
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        for (String statement : statements) {
            old.execSQL(statement);
        }
        old.setVersion(version);
        old.close();

        Database.checkDatabase();

        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(27, db.getVersion());
        db.close();
    }
}
