// Stand-in for the phone's calendar app (content provider of authority com.android.calendar): calendars,
// events and reminders in memory. register() installs it on the host.
package com.zego.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Tables "calendars", "events", "reminders": each row is the values inserted plus "_id".
 * content://com.android.calendar/TABLE lists or adds rows; TABLE/ID reads, changes or deletes one.
 * Selections are not interpreted (the app filters the rows itself).
 */
public class PhoneCalendar extends ContentProvider {

    public static final String AUTHORITY = "com.android.calendar";

    private static final Map<String, Map<Long, ContentValues>> TABLES = new LinkedHashMap<>();
    private static long lastId;

    /** Installs an empty calendar app on the host (before the app is started). */
    public static void register() {
        synchronized (TABLES) {
            TABLES.clear();
            lastId = 0;
        }
        Robolectric.setupContentProvider(PhoneCalendar.class, AUTHORITY);
    }

    /** The rows of a table, e.g. rows("events"). */
    public static List<ContentValues> rows(String table) {
        synchronized (TABLES) {
            Map<Long, ContentValues> rows = TABLES.get(table);
            List<ContentValues> list = new ArrayList<>();
            if (rows != null) {
                for (ContentValues row : rows.values()) {
                    list.add(new ContentValues(row));
                }
            }
            return list;
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private static Map<Long, ContentValues> table(Uri uri) {
        String name = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        return TABLES.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    private static Long rowId(Uri uri) {
        return uri.getPathSegments().size() > 1 ? Long.valueOf(uri.getPathSegments().get(1)) : null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        synchronized (TABLES) {
            Map<Long, ContentValues> table = table(uri);
            Long id = rowId(uri);
            List<ContentValues> rows = new ArrayList<>();
            for (Map.Entry<Long, ContentValues> e : table.entrySet()) {
                if (id == null || id.equals(e.getKey())) {
                    rows.add(e.getValue());
                }
            }
            Set<String> columns = new LinkedHashSet<>();
            if (projection != null) {
                for (String c : projection) {
                    columns.add(c);
                }
            } else {
                columns.add("_id");
                for (ContentValues row : rows) {
                    columns.addAll(row.keySet());
                }
            }
            MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
            for (ContentValues row : rows) {
                Object[] values = new Object[columns.size()];
                int i = 0;
                for (String c : columns) {
                    values[i++] = row.get(c);
                }
                cursor.addRow(values);
            }
            return cursor;
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        synchronized (TABLES) {
            // Row ids come from one counter shared by every table, so a first calendar gets 1 and
            // a first event then gets 2, unlike the Android calendar provider, whose ids rise per
            // table.
            long id = ++lastId;
            ContentValues row = new ContentValues(values);
            row.put("_id", id);
            table(uri).put(id, row);
            return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        synchronized (TABLES) {
            Map<Long, ContentValues> table = table(uri);
            Long id = rowId(uri);
            // With no row id, every row of the table is removed whatever the selection; the
            // Android calendar provider deletes only matching rows.
            if (id == null) {
                int count = table.size();
                table.clear();
                return count;
            }
            return table.remove(id) != null ? 1 : 0;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        synchronized (TABLES) {
            Map<Long, ContentValues> table = table(uri);
            Long id = rowId(uri);
            int count = 0;
            for (Map.Entry<Long, ContentValues> e : table.entrySet()) {
                // With no row id, every row is changed; the selection is ignored, unlike the
                // Android calendar provider.
                if (id == null || id.equals(e.getKey())) {
                    e.getValue().putAll(values);
                    count++;
                }
            }
            return count;
        }
    }
}
