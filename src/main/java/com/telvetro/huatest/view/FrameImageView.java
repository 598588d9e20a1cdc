/*
 * setmPic decodes the photo and stores the frame, paper and margin; each update method changes
 * some of these. Every setter recomposes by drawing a new bitmap and showing it, and getmFinalPic
 * returns the last one composed. setmPic must come before any update, because draw reads the photo
 * and both ChooseVO objects. Every asset is decoded afresh on each draw.
 */
package com.telvetro.huatest.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telvetro.huatest.entity.ChooseVO;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the photo on the chosen paper, with the chosen margin, inside the chosen frame. The frame
 * is built from the ChooseVO's asset pieces: four corners and four edges tiled along the sides.
 */
public class FrameImageView extends ImageView {
    /**
     * The source photo at its full decoded size.
     */
    protected Bitmap mPic;
    protected ChooseVO mFrame;
    protected ChooseVO mPaper;
    /**
     * Margin, in twentieths of the photo's shorter side.
     */
    protected int mPaperWidth;
    /**
     * The last composed result, replaced on each recompose.
     */
    private Bitmap mFinalPic;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public FrameImageView(Context context) {
        super(context);
    }

    public FrameImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmPic(String path, ChooseVO frame, ChooseVO paper, int paperWidth) {
        // Decoded at full size; a path that fails to decode leaves mPic null.
        mPic = BitmapFactory.decodeFile(path);
        mFrame = frame;
        mPaper = paper;
        mPaperWidth = paperWidth;
        compose();
    }

    public void updateFrame(ChooseVO frame, ChooseVO paper) {
        mFrame = frame;
        mPaper = paper;
        compose();
    }

    public void updatePaper(ChooseVO paper) {
        mPaper = paper;
        compose();
    }

    public void updatePaperWidth(int paperWidth) {
        mPaperWidth = paperWidth;
        compose();
    }

    public Bitmap getmFinalPic() {
        return mFinalPic;
    }

    private void compose() {
        mFinalPic = draw();
        setImageBitmap(mFinalPic);
    }

    /**
     * The margin is paperWidth twentieths of the photo's shorter side, the frame an eighth of it.
     */
    protected Bitmap draw() {
        int w = mPic.getWidth();
        int h = mPic.getHeight();
        // Example: an 800x600 photo with paperWidth 2 gives m = 2*600/20 = 60 and t = 600/8 = 75,
        // so the output is 1070x870 and the photo sits at (135, 135).
        int m = mPaperWidth * Math.min(w, h) / 20;
        // At least 1 pixel, so very small photos still get a frame.
        int t = Math.max(1, Math.min(w, h) / 8);
        int fw = w + 2 * (m + t);
        int fh = h + 2 * (m + t);
        Bitmap out = Bitmap.createBitmap(fw, fh, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // The paper is tiled at its own size under the whole area inside the frame band, margin
        // included.
        tile(canvas, asset(mPaper.getPaperColorResource()), new Rect(t, t, fw - t, fh - t), 1);
        canvas.drawBitmap(mPic, t + m, t + m, paint);
        // Edges are drawn before the corners so that the corners cover the edge ends.
        edge(canvas, mFrame.getFrameResource_top(), new Rect(t, 0, fw - t, t), true);
        edge(canvas, mFrame.getFrameResource_bottom(), new Rect(t, fh - t, fw - t, fh), true);
        edge(canvas, mFrame.getFrameResource_left(), new Rect(0, t, t, fh - t), false);
        edge(canvas, mFrame.getFrameResource_right(), new Rect(fw - t, t, fw, fh - t), false);
        piece(canvas, mFrame.getFrameResource_left_top(), new Rect(0, 0, t, t));
        piece(canvas, mFrame.getFrameResource_right_top(), new Rect(fw - t, 0, fw, t));
        piece(canvas, mFrame.getFrameResource_right_bottom(), new Rect(fw - t, fh - t, fw, fh));
        piece(canvas, mFrame.getFrameResource_left_bottom(), new Rect(0, fh - t, t, fh));
        return out;
    }

    protected Bitmap asset(String name) {
        try {
            InputStream in = getContext().getAssets().open(name);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (IOException e) {
            // A missing or unreadable asset fails with an exception that carries its name.
            throw new IllegalStateException(name, e);
        }
    }

    /**
     * Stretches the asset over rect.
     */
    protected void piece(Canvas canvas, String name, Rect rect) {
        canvas.drawBitmap(asset(name), null, rect, paint);
    }

    /**
     * Repeats the asset along rect, scaled so its thickness fills the rect's height (horizontal)
     * or width.
     */
    protected void edge(Canvas canvas, String name, Rect rect, boolean horizontal) {
        Bitmap bitmap = asset(name);
        // Example: a top edge t = 75 high, drawn from an asset 30 pixels high, scales by 2.5, so
        // the pattern repeats every 2.5 asset widths along the rect.
        float scale = horizontal ? (float) rect.height() / bitmap.getHeight() : (float) rect.width() / bitmap.getWidth();
        tile(canvas, bitmap, rect, scale);
    }

    protected void tile(Canvas canvas, Bitmap bitmap, Rect rect, float scale) {
        Matrix matrix = new Matrix();
        // Scaling first and then translating makes the tile pattern start at the rect's corner
        // instead of at the canvas origin.
        matrix.setScale(scale, scale);
        matrix.postTranslate(rect.left, rect.top);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        shader.setLocalMatrix(matrix);
        Paint tilePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        tilePaint.setShader(shader);
        // Only rect is painted; the REPEAT shader fills it with copies of the bitmap.
        canvas.drawRect(rect, tilePaint);
    }
}
