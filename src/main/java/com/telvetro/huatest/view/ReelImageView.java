/*
 * Paints the hanging-scroll frame as one bitmap, with every size taken from a unit of one
 * twentieth of the photo's shorter side. The paper, side strips and bottom band go down first,
 * then the photo with thin lines round it, and last the hanger and the top and bottom rods.
 */
package com.telvetro.huatest.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

/**
 * FrameImageView for a hanging scroll: the photo inside thin lines on the paper, side strips, a
 * bottom band, a top rod with the hanger, and a bottom rod with its two knobs.
 */
public class ReelImageView extends FrameImageView {

    public ReelImageView(Context context) {
        super(context);
    }

    public ReelImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The paper is (paperWidth + 1) twentieths of the photo's shorter side at the sides and below,
     * twice that above.
     */
    @Override
    protected Bitmap draw() {
        int w = mPic.getWidth();
        int h = mPic.getHeight();
        int unit = Math.max(3, Math.min(w, h) / 20);
        int m = (mPaperWidth + 1) * unit;
        int line = unit / 3;
        int rod = 2 * unit;
        int bodyW = w + 2 * (line + m + unit);
        int bodyH = 3 * m + 2 * line + h + unit;
        int fw = bodyW + 2 * rod;
        int left = rod;
        int right = rod + bodyW;
        // The 3 * rod above the body holds the hanger (2 * rod) and the top rod (rod), and the
        // extra rod in the bitmap height holds the bottom rod: 490 rows in the example.
        int top = 3 * rod;
        int bottom = top + bodyH;
        Bitmap out = Bitmap.createBitmap(fw, bottom + rod, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        tile(canvas, asset(mPaper.getPaperColorResource()), new Rect(left + unit, top, right - unit, bottom - unit), 1);
        edge(canvas, mFrame.getZhouResource_gua_left(), new Rect(left, top, left + unit, bottom), false);
        edge(canvas, mFrame.getZhouResource_gua_right(), new Rect(right - unit, top, right, bottom), false);
        edge(canvas, mFrame.getZhouResource_gua_bottom(), new Rect(left + unit, bottom - unit, right - unit, bottom), true);
        int px = left + unit + m + line;
        // In the example py is 125, the lower line ends at 430 and the paper at 445, which leaves
        // 2m of paper above the photo's lines and m below them.
        int py = top + 2 * m + line;
        canvas.drawBitmap(mPic, px, py, null);
        edge(canvas, mFrame.getZhouResource_line_top(), new Rect(px - line, py - line, px + w + line, py), true);
        edge(canvas, mFrame.getZhouResource_line_bottom(), new Rect(px - line, py + h, px + w + line, py + h + line), true);
        edge(canvas, mFrame.getZhouResource_line_left(), new Rect(px - line, py, px, py + h), false);
        edge(canvas, mFrame.getZhouResource_line_right(), new Rect(px + w, py, px + w + line, py + h), false);
        // The hanger is centred and about a third of the body wide, spanning rows 0 to 2 * rod.
        piece(canvas, mFrame.getZhouResource_gua_top(), new Rect(fw / 2 - bodyW / 6, 0, fw / 2 + bodyW / 6, 2 * rod));
        piece(canvas, mFrame.getZhouResource_top(), new Rect(left, 2 * rod, right, top));
        piece(canvas, mFrame.getZhouResource_bottom(), new Rect(left, bottom, right, bottom + rod));
        // The knobs fill the rod-wide margins beside the body, on the same rows as the bottom rod.
        piece(canvas, mFrame.getZhouResource_left(), new Rect(0, bottom, rod, bottom + rod));
        piece(canvas, mFrame.getZhouResource_right(), new Rect(right, bottom, fw, bottom + rod));
        return out;
    }
}
