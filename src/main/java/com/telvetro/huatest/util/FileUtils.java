/*
 * Renders a PuzzleView into a PNG file and reports the outcome through Callback, calling exactly
 * one of onSuccess or onFailed on the calling thread.
 */
package com.telvetro.huatest.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.xiaopo.flying.puzzle.PuzzleView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * 把拼图画成PNG写到file, 结果交给callback
     */
    public static void savePuzzle(PuzzleView puzzleView, File file, int quality, Callback callback) {
        boolean saved = false;
        // A view that has not been laid out has zero size; it is reported as a failure without
        // touching the file.
        if (puzzleView.getWidth() > 0 && puzzleView.getHeight() > 0) {
            // Clears the selection so its highlight is not drawn into the image.
            puzzleView.clearSelected();
            Bitmap bitmap = Bitmap.createBitmap(puzzleView.getWidth(), puzzleView.getHeight(), Bitmap.Config.ARGB_8888);
            puzzleView.draw(new Canvas(bitmap));
            try {
                FileOutputStream out = new FileOutputStream(file);
                // compress returns false if encoding fails; PNG is lossless, so quality has no
                // effect on the output.
                saved = bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
                out.close();
            } catch (IOException e) {
                saved = false;
            }
        }
        if (saved) {
            callback.onSuccess();
        } else {
            callback.onFailed();
        }
    }
}
