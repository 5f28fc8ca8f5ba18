/*
 * Upgrades the app's SQLite schema by running migration schemes in ascending version order up to
 * version 27. migrate picks the first step above the old version, and each migrateToN step runs
 * its scheme and then calls the next, so one call walks the chain to the end. Around the chain,
 * the database facade registered as "solar_gard_db" is swapped for one wrapping the database being
 * upgraded, then restored. For versions below 5, the old films, projects, rooms and windows are
 * first read through cursors and written to a JSON backup, with progress reported from 5 to 80.
 */
package com.belririx.solargard.domain.migration;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belririx.solargard.App;
import com.belririx.solargard.database.ILAPIDBFacade;
import com.belririx.solargard.database.LAPIDBRegister;
import com.belririx.solargard.database.MigrationDatabaseFacade;
import com.belririx.solargard.domain.migration.migration_24.MigrationSchemeV24;
import com.belririx.solargard.domain.migration.migration_25.MigrationSchemeV25;
import com.belririx.solargard.domain.migration.migration_26.MigrationSchemeV26;
import com.belririx.solargard.domain.tasks.InitTask;

import java.util.ArrayList;
import java.util.List;

public class MigrationManager {

	/**
	 * Facade that was registered before migration began, held between backupDatabaseFacade and
	 * restoreDatabaseFacade so it can be put back.
	 */
	private static ILAPIDBFacade dbBackup;

    /**
     * Only static methods; no instances are made.
     */
    private MigrationManager() {
	}

	/**
	 * Order matters here: the current facade is saved before it is replaced, and it is restored
	 * only after the whole chain returns.
	 */
	public static void migrate(SQLiteDatabase db, int oldVersion, int newVersion) {
		backupDatabaseFacade();
		replaceDatabaseFacade(db);

        // Old data is read before migrateTo5, so the backup reflects the tables as they stood
        // before any scheme ran.
        if (oldVersion < 5) {
            OldData oldData = getOldData(db);
            BackupManager backupManager = new BackupManager();
            backupManager.backup(oldData);
            migrateTo5(db);
        } else if (oldVersion < 6) {
            migrateTo6(db);
        } else if (oldVersion < 7) {
            migrateTo7(db);
        } else if (oldVersion < 8) {
            migrateTo8(db);
        } else if (oldVersion < 9) {
            migrateTo9(db);
        } else if (oldVersion < 10) {
            migrateTo10(db);
        } else if (oldVersion < 11) {
            migrateTo11(db);
        } else if (oldVersion < 12) {
            migrateTo12(db);
        } else if (oldVersion < 13) {
            migrateTo13(db);
        } else if (oldVersion < 14) {
            migrateTo14(db);
        } else if (oldVersion < 15) {
            migrateTo15(db);
        } else if (oldVersion < 16) {
            migrateTo16(db);
        } else if (oldVersion < 17) {
            migrateTo17(db);
        } else if (oldVersion < 18) {
            migrateTo18(db);
        } else if (oldVersion < 19) {
            migrateTo19(db);
        } else if (oldVersion < 20) {
            migrateTo20(db);
        } else if (oldVersion < 21) {
            migrateTo21(db);
        } else if (oldVersion < 22) {
            migrateTo22(db);
        } else if (oldVersion < 23) {
            migrateTo23(db);
        } else if (oldVersion < 24) {
            migrateTo24(db);
        } else if (oldVersion < 25) {
            migrateTo25(db);
        } else if (oldVersion < 26) {
            migrateTo26(db);
        } else if (oldVersion < 27) {
            migrateTo27(db);
        }
				
		restoreDatabaseFacade();	
	}

	/**
	 * After V5 the chain continues at migrateTo7, so a database starting below version 5 never
	 * runs V6.
	 */
	private static void migrateTo5(SQLiteDatabase db) {
		new MigrationSchemeV5(db).migrate();
		migrateTo7(db);
	}
	
	/**
	 * Entry point for a database at version 5, reached only from migrate.
	 */
	private static void migrateTo6(SQLiteDatabase db) {
		new MigrationSchemeV6(db).migrate();
		migrateTo7(db);
	}

