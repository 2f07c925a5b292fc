/*
 * A ContentProvider registered under the MediaStore authority and backed by an in-memory SQLite
 * images table. Tests call install, then fill the table with addImage. The app's queries pass
 * straight through to that table, and writes through the provider throw.
 */
package com.valvitix.birthdayphotopostercollage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;

/** Stands in for the device's MediaStore in tests: an images table the test fills itself. */
public class FakeMediaStore extends ContentProvider {
    /**
     * Set in onCreate, which setupContentProvider calls before install returns.
     */
    private SQLiteDatabase db;

    /** Registers the provider for the media authority and returns it. */
    static FakeMediaStore install() {
        return Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    void addImage(File file, String mimeType, long dateAdded) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        // Inserts straight into the table, because the provider's own insert throws.
        db.insert("images", null, values);
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so each provider starts empty.
        db = SQLiteDatabase.create(null);
        // The column names are the values of the MediaStore constants used in addImage.
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, mime_type TEXT, date_added INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The uri is ignored, so every uri reads the same images table, with no grouping or having
        // clause.
        return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Rows come only from addImage, and the app may not write.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
