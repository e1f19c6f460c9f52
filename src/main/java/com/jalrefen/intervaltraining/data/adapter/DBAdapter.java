package com.jalrefen.intervaltraining.data.adapter;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Owns creation of the shared database file. The other adapters open the same file by name and
 * version through helpers whose onCreate is empty, so tables and default settings exist only if
 * this helper creates the file first.
 */
public class DBAdapter {
    public static final String DATABASE_NAME = "intervalTrainingDB";
    /**
     * Every helper passes this version. Raising it makes SQLiteOpenHelper call onUpgrade, and
     * every onUpgrade here is empty.
     */
    public static final int DATABASE_VERSION = 1;
    private static final String CREATE_TABLE_SETTING =
            "CREATE TABLE setting (" +
                    "setting_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "name TEXT," +
                    "value TEXT" +
                    ");";
    private static final String CREATE_TABLE_PARTICIPANT =
            "CREATE TABLE participant (" +
                    "participant_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "first_name TEXT," +
                    "last_name TEXT," +
                    "date_of_birth INTEGER" +
                    ");";
    /**
     * Nothing here turns on SQLite foreign key enforcement, so history rows stay after their
     * participant is deleted unless removed separately, as ParticipantDBAdapter.deleteParticipant
     * does.
     */
    private static final String CREATE_TABLE_HISTORY =
            "CREATE TABLE history (" +
                    "history_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "participant_id INTEGER," +
                    "distance NUMERIC," +
                    "laps INTEGER," +
                    "duration NUMERIC," +
                    "date INTEGER," +
                    "FOREIGN KEY(participant_id) REFERENCES participant(participant_id)" +
                    ");";
    /**
     * Settings are name/value pairs stored as TEXT, so numeric defaults are read back as strings.
     */
    private static final String CREATE_INITIAL_SETTING1 =
            "INSERT INTO setting(name, value) VALUES('sound','beep')";
    private static final String CREATE_INITIAL_SETTING2 =
            "INSERT INTO setting(name, value) VALUES('interval','10')";
    private static final String CREATE_INITIAL_SETTING3 =
            "INSERT INTO setting(name, value) VALUES('distance','10')";
    private static final String CREATE_INITIAL_SETTING4 =
            "INSERT INTO setting(name, value) VALUES('decrement','10')";
    private static final String CREATE_INITIAL_SETTING5 =
            "INSERT INTO setting(name, value) VALUES('primary_color','-12627531')";
    private static final String CREATE_INITIAL_SETTING6 =
            "INSERT INTO setting(name, value) VALUES('dark_color','-13022813')";
    private final Context context;
    private DatabaseHelper DBHelper;
    private SQLiteDatabase db;

    public DBAdapter(Context ctx) {
        this.context = ctx;
        DBHelper = new DatabaseHelper(context);
    }

    /**
     * getWritableDatabase creates the file and runs onCreate when the file does not exist yet.
     */
    public DBAdapter open() throws SQLException {
        db = DBHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        DBHelper.close();
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            // Runs only when the file is first created. The tables must exist before the setting
            // inserts below.
            db.execSQL(CREATE_TABLE_SETTING);
            db.execSQL(CREATE_TABLE_PARTICIPANT);
            db.execSQL(CREATE_TABLE_HISTORY);
            db.execSQL(CREATE_INITIAL_SETTING1);
            db.execSQL(CREATE_INITIAL_SETTING2);
            db.execSQL(CREATE_INITIAL_SETTING3);
            db.execSQL(CREATE_INITIAL_SETTING4);
            db.execSQL(CREATE_INITIAL_SETTING5);
            db.execSQL(CREATE_INITIAL_SETTING6);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

}
