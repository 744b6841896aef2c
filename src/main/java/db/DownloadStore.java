/*
 * Process-wide TaskDao whose instance is created on first use of DaoHolder. By then,
 * Registry.AppState.instance.application must already be set.
 */
package db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import downloader.DownloadItem;
import registry.Registry;

/**
 * The one download store, opened on the application that TorroNo.initialize was given.
 */
public class DownloadStore extends TaskDao {

    public static class DaoHolder {
        /**
         * The holder class is initialized only when first touched, so the database helper is not
         * built until getInstance or DaoHolder is used.
         */
        public static final DownloadStore dao = new DownloadStore(Registry.AppState.instance.application);
    }

    public DownloadStore(Context context) {
        super(context);
    }

    public static DownloadStore getInstance() {
        return DaoHolder.dao;
    }

    public void saveAll(List<DownloadItem> items) {
        // SQLiteOpenHelper hands back its one open database, so each register call joins this
        // transaction.
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (DownloadItem item : items) {
                // An exception here skips setTransactionSuccessful, and endTransaction then rolls
                // back every item in the batch.
                register(item);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
