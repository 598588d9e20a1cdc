/*
 * Loads, resizes, crops, watermarks and converts picture files and bitmaps through static calls
 * that share no state. getFileToPhotos decodes a file at a reduced sample size, scales it to a
 * maximum width and saves it as a PNG under a path from CacheFileUtils. Both cropImageUri calls
 * end in the system crop activity, whose result reaches the caller's onActivityResult under
 * requestCode. The two public wateradd overloads load a mark from a resource or from a file, and
 * both draw it through one private method onto a mutable copy.
 */
package com.telvetro.huatest.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture helpers: scaled copies, the system crop, gallery scan, watermarks and PNG to JPG.
 */
public class BitmapUtil {

    /**
     * Writes a PNG copy of the picture at most maxWidth wide (unless keepSize) into the photos
     * folder and returns its path.
     */
    public static String getFileToPhotos(String path, boolean deleteSource, boolean keepSize, int maxWidth) {
        // The first pass reads only the dimensions into outWidth and outHeight, without allocating
        // pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size while halving once more would still leave the width at least
        // maxWidth, so the decode never comes out narrower than maxWidth: 4000 wide with maxWidth
        // 1000 stops at 4 (4000/8 = 500 is too small), and 3000 wide stops at 2.
        while (!keepSize && options.outWidth / (options.inSampleSize * 2) >= maxWidth) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // The power-of-two decode can still be wider, e.g. 1500 in the 3000 case; it is then
        // scaled to exactly maxWidth with the height kept in proportion, h*1000/1500.
        if (!keepSize && bitmap.getWidth() > maxWidth) {
            bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, bitmap.getHeight() * maxWidth / bitmap.getWidth(), true);
        }
        // nanoTime gives each copy its own file name.
        String out = CacheFileUtils.getPhotosPath(System.nanoTime() + ".png");
        CacheFileUtils.saveBitmapToSdcard(out, bitmap);
        if (deleteSource) {
            // The source is removed only after the copy has been written.
            new File(path).delete();
        }
        return out;
    }

    public static void cropImageUri(Activity activity, String path, int outputX, int outputY, int requestCode, String out) {
        File file = new File(path);
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file)
                : Uri.fromFile(file);
        cropImageUri(activity, uri, outputX, outputY, requestCode, out);
    }

    /**
     * Starts the system crop on uri; the cropped picture is written to the file out.
     */
    public static void cropImageUri(Activity activity, Uri uri, int outputX, int outputY, int requestCode, String out) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // The crop app needs read access to the input URI, and write access when it is a content
        // URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // Aspect 1:1 forces a square crop, which is then scaled to outputX by outputY.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        // With return-data false, the crop is written to the EXTRA_OUTPUT file instead of coming
        // back as a bitmap inside the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(out)));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Asks the media scanner to add the picture named fileName in the SD image folder.
     */
    public static void galleryAddPic(Context context, String fileName) {
        // The file must already exist under the SD image path; the broadcast only asks the scanner
        // to index it so that it appears in the gallery.
        File file = new File(CacheFileUtils.getSDImagePath(fileName));
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    public static Bitmap wateradd(Bitmap src, int resId, int width, int position, Context context) {
        return wateradd(src, context.getResources().getDrawable(resId), width, position);
    }

    public static Bitmap wateradd(Bitmap src, String path, int width, int position, Context context) {
        // The file is decoded at full size and wrapped with the app's resources, so the mark's
        // intrinsic size follows the screen density.
        return wateradd(src, new BitmapDrawable(context.getResources(), BitmapFactory.decodeFile(path)), width, position);
    }

    /**
     * Draws mark width pixels wide on a copy of src. Position 0-8 runs over a 3x3 grid: 0 top
     * left, 4 centre, 8 bottom right.
     */
    private static Bitmap wateradd(Bitmap src, Drawable mark, int width, int position) {
        // src itself is left untouched; drawing happens on a mutable ARGB_8888 copy.
        Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
        // The height keeps the mark's aspect ratio; a mark with no intrinsic width, such as a
        // plain colour, is drawn square.
        int height = mark.getIntrinsicWidth() > 0 ? width * mark.getIntrinsicHeight() / mark.getIntrinsicWidth() : width;
        // Padding is 1/50 of the picture width on every side. position % 3 picks the column and
        // position / 3 the row, each mapped to none, half or all of the free space. For a 1000x800
        // picture, a mark 200 wide and 100 high, and position 5: pad is 20, x = 20 + 760*2/2 = 780
        // and y = 20 + 660*1/2 = 350. The mark therefore ends 20 pixels from the right edge and is
        // centred vertically.
        int pad = src.getWidth() / 50;
        int x = pad + (src.getWidth() - width - 2 * pad) * (position % 3) / 2;
        int y = pad + (src.getHeight() - height - 2 * pad) * (position / 3) / 2;
        mark.setBounds(x, y, x + width, y + height);
        mark.draw(new Canvas(out));
        return out;
    }

    /**
     * Writes a JPG beside the PNG (transparent parts white) and returns its path.
     */
    public static String ConvertPNGtoJPG(String path) {
        Bitmap png = BitmapFactory.decodeFile(path);
        // JPEG has no alpha, so the PNG is drawn over white on a new bitmap; otherwise transparent
        // pixels would not come out white.
        Bitmap jpg = Bitmap.createBitmap(png.getWidth(), png.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(jpg);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(png, 0, 0, null);
        // The path must contain a dot; the text after the last dot is replaced, so a/b.png becomes
        // a/b.jpg.
        String out = path.substring(0, path.lastIndexOf('.')) + ".jpg";
        try {
            FileOutputStream fos = new FileOutputStream(out);
            jpg.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (IOException e) {
            // On a write failure, the caller gets the original PNG path back.
            return path;
        }
        return out;
    }
}
