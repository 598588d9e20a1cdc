// Stand-in for PoiPhoto's PhotoPicker (com.xiaopo.flying.poiphoto): the builder that opens
// PickerActivity for request 94; the result carries "paths" and "photos".
package com.xiaopo.flying.poiphoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import com.xiaopo.flying.poiphoto.ui.PickerActivity;

/**
 * Passes its settings as intent extras to a single grid screen; when no notice is set, a default
 * notice naming maxCount is built.
 */
public class PhotoPicker {

    public static final int REQUEST_CODE = 94;

    private String photoTitle = "选择图片";
    private String maxNotice;
    private int toolbarColor = Color.BLACK;
    private int toolbarTitleColor = Color.WHITE;
    private int statusBarColor = Color.BLACK;
    private int maxCount = 9;

    public static PhotoPicker newInstance() {
        return new PhotoPicker();
    }

    // One grid of all pictures, no album list: the album title is not shown.
    public PhotoPicker setAlbumTitle(String albumTitle) {
        return this;
    }

    public PhotoPicker setPhotoTitle(String photoTitle) {
        this.photoTitle = photoTitle;
        return this;
    }

    public PhotoPicker setToolbarColor(int toolbarColor) {
        this.toolbarColor = toolbarColor;
        return this;
    }

    public PhotoPicker setToolbarTitleColor(int toolbarTitleColor) {
        this.toolbarTitleColor = toolbarTitleColor;
        return this;
    }

    public PhotoPicker setMaxNotice(String maxNotice) {
        this.maxNotice = maxNotice;
        return this;
    }

    public PhotoPicker setStatusBarColor(int statusBarColor) {
        this.statusBarColor = statusBarColor;
        return this;
    }

    public PhotoPicker setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public void pick(Activity activity) {
        Intent intent = new Intent(activity, PickerActivity.class)
                .putExtra("title", photoTitle)
                .putExtra("maxNotice", maxNotice == null ? "最多只能选择" + maxCount + "张" : maxNotice)
                .putExtra("toolbarColor", toolbarColor)
                .putExtra("toolbarTitleColor", toolbarTitleColor)
                .putExtra("statusBarColor", statusBarColor)
                .putExtra("maxCount", maxCount);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
