/*
 * Wraps one SQLite file per instance and reads it through the db field, which one of the open
 * methods must set before any query, or the query throws NullPointerException. The flag set by the
 * chosen constructor decides which table onCreate makes in a new file.
 */
package com.raldetra.mandmdemo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Either the downloaded messages database (opened by its path, empty until one is downloaded) or
 * the app's default database, versioned by the app's version code, which holds the registration
 * status.
 */
public class MySQLiteHelper extends SQLiteOpenHelper {
    private final boolean downloaded;
    private SQLiteDatabase db;

    public MySQLiteHelper(Context context, String path) {
        // A name without a folder resolves inside the app's databases folder, the same file
        // MessageOps writes for DB_PATH.
        super(context, path, null, 1);
        downloaded = true;
    }

    public MySQLiteHelper(Context context, int verCode) {
        super(context, "default.db", null, verCode);
        downloaded = false;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(downloaded
                ? "CREATE TABLE IF NOT EXISTS messages (id INTEGER PRIMARY KEY, message TEXT, date TEXT, important INTEGER)"
                : "CREATE TABLE IF NOT EXISTS registration (status TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void openDownloadedDatabase(MySQLiteHelper helper) {
        // Borrows another helper's database for this helper's queries; closing this helper does
        // not close that one.
        db = helper.getWritableDatabase();
    }

    public void openDefaultDatabase() {
        db = getWritableDatabase();
    }

    public void closeDefaultDatabase() {
        close();
    }

    /** The stored registration status, or null when none is stored. */
    public String getRegStatus() {
        try (Cursor c = db.rawQuery("SELECT status FROM registration", null)) {
            // Only the first row counts; an empty table gives null.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    public ArrayList<MessageModel> getMessages() {
        return query("1", null);
    }

    public ArrayList<MessageModel> getImpMessages() {
        return query("important = 1", null);
    }

    /** The messages of one day, given as MM/dd/yyyy. */
    public ArrayList<MessageModel> getMessagesByDate(String date) {
        return query("date = ?", new String[]{date});
    }

    private ArrayList<MessageModel> query(String where, String[] args) {
        ArrayList<MessageModel> list = new ArrayList<>();
        // The where clause is always one of this class's fixed strings, with the date passed as a
        // bound argument; ORDER BY id keeps insertion order.
        try (Cursor c = db.rawQuery("SELECT message, date, important FROM messages WHERE " + where + " ORDER BY id", args)) {
            while (c.moveToNext()) {
                // Any stored importance other than 1 reads as not important.
                list.add(new MessageModel(c.getString(0), c.getString(1), c.getInt(2) == 1));
            }
        }
        return list;
    }
}
