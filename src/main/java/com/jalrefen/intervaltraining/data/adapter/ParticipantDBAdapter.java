package com.jalrefen.intervaltraining.data.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalrefen.intervaltraining.data.model.Participant;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reads and writes participant rows. HistoryDBAdapter keeps one of these open to resolve
 * participant ids.
 */
public class ParticipantDBAdapter {
    public static final String DATABASE_TABLE = "participant";
    public static final String PARTICIPANT_ID = "participant_id";
    public static final String FIRST_NAME = "first_name";
    public static final String LAST_NAME = "last_name";
    public static final String DATE_OF_BIRTH = "date_of_birth";
    private final Context context;
    private DatabaseHelper databaseHelper;
    private SQLiteDatabase sqLiteDatabase;
    private HistoryDBAdapter historyDBAdapter;

    /**
     * Does not open the database. open() must be called before any other method.
     */
    public ParticipantDBAdapter(Context ctx) {
        this.context = ctx;
    }

    public ParticipantDBAdapter open() throws SQLException {
        databaseHelper = new DatabaseHelper(context);
        sqLiteDatabase = databaseHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        databaseHelper.close();
    }

    public void addParticipant(Participant participant) {
        SQLiteDatabase db = this.sqLiteDatabase;
        ContentValues values = new ContentValues();
        values.put(FIRST_NAME, participant.getFirstName());
        values.put(LAST_NAME, participant.getLastName());
        // Date of birth is stored as whole seconds since the epoch, with the milliseconds
        // truncated.
        values.put(DATE_OF_BIRTH, Long.toString(participant.getDateOfBirth().getTime() / 1000));

        db.insert(DATABASE_TABLE, null, values);
    }

    public Participant getParticipant(int id) {
        SQLiteDatabase db = this.sqLiteDatabase;

        Cursor cursor = db.query(DATABASE_TABLE, new String[]{PARTICIPANT_ID,
                        FIRST_NAME, LAST_NAME, DATE_OF_BIRTH}, PARTICIPANT_ID + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);

        // The id must exist. Without a row, the reads below throw.
        if (cursor != null)
            cursor.moveToFirst();

        Participant participant = new Participant(Integer.parseInt(cursor.getString(0)),
                cursor.getString(1), cursor.getString(2), stringToDate(cursor.getString(3)));
        cursor.close();

        return participant;
    }

    public List<Participant> getAllParticipants() {
        List<Participant> participantList = new ArrayList<Participant>();
        // SELECT * ties indices 0 to 3 to the declared order: participant_id, first_name,
        // last_name, date_of_birth.
        String selectQuery = "SELECT  * FROM " + DATABASE_TABLE;

        Cursor cursor = this.sqLiteDatabase.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                Participant participant = new Participant();
                participant.setParticipantId(Integer.parseInt(cursor.getString(0)));
                participant.setFirstName(cursor.getString(1));
                participant.setLastName(cursor.getString(2));
                participant.setDateOfBirth(stringToDate(cursor.getString(3)));

                participantList.add(participant);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return participantList;
    }

    public int updateParticipant(Participant participant) {
        SQLiteDatabase db = this.sqLiteDatabase;

        ContentValues values = new ContentValues();
        values.put(FIRST_NAME, participant.getFirstName());
        values.put(LAST_NAME, participant.getLastName());
        values.put(DATE_OF_BIRTH, Long.toString(participant.getDateOfBirth().getTime() / 1000));

        return db.update(DATABASE_TABLE, values, PARTICIPANT_ID + " = ?",
                new String[]{String.valueOf(participant.getParticipantId())});
    }

    /**
     * Removes the participant's history first because the foreign key is not enforced. The
     * temporary HistoryDBAdapter opens, and then closes, a second ParticipantDBAdapter. The return
     * value reflects only the participant delete.
     */
    public boolean deleteParticipant(Participant participant) {
        historyDBAdapter = new HistoryDBAdapter(context);
        historyDBAdapter.open();
        historyDBAdapter.deleteHistoryByParticipantId(participant.getParticipantId());
        historyDBAdapter.close();

        SQLiteDatabase db = this.sqLiteDatabase;
        int result = db.delete(DATABASE_TABLE, PARTICIPANT_ID + " = ?",
                new String[]{String.valueOf(participant.getParticipantId())});

        return result > 0;
    }

    public int getParticipantsCount() {
        String countQuery = "SELECT  * FROM " + DATABASE_TABLE;

        Cursor cursor = this.sqLiteDatabase.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        return count;
    }

    /**
     * Inverse of the seconds encoding used on write. Throws NumberFormatException on null or
     * non-numeric text.
     */
    private Date stringToDate(String stringDate) {
        Long unixTimestamp = Long.valueOf(stringDate);
        Date date = new java.util.Date(unixTimestamp * 1000);
        return date;
    }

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
