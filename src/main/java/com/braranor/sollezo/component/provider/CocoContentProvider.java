/*
 * Exposes five SQLite tables to other components through Android's ContentProvider interface,
 * mapping each URI path to a table name. Each query, insert, update and delete first re-fetches
 * the database from DatabaseCleaner. If that returns null, the call returns null or 0 without
 * doing anything. Unknown paths throw IllegalArgumentException, except in insert, and database
 * errors are logged and become a null URI or a count of 0. Each database call is tried up to three
 * times, and writes that complete notify observers of the URI.
 */
package com.braranor.sollezo.component.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.braranor.sollezo.component.db.DatabaseCleaner;
import com.braranor.sollezo.CocoApplication;

public class CocoContentProvider extends ContentProvider {
    private static final UriMatcher uriMatcher;
    private SQLiteDatabase database;

    static {
        // The root code is -1, the same value match returns for no match, so the bare authority
        // URI falls into the default cases like any unregistered path.
        uriMatcher = new UriMatcher(-1);
        uriMatcher.addURI("com.braranor.sollezo.component.provider", "opiniontopic", 1);
        uriMatcher.addURI("com.braranor.sollezo.component.provider", "opinionmessage", 2);
        uriMatcher.addURI("com.braranor.sollezo.component.provider", "notification", 3);
        uriMatcher.addURI("com.braranor.sollezo.component.provider", "stickerlist", 4);
        uriMatcher.addURI("com.braranor.sollezo.component.provider", "feedbackreply", 5);
    }

    public CocoContentProvider() {
        this.database = null;
    }

    @Override
    public String getType(Uri uri) {
        // Only exact paths are registered, so a row URI such as .../notification/5 does not match
        // and throws here.
        switch (uriMatcher.match(uri)) {
            case 1:
                return "vnd.android.cursor.dir/vnd.google.opiniontopic";
            case 2:
                return "vnd.android.cursor.dir/vnd.google.opinionmessage";
            case 3:
                return "vnd.android.cursor.dir/vnd.google.notification";
            case 4:
                return "vnd.android.cursor.dir/vnd.google.stickerlist";
            case 5:
                return "vnd.android.cursor.dir/vnd.google.feedbackreply";
            default:
                throw new IllegalArgumentException("get type unknown URI " + uri);
        }
    }