	private static void migrateTo7(SQLiteDatabase db) {
		new MigrationSchemeV7(db).migrate();
		migrateTo8(db);
	}
	
	private static void migrateTo8(SQLiteDatabase db) {
		new MigrationSchemeV8(db).migrate();
		migrateTo9(db);
	}
	
	private static void migrateTo9(SQLiteDatabase db) {
		new MigrationSchemeV9(db).migrate();
		migrateTo10(db);
	}
	
	private static void migrateTo10(SQLiteDatabase db) {
		new MigrationSchemeV10(db).migrate();
		migrateTo11(db);
	}
	
	private static void migrateTo11(SQLiteDatabase db) {
		new MigrationSchemeV11(db).migrate();
		migrateTo12(db);
	}
	
	private static void migrateTo12(SQLiteDatabase db) {
		new MigrationSchemeV12(db).migrate();
		migrateTo13(db);
	}

	private static void migrateTo13(SQLiteDatabase db) {
		new MigrationSchemeV13(db).migrate();
		migrateTo14(db);
	}
	
	private static void migrateTo14(SQLiteDatabase db) {
		new MigrationSchemeV14(db).migrate();
		migrateTo15(db);
	}
	
	private static void migrateTo15(SQLiteDatabase db) {
		new MigrationSchemeV15(db).migrate();
		migrateTo16(db);
	}
	
	private static void migrateTo16(SQLiteDatabase db) {
		new MigrationSchemeV16(db).migrate();
		migrateTo17(db);
	}

	private static void migrateTo17(SQLiteDatabase db) {
		new MigrationSchemeV17(db).migrate();
		migrateTo18(db);
	}
	
	private static void migrateTo18(SQLiteDatabase db) {
		new MigrationSchemeV18(db).migrate();
		migrateTo19(db);
	}
	
	private static void migrateTo19(SQLiteDatabase db){
		new MigrationSchemeV19(db).migrate();
		migrateTo20(db);
	}

	private static void migrateTo20(SQLiteDatabase db){
		new MigrationSchemeV20(db).migrate();
		migrateTo21(db);
	}
	private static void migrateTo21(SQLiteDatabase db){
		new MigrationSchemeV21(db).migrate();
		migrateTo22(db);
	}
	private static void migrateTo22(SQLiteDatabase db){
		new MigrationSchemeV22(db).migrate();
		migrateTo23(db);
	}

	private static void migrateTo23(SQLiteDatabase db) {
		new MigrationSchemeV23(db).migrate();
		migrateTo24(db);
	}

	private static void migrateTo24(SQLiteDatabase db) {
		new MigrationSchemeV24(db).migrate();
		migrateTo25(db);
	}

    private static void migrateTo25(SQLiteDatabase db) {
        new MigrationSchemeV25(db).migrate();
        migrateTo26(db);
    }

    private static void migrateTo26(SQLiteDatabase db) {
        new MigrationSchemeV26(db).migrate();
        migrateTo27(db);
    }

    /**
     * End of the chain; each earlier step ends by calling a successor.
     */
    private static void migrateTo27(SQLiteDatabase db) {
        new MigrationSchemeV27(db).migrate();
    }

    /**
     * Films are read first (progress 5 to 15), then projects with their nested rooms and windows
     * (15 to 80); BackupManager carries on from 85.
     */
    private static OldData getOldData(SQLiteDatabase db) {
        OldData data = new OldData();
        data.films = getFilms(db);
        data.projects = getProjects(db);
        return data;
    }

    private static List<OldFilm> getFilms(SQLiteDatabase db) {
        List<OldFilm> films = new ArrayList<OldFilm>();
        Cursor cursor = db.rawQuery("SELECT * FROM table_film", null);
        // Each film adds 10 / count, so 4 films report 7, 10, 12 and 15 after the int cast. An
        // empty table gives infinity here, but the loop never runs.
        float percentPerObject = 10f / cursor.getCount();
        float progress = 5f;
        boolean next = cursor.moveToFirst();
        while (next) {
            OldFilm oldFilm = new OldFilm();
            oldFilm.initialize(cursor);
            films.add(oldFilm);
            progress += percentPerObject;
            InitTask.triggerOnProgressUpdate((int) progress);
            next = cursor.moveToNext();
        }
        cursor.close();
        return films;
    }

