package com.belririx.solargard;

import android.content.Context;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.database.DBInfo;
import com.belririx.solargard.database.DBInfoFactory;
import com.belririx.solargard.database.ILAPIDBFacade;
import com.belririx.solargard.database.LAPIDBRegister;
import com.belririx.solargard.domain.tasks.InitTask;

import java.util.ArrayList;
import java.util.List;

public class Database {
    //    REGION FIELDS
    public static final String SOLAR_GARD_DB = "solar_gard_db";
    /**
     * Raising this makes existing installs go through DatabaseHelper.onUpgrade and
     * MigrationManager. Fresh installs only run the creation queries below.
     */
    private static final int SOLAR_GARD_DB_VERSION = 27;

    public static void initSolarDB(Context context) {
        // Names of the tables in solar_gard_db, handed to DBInfoFactory together with the creation
        // queries, the version and the database name.
        List<String> tableNames = new ArrayList<String>();
        tableNames.add("table_family");
        tableNames.add("table_film");
        tableNames.add("table_project");
        tableNames.add("table_room");
        tableNames.add("table_window");
        tableNames.add("table_window_types");
        tableNames.add("table_window_statuses");
        tableNames.add("table_product_types");
        tableNames.add("table_regions");
        tableNames.add("table_languages");
        tableNames.add("table_currencies");
        tableNames.add("table_pdf_resources");
        tableNames.add("table_recent_products");
        tableNames.add("table_film_details");
        tableNames.add("table_archival_film_price");

        // String resource ids of the CREATE statements. A _vN suffix belongs to the resource name
        // and is not the database version. They run only when the database file is first created,
        // so existing installs receive schema changes through migration.
        List<Integer> creationQueries = new ArrayList<Integer>();
        creationQueries.add(R.string.create_table_project_v27);
        creationQueries.add(R.string.create_table_family_v9);
        creationQueries.add(R.string.create_table_film_v10);
        creationQueries.add(R.string.create_table_room);
        creationQueries.add(R.string.create_table_window);
        creationQueries.add(R.string.create_table_window_types);
        creationQueries.add(R.string.create_table_window_statuses);
        creationQueries.add(R.string.create_table_product_types_v9);
        creationQueries.add(R.string.create_table_regions_v27);
        creationQueries.add(R.string.create_table_languages);
        creationQueries.add(R.string.create_table_currencies);
        creationQueries.add(R.string.create_table_pdf_resources);
        creationQueries.add(R.string.create_table_recent_products_v4);
        creationQueries.add(R.string.create_table_orders);
        creationQueries.add(R.string.create_table_order_products);
        creationQueries.add(R.string.create_table_library_file_v14);
        creationQueries.add(R.string.create_table_downloaded_library_file);
        creationQueries.add(R.string.create_table_countries);
        creationQueries.add(R.string.create_table_film_details);
        creationQueries.add(R.string.create_table_service_centers);
        creationQueries.add(R.string.create_table_archival_film_price);


        DBInfo dbInfo = DBInfoFactory.create(context, tableNames,
                creationQueries, SOLAR_GARD_DB_VERSION, SOLAR_GARD_DB);
        // Registered under SOLAR_GARD_DB. checkDatabase and the DAOs look the facade up by that
        // name, so this must run first.
        LAPIDBRegister.getInstance().register(context, dbInfo);
    }

    /**
     * Opens and closes at once so the database is created or upgraded during start-up. The finally
     * releases it even when open throws.
     */
    public static void checkDatabase() {
        InitTask.triggerOnProgressUpdate(5);
        ILAPIDBFacade dbFacade = LAPIDBRegister.getInstance().lookup(SOLAR_GARD_DB);
        try {
            dbFacade.open();
        } finally {
            dbFacade.close();
        }
    }

}