    /**
     * Two table names differ from their paths: stickerlist maps to sticker and feedbackreply to
     * feedback_reply. Unmatched URIs give null, which this class's callers turn into an
     * IllegalArgumentException.
     */
    public static String getTableName(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case 1:
                return "opiniontopic";
            case 2:
                return "opinionmessage";
            case 3:
                return "notification";
            case 4:
                return "sticker";
            case 5:
                return "feedback_reply";
            default:
                return null;
        }
    }

    @Override
    public boolean onCreate() {
        // An existing application context is kept; this only fills it in when none is set.
        if (CocoApplication.getAppContext() == null) {
            CocoApplication.setAppContext(getContext());
        }
        // Returns false when DatabaseCleaner yields no database.
        return openDatabase();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        // Without a database this returns null before the URI is even checked.
        if (openDatabase()) {
            String table = getTableName(uri);
            if (TextUtils.isEmpty(table)) {
                throw new IllegalArgumentException("query unknown URI " + uri);
            }
            // defaultOrder is passed as null, so an empty sortOrder leaves the row order to
            // SQLite.
            cursor = queryTable(table, null, projection, selection, selectionArgs, sortOrder);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        if (openDatabase()) {
            try {
                ContentValues values;
                if (initialValues != null) {
                    // The caller's values are copied, and null becomes an empty set.
                    values = new ContentValues(initialValues);
                } else {
                    values = new ContentValues();
                }
                String table = getTableName(uri);
                if (TextUtils.isEmpty(table)) {
                    throw new IllegalArgumentException("insert unknown URI " + uri);
                }
                // The new row id is appended, e.g. row 7 on .../notification gives
                // .../notification/7, and observers of that row URI are notified.
                uri = ContentUris.withAppendedId(uri, insertRow(table, values));
                notifyUriChanged(uri);
            } catch (SQLiteException e) {
                Log.e("CocoContentProvider", e.getMessage());
                uri = null;
            } catch (Exception e2) {
                Log.e("CocoContentProvider", e2.getMessage());
                uri = null;
            }
        }
        return uri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;
        if (openDatabase()) {
            String table = getTableName(uri);
            if (TextUtils.isEmpty(table)) {
                throw new IllegalArgumentException("update unknown URI " + uri);
            }
            try {
                int updated = updateRows(table, values, selection, selectionArgs);
                // Observers are notified even when zero rows changed; this is skipped only if an
                // exception escapes updateRows.
                notifyUriChanged(uri);
                count = updated;
            } catch (SQLiteException e) {
                Log.e("CocoContentProvider", e.getMessage());
            } catch (Exception e2) {
                Log.e("CocoContentProvider", e2.getMessage());
            }
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        if (openDatabase()) {
            String table = getTableName(uri);
            if (TextUtils.isEmpty(table)) {
                throw new IllegalArgumentException("delete unknown URI " + uri);
            }
            try {
                int deleted = deleteRows(table, selection, selectionArgs);
                // Notifies even when no row matched; a thrown exception skips both the notify and
                // the count.
                notifyUriChanged(uri);
                count = deleted;
            } catch (SQLiteException e) {
                Log.e("CocoContentProvider", e.getMessage());
            } catch (Exception e2) {
                Log.e("CocoContentProvider", e2.getMessage());
            }
        }
        return count;
    }

    private Cursor queryTable(String table, String defaultOrder, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // Up to three attempts; any exception is logged and the loop retries, and null is returned
        // after the third failure.
        for (int i = 0; i < 3; i++) {
            try {
                if (TextUtils.isEmpty(sortOrder)) {
                    sortOrder = defaultOrder;
                }
                qb.setTables(table);
                return qb.query(this.database, projection, selection, selectionArgs, null, null, sortOrder);
            } catch (Exception e) {
                Log.e("CocoContentProvider", e.getMessage());
            }
        }
        return null;
    }

    private long insertRow(String table, ContentValues values) throws Exception {
        long rowID = 0;
        // Retries while the insert throws SQLException or yields a non-positive id; after three
        // such attempts it throws, which insert turns into a null URI.
        for (int i = 0; i < 3; i++) {
            try {
                rowID = this.database.insert(table, null, values);
                if (rowID > 0) {
                    break;
                }
            } catch (SQLException e) {
                Log.e("CocoContentProvider", e.getMessage());
            }
        }
        if (rowID > 0) {
            return rowID;
        }
        throw new Exception("Insert failed");
    }

    private int updateRows(String table, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;
        // The first call that does not throw ends the loop, so a count of 0 is not retried. Only
        // SQLiteException causes another attempt; other exceptions reach update's catch.
        for (int i = 0; i < 3; i++) {
            try {
                count = this.database.update(table, values, selection, selectionArgs);
                break;
            } catch (SQLiteException e) {
                Log.e("CocoContentProvider", e.getMessage());
            }
        }
        return count;
    }

    private int deleteRows(String table, String selection, String[] selectionArgs) {
        int count = 0;
        // As in updateRows, only a thrown SQLiteException is retried, and 0 is returned if all
        // three attempts throw.
        for (int i = 0; i < 3; i++) {
            try {
                count = this.database.delete(table, selection, selectionArgs);
                break;
            } catch (SQLiteException e) {
                Log.e("CocoContentProvider", e.getMessage());
            }
        }
        return count;
    }

    private boolean openDatabase() {
        // Re-read on every call, so this field follows whatever DatabaseCleaner returns now,
        // including null.
        this.database = DatabaseCleaner.getDatabase();
        return this.database != null;
    }

    private void notifyUriChanged(Uri uri) {
        // A null observer means no registered observer of this URI is skipped.
        getContext().getContentResolver().notifyChange(uri, null);
    }
}
