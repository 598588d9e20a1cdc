package com.telvetro.huatest.task;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a picture into the public Pictures folder, has the media scanner add it, and toasts the
 * result.
 */
public class SaveImageTask extends AsyncTask<String, Void, String> {
    private final Context context;

    public SaveImageTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... params) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File target = new File(dir, new File(params[0]).getName());
        try {
            InputStream in = new FileInputStream(params[0]);
            OutputStream out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
        } catch (IOException e) {
            return null;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
        return target.getPath();
    }

    @Override
    protected void onPostExecute(String path) {
        Toast.makeText(context, path == null ? "保存失败" : "图片已保存到相册：" + path, Toast.LENGTH_SHORT).show();
    }
}
