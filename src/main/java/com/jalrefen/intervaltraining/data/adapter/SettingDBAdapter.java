/*
 * Reads settings by name and updates them by id, through its own SQLiteOpenHelper on the database
 * name and version that DBAdapter defines. Callers open, use and close it, as in new
 * SettingDBAdapter(context).open() and then close(). The query and update methods use the
 * SQLiteDatabase that open stores, so open must run first.
 */
package com.jalrefen.intervaltraining.data.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalrefen.intervaltraining.data.model.Setting;

/**
 * Reads and writes setting rows in the file created by DBAdapter.
 */
public class SettingDBAdapter {
    public static final String DATABASE_TABLE = "setting";
    public static final String SETTING_ID = "setting_id";
    public static final String NAME = "name";
    public static final String VALUE = "value";
    private final Context context;
    private DatabaseHelper databaseHelper;
    private SQLiteDatabase sqLiteDatabase;

    public SettingDBAdapter(Context ctx) {
        this.context = ctx;
    }

    public SettingDBAdapter open() throws SQLException {
        databaseHelper = new DatabaseHelper(context);
        sqLiteDatabase = databaseHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        databaseHelper.close();
    }

    /**
     * The name must exist. Without a row, the reads below throw.
     */
    public Setting getSettingByName(String name) {
        // The column list fixes the cursor order read below: 0 is the id, 1 the name and 2 the
        // value. The name is bound as a ? argument, and if several rows share it, moveToFirst
        // takes the first one.
        Cursor cursor = sqLiteDatabase.query(DATABASE_TABLE, new String[]{SETTING_ID, NAME, VALUE},
                NAME + "=?", new String[]{name}, null, null, null, null);
        cursor.moveToFirst();

        Setting setting = new Setting(cursor.getInt(0), cursor.getString(1), cursor.getString(2));
        cursor.close();

        return setting;
    }

    public int updateSetting(Setting setting) {
        ContentValues values = new ContentValues();
        values.put(NAME, setting.getName());
        values.put(VALUE, setting.getValue());

        // Rewrites the name and value of the row whose id matches, and returns how many rows
        // changed, which is 0 when no row has that id.
        return sqLiteDatabase.update(DATABASE_TABLE, values, SETTING_ID + " = ?",
                new String[]{String.valueOf(setting.getSettingId())});
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DBAdapter.DATABASE_NAME, null, DBAdapter.DATABASE_VERSION);
        }

        /**
         * Creates no table: the setting table is expected to exist in the file already, as the
         * tests ensure by opening DBAdapter before any settings access.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

}