    private static List<OldProject> getProjects(SQLiteDatabase db) {
        List<OldProject> projects = new ArrayList<OldProject>();
        Cursor cursor = db.rawQuery("SELECT * FROM table_project", null);
        // Spreads 65 points over the projects, so progress reaches 80 once all are read; rooms and
        // windows add no progress of their own.
        float percentPerObject = 65f / cursor.getCount();
        float progress = 15f;
        boolean next = cursor.moveToFirst();
        while (next) {
            OldProject project = new OldProject();
            project.initialize(cursor);
            // The film name is looked up by the project's film id. If no row matches, filmType
            // keeps whatever initialize left in it.
            String query = "SELECT name FROM table_film WHERE _id = " + project.filmId;
            Cursor filmCursor = db.rawQuery(query, null);
            if (filmCursor.moveToFirst()) {
                project.filmType = filmCursor.getString(filmCursor.getColumnIndex("name"));
            }
            filmCursor.close();
            // Rooms, and through them windows, are loaded before the project is added, so each
            // OldProject holds its full subtree.
            project.rooms = getRooms(db, project.id);
            projects.add(project);
            progress += percentPerObject;
            InitTask.triggerOnProgressUpdate((int) progress);
            next = cursor.moveToNext();
        }
        cursor.close();
        return projects;
    }

    /**
     * Reads the rooms of one project, each with its windows attached.
     */
    private static List<OldRoom> getRooms(SQLiteDatabase db, long projectId) {
        List<OldRoom> rooms = new ArrayList<OldRoom>();
        String query = "SELECT * FROM table_room WHERE project_id =" + projectId;
        Cursor cursor = db.rawQuery(query, null);
        boolean next = cursor.moveToFirst();
        while (next) {
            OldRoom room = new OldRoom();
            room.initialize(cursor);
            room.windows = getWindows(db, room.id);
            rooms.add(room);
            next = cursor.moveToNext();
        }
        cursor.close();
        return rooms;
    }

    /**
     * Reads the windows of one room and resolves each window's film name with a separate query, as
     * getProjects does for projects.
     */
    private static List<OldWindow> getWindows(SQLiteDatabase db, long roomId) {
        List<OldWindow> windows = new ArrayList<OldWindow>();
        String query = "SELECT * FROM table_window WHERE room_id = " + roomId;
        Cursor cursor = db.rawQuery(query, null);
        boolean next = cursor.moveToFirst();
        while (next) {
            OldWindow window = new OldWindow();
            window.initialize(cursor);
            query = "SELECT name FROM table_film WHERE _id = " + window.filmId;
            Cursor filmCursor = db.rawQuery(query, null);
            if (filmCursor.moveToFirst()) {
                window.filmType = filmCursor.getString(filmCursor.getColumnIndex("name"));
                
            }
            filmCursor.close();
            windows.add(window);
            next = cursor.moveToNext();
        }
        cursor.close();
        return windows;
    }


    /**
     * Saves whatever facade is registered under "solar_gard_db" so it can be reinstated.
     */
    private static void backupDatabaseFacade() {
		dbBackup = LAPIDBRegister.getInstance().lookup("solar_gard_db");
	}
	
	/**
	 * Registers a facade around the database passed to migrate under the same name, so code that
	 * looks up "solar_gard_db" during migration reaches that handle. Unregistering first clears
	 * the previous entry.
	 */
	private static void replaceDatabaseFacade(SQLiteDatabase db) {
		MigrationDatabaseFacade facade = new MigrationDatabaseFacade(App.getContext(), db);
		LAPIDBRegister.getInstance().unregister("solar_gard_db");
		LAPIDBRegister.getInstance().register(App.getContext(), "solar_gard_db", facade);
	}

	/**
	 * Puts the saved facade back under the same name.
	 */
	private static void restoreDatabaseFacade() {
		LAPIDBRegister.getInstance().unregister("solar_gard_db");
		LAPIDBRegister.getInstance().register(App.getContext(), "solar_gard_db", dbBackup);
	}
	
}
