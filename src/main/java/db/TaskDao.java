/*
 * Keeps each download task as one row of a SQLite table, keyed by the item's uniqueName. Scalar
 * fields map to columns, and the downloadInfo object is stored as a Java-serialized BLOB. register
 * writes a row and getDownloadTasks reads all rows back. The database is created at version 1 with
 * the table made in onCreate.
 */
package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import downloader.DownloadItem;

/**
 * The download records, one row per task tag.
 */
public class TaskDao extends SQLiteOpenHelper {
    private static final String TABLE = "download";

    public TaskDao(Context context) {
        super(context, "torrono_download.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // tag is the primary key, which register relies on to replace an existing row rather than
        // add a second one.
        db.execSQL("CREATE TABLE " + TABLE + " (tag TEXT PRIMARY KEY, url TEXT, dir TEXT, fileName TEXT,"
                + " filePath TEXT, name TEXT, status INTEGER, progress REAL, currentSize INTEGER,"
                + " totalSize INTEGER, downloadInfo BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void delete(String whereClause, String[] whereArgs) {
        // A null where clause deletes every row.
        getWritableDatabase().delete(TABLE, whereClause, whereArgs);
    }

    /**
     * Inserts the item's record or replaces the one with its tag.
     */
    public void register(DownloadItem item) {
        ContentValues values = new ContentValues();
        values.put("tag", item.uniqueName);
        values.put("url", item.url);
        values.put("dir", item.dir);
        values.put("fileName", item.fileName);
        values.put("filePath", item.filePath);
        values.put("name", item.name);
        values.put("status", item.status);
        values.put("progress", item.progress);
        values.put("currentSize", item.currentSize);
        values.put("totalSize", item.totalSize);
        values.put("downloadInfo", toBytes(item.downloadInfo));
        // CONFLICT_REPLACE deletes the row with the same tag and inserts this one, so saving the
        // same task twice leaves one row.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public ArrayList<DownloadItem> getDownloadTasks() {
        ArrayList<DownloadItem> items = new ArrayList<>();
        // No selection or order is given, so every row comes back in whatever order SQLite
        // returns.
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                DownloadItem item = new DownloadItem();
                // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing.
                item.uniqueName = cursor.getString(cursor.getColumnIndexOrThrow("tag"));
                item.url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
                item.dir = cursor.getString(cursor.getColumnIndexOrThrow("dir"));
                item.fileName = cursor.getString(cursor.getColumnIndexOrThrow("fileName"));
                item.filePath = cursor.getString(cursor.getColumnIndexOrThrow("filePath"));
                item.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                item.status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                item.progress = cursor.getFloat(cursor.getColumnIndexOrThrow("progress"));
                item.currentSize = cursor.getLong(cursor.getColumnIndexOrThrow("currentSize"));
                item.totalSize = cursor.getLong(cursor.getColumnIndexOrThrow("totalSize"));
                // An unreadable blob gives null rather than failing the whole read.
                item.downloadInfo = fromBytes(cursor.getBlob(cursor.getColumnIndexOrThrow("downloadInfo")));
                items.add(item);
            }
        }
        return items;
    }

    private static byte[] toBytes(Serializable value) {
        // A null object is stored as a NULL BLOB, and fromBytes turns it back into null.
        if (value == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        } catch (IOException e) {
            // A value that cannot be serialized is stored as NULL, so its downloadInfo is lost
            // without an error.
            return null;
        }
        return bytes.toByteArray();
    }

    private static Serializable fromBytes(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return (Serializable) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            // Bytes from a class that is no longer present, or corrupt bytes, both read back as
            // null.
            return null;
        }
    }
}
