package com.jalrefen.intervaltraining.data.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalrefen.intervaltraining.data.model.History;
import com.jalrefen.intervaltraining.data.model.Participant;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reads and writes history rows in the file created by DBAdapter. Every query uses sqLiteDatabase,
 * which is null until open() is called.
 */
public class HistoryDBAdapter {
    public static final String DATABASE_TABLE = "history";
    public static final String HISTORY_ID = "history_id";
    public static final String PARTICIPANT_ID = "participant_id";
    public static final String DISTANCE = "distance";
    public static final String LAPS = "laps";
    public static final String DURATION = "duration";
    public static final String DATE = "date";
    private final Context context;
    private DatabaseHelper databaseHelper;
    private SQLiteDatabase sqLiteDatabase;
    private ParticipantDBAdapter participantDBAdapter;


    /**
     * Opens a ParticipantDBAdapter right away so each history read can attach its Participant.
     * close() releases both connections.
     */
    public HistoryDBAdapter(Context ctx) {
        this.context = ctx;
        participantDBAdapter = new ParticipantDBAdapter(context);
        participantDBAdapter.open();
    }

    public HistoryDBAdapter open() throws SQLException {
        databaseHelper = new DatabaseHelper(context);
        sqLiteDatabase = databaseHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        participantDBAdapter.close();
        databaseHelper.close();
    }

    public void addHistory(History history) {
        SQLiteDatabase db = this.sqLiteDatabase;
        ContentValues values = new ContentValues();
        values.put(PARTICIPANT_ID, history.getParticipant().getParticipantId());
        values.put(DISTANCE, history.getDistance());
        values.put(LAPS, history.getLaps());
        values.put(DURATION, history.getDuration());
        // Stores whole seconds since the epoch as text and drops the milliseconds. For example,
        // 1,500,999 ms is stored as "1500" and read back as 1,500,000 ms.
        values.put(DATE, Long.toString(history.getDate().getTime() / 1000));

        db.insert(DATABASE_TABLE, null, values);
    }

    public History getHistory(int id) {
        SQLiteDatabase db = this.sqLiteDatabase;

        Cursor cursor = db.query(DATABASE_TABLE, new String[]{HISTORY_ID,
                        PARTICIPANT_ID, DISTANCE, LAPS, DURATION, DATE}, HISTORY_ID + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);

        // The id must exist. With no matching row, moveToFirst returns false and the reads below
        // throw.
        if (cursor != null)
            cursor.moveToFirst();

        // The indices follow the projection order: id, participant, distance, laps, duration,
        // date.
        History history = new History(cursor.getInt(0),
                participantDBAdapter.getParticipant(cursor.getInt(1)),
                cursor.getDouble(2),
                cursor.getInt(3),
                cursor.getDouble(4),
                stringToDate(cursor.getString(5)));
        cursor.close();

        return history;
    }

    /**
     * Runs one extra participant query for every history row returned.
     */
    public List<History> getHistoryByParicipant(Participant participant) {
        SQLiteDatabase db = this.sqLiteDatabase;

        Cursor cursor = db.query(DATABASE_TABLE, new String[]{HISTORY_ID,
                        PARTICIPANT_ID, DISTANCE, LAPS, DURATION, DATE}, PARTICIPANT_ID + "=?",
                new String[]{String.valueOf(participant.getParticipantId())}, null, null, null, null);


        List<History> historyList = new ArrayList<History>();
        // With no matches, this returns an empty list, not null.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                History history = new History();
                history.setHistoryId(Integer.parseInt(cursor.getString(0)));
                history.setParticipant(participantDBAdapter.getParticipant(cursor.getInt(1)));
                history.setDistance(cursor.getDouble(2));
                history.setLaps(cursor.getInt(3));
                history.setDuration(cursor.getDouble(4));
                history.setDate(stringToDate(cursor.getString(5)));

                historyList.add(history);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return historyList;
    }

    public List<History> getAllHistorys() {
        List<History> historyList = new ArrayList<History>();
        // SELECT * makes indices 0 to 5 depend on the column order declared in DBAdapter. Rows
        // come back with the most laps first.
        String selectQuery = "SELECT  * FROM " + DATABASE_TABLE + " ORDER BY LAPS DESC";

        Cursor cursor = this.sqLiteDatabase.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                History history = new History();
                history.setHistoryId(Integer.parseInt(cursor.getString(0)));
                history.setParticipant(participantDBAdapter.getParticipant(cursor.getInt(1)));
                history.setDistance(cursor.getDouble(2));
                history.setLaps(cursor.getInt(3));
                history.setDuration(cursor.getDouble(4));
                history.setDate(stringToDate(cursor.getString(5)));

                historyList.add(history);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return historyList;
    }

    public int updateHistory(History history) {
        SQLiteDatabase db = this.sqLiteDatabase;

        ContentValues values = new ContentValues();
        values.put(PARTICIPANT_ID, history.getParticipant().getParticipantId());
        values.put(DISTANCE, history.getDistance());
        values.put(LAPS, history.getLaps());
        values.put(DURATION, history.getDuration());
        values.put(DATE, Long.toString(history.getDate().getTime() / 1000));

        return db.update(DATABASE_TABLE, values, HISTORY_ID + " = ?",
                new String[]{String.valueOf(history.getHistoryId())});
    }

    /**
     * Returns true only when a row with this history id was removed.
     */
    public boolean deleteHistory(History history) {
        SQLiteDatabase db = this.sqLiteDatabase;
        int result = db.delete(DATABASE_TABLE, HISTORY_ID + " = ?",
                new String[]{String.valueOf(history.getHistoryId())});

        return result > 0;
    }

    /**
     * ParticipantDBAdapter calls this before deleting the participant row. Returns false when the
     * participant had no history.
     */
    public boolean deleteHistoryByParticipantId(int participantId) {
        SQLiteDatabase db = this.sqLiteDatabase;
        int result = db.delete(DATABASE_TABLE, PARTICIPANT_ID + " = ?",
                new String[]{String.valueOf(participantId)});
        return result > 0;
    }

    /**
     * Counts rows by loading a full cursor, not by using COUNT(*).
     */
    public int getHistorysCount() {
        String countQuery = "SELECT  * FROM " + DATABASE_TABLE;

        Cursor cursor = this.sqLiteDatabase.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        return count;
    }

    /**
     * Reverses the seconds encoding, for example "1500" becomes 1,500,000 ms. Null or non-numeric
     * text throws NumberFormatException.
     */
    private Date stringToDate(String stringDate) {
        Long unixTimestamp = Long.valueOf(stringDate);
        Date date = new java.util.Date(unixTimestamp * 1000);
        return date;
    }

    /**
     * Only opens the existing file. The empty onCreate means no tables are created through this
     * helper.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DBAdapter.DATABASE_NAME, null, DBAdapter.DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

}
