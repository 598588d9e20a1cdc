/*
 * Builds an ACTION_SEND intent through Builder, carrying either a picture from a file path or a
 * fixed text message, and shows it in the system chooser titled 分享到. The Builder's context is
 * stored in the result and later starts the chooser.
 */
package com.telvetro.huatest.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Shares a picture or the app link through the system share chooser.
 */
public class ShareDialog {
    private final Context context;
    private final Intent intent;

    private ShareDialog(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    public void show() {
        // The intent carries no FLAG_ACTIVITY_NEW_TASK, so context should be an Activity.
        context.startActivity(Intent.createChooser(intent, "分享到"));
    }

    public static class Builder {
        private final Context context;
        private String url;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * Shares the picture at the url path.
         */
        public ShareDialog create() {
            // url is a file path, not a web address. setUrl must be called first, and the file
            // must lie under a path the app's FileProvider shares, or getUriForFile throws
            // IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(url));
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Lets the receiving app read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return new ShareDialog(context, intent);
        }

        /**
         * Ignores url and shares a fixed subject and a promotional text that includes a link.
         */
        public ShareDialog appshare() {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
            intent.putExtra(Intent.EXTRA_TEXT, "装裱、挂轴、拼图，给照片配上画框：http://app.example");
            return new ShareDialog(context, intent);
        }
    }
}
