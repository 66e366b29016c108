/*
 * A fake MediaStore provider for tests. add() fills static per-Uri tables, and query() answers
 * content-resolver queries from them, recording each cursor so allClosed() can later check that
 * the app released them all. install() must run first in each test: it clears both lists and
 * registers the provider under MediaStore.AUTHORITY.
 */
package com.solrorel.vshowapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's media store, for the tests: answers MediaStore's queries with the rows the test adds for the files
 * it made. A selection "column=?" keeps the rows whose column equals the argument.
 */
public class DeviceMediaStore extends ContentProvider {
    /**
     * Rows per content Uri, each a map from column name to value; static so that add(), called on
     * no instance, and the instance Robolectric creates share them.
     */
    private static final Map<Uri, List<Map<String, Object>>> tables = new HashMap<>();
    /**
     * Every cursor query() has returned since install(), empty ones included.
     */
    private static final List<Cursor> given = new ArrayList<>();

    /** Registers the store for MediaStore's authority, empty. */
    public static void install() {
        tables.clear();
        given.clear();
        // Robolectric creates the provider and registers it for the authority, so resolver queries
        // on MediaStore Uris reach query() below.
        Robolectric.buildContentProvider(DeviceMediaStore.class).create(MediaStore.AUTHORITY);
    }

    /** Adds a row for a picture or video file in a folder (bucket); returns its _id. */
    public static String add(Uri table, File file, String bucketId, String bucketName, long duration) {
        Map<String, Object> row = new HashMap<>();
        // Ids count per table: the first row added to a Uri gets "1", the second "2", and another
        // Uri starts again at "1".
        String id = String.valueOf(rows(table).size() + 1);
        row.put(MediaStore.MediaColumns._ID, id);
        row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        row.put(MediaStore.MediaColumns.SIZE, file.length());
        row.put(MediaStore.MediaColumns.BUCKET_ID, bucketId);
        row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, bucketName);
        row.put(MediaStore.MediaColumns.DURATION, duration);
        rows(table).add(row);
        return id;
    }

    /**
     * Creates the list on first use, so a query on a Uri nothing was added to yields an empty
     * cursor rather than failing.
     */
    private static List<Map<String, Object>> rows(Uri table) {
        return tables.computeIfAbsent(table, t -> new ArrayList<>());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // The cursor's columns are exactly the projection, so projection must not be null.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map<String, Object> row : rows(uri)) {
            // "bucket_id=?" becomes the column "bucket_id", compared as text with args[0] only; a
            // long SIZE of 42 matches "42", and a missing column reads as "null". The order
            // argument is never applied.
            if (selection != null && !args[0].equals(String.valueOf(row.get(selection.replace("=?", ""))))) {
                continue;
            }
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // A projected column the row lacks is returned as null.
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        given.add(cursor);
        return cursor;
    }

    /** Whether the app closed every cursor the store gave it since install. */
    public static boolean allClosed() {
        for (Cursor c : given) {
            if (!c.isClosed()) return false;
        }
        return true;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
