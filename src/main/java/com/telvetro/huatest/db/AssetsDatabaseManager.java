/*
 * Opens read-only SQLite databases that ship as assets, copying each one into the app's database
 * folder on first use. initManager must run before getManager returns non-null. getDatabase then
 * checks for the target file and copies it through a temporary file before opening it.
 */
package com.telvetro.huatest.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Read-only databases shipped in assets: copied once into the app's databases folder.
 */
public class AssetsDatabaseManager {
    private static AssetsDatabaseManager manager;
    private Context context;

    private AssetsDatabaseManager(Context context) {
        // Keeps the application context, so the static manager does not hold an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Later calls keep the first manager and ignore the context they pass.
     */
    public static void initManager(Context context) {
        if (manager == null) {
            manager = new AssetsDatabaseManager(context);
        }
    }

    public static AssetsDatabaseManager getManager() {
        return manager;
    }

    /**
     * Each call opens a new connection; the caller closes it.
     */
    public SQLiteDatabase getDatabase(String name) throws IOException {
        File file = context.getDatabasePath(name);
        // A file already in place is never copied again, so a changed asset reaches only an
        // install that lacks the file.
        if (!file.exists()) {
            copyAsset(name, file);
        }
        return SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
    }

    private void copyAsset(String name, File file) throws IOException {
        // The copy is written under a .tmp name and renamed at the end, so a copy cut off midway
        // leaves no file at the real name and the next call copies again.
        File tmp = new File(file.getPath() + ".tmp");
        file.getParentFile().mkdirs();
        InputStream in = context.getAssets().open(name);
        OutputStream out = new FileOutputStream(tmp);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        tmp.renameTo(file);
    }
}
