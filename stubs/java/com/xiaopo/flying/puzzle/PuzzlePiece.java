// Stand-in for the collage library's PuzzlePiece: one photo laid into an area, with its rotation/flips.
package com.xiaopo.flying.puzzle;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class PuzzlePiece {
    final Bitmap bitmap;
    final String path;
    // rotations and flips, about the photo's centre
    final Matrix matrix = new Matrix();

    PuzzlePiece(Bitmap bitmap, String path) {
        this.bitmap = bitmap;
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
