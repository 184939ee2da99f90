package com.ixdevex.pengpeng.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Without external storage the camera writes its picture through this provider into the app's
 * own files, as "cameratmp.jpg" in getFilesDir(), where the callers read it back. Registered in
 * the manifest under the authority below.
 */
public class InternalStorageContentProvider extends ContentProvider {

    public static final String TEMP_PHOTO_FILE_NAME = "cameratmp.jpg";

    public static final Uri CONTENT_URI = Uri.parse("content://com.ixdevex.pengpeng.utils.internalstorage/");

    /** The same Uri under the other names the callers use. */
    public static final Uri contentUri = CONTENT_URI;
    public static final Uri a = CONTENT_URI;

    @Override
    public boolean onCreate() {
        try {
            File file = new File(getContext().getFilesDir(), TEMP_PHOTO_FILE_NAME);
            if (!file.exists()) {
                file.createNewFile();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = new File(getContext().getFilesDir(), TEMP_PHOTO_FILE_NAME);
        if (file.exists()) {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
        }
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
