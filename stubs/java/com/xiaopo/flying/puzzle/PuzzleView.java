// Stand-in for the collage library's PuzzleView: draws the pieces in the layout's areas, selects one by touch,
// replaces/rotates/flips the selected piece.
package com.xiaopo.flying.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws each piece clipped to its area, which is scaled from the unit square to the view size and
 * inset by piecePadding. It then draws the inner cut lines, the outer frame, and the selected
 * area's outline with a handle at the middle of each edge. Touch only selects: a down event picks
 * the first area that holds the point. There is no dragging, zooming or line moving as in the
 * library's view.
 */
public class PuzzleView extends View {

    public interface OnPieceSelectedListener {
        void onPieceSelected(PuzzlePiece piece, int position);
    }

    private PuzzleLayout puzzleLayout;
    private final List<PuzzlePiece> pieces = new ArrayList<>();
    private int selected = -1;
    private OnPieceSelectedListener onPieceSelectedListener;
    private boolean touchEnable = true;
    private boolean needDrawLine;
    private boolean needDrawOuterLine;
    private float lineSize = 4;
    private float piecePadding;
    private int lineColor = Color.WHITE;
    private int selectedLineColor = Color.WHITE;
    private int handleBarColor = Color.WHITE;
    // kept for the callers; the stand-in changes pieces at once, without animation
    private int animateDuration;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PuzzleView(Context context) {
        this(context, null);
    }

    public PuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    public void setPuzzleLayout(PuzzleLayout puzzleLayout) {
        this.puzzleLayout = puzzleLayout;
        pieces.clear();
        selected = -1;
        invalidate();
    }

    /** Piece i goes into area i; pieces beyond the area count are ignored. */
    public void addPiece(Bitmap bitmap) {
        if (pieces.size() < puzzleLayout.getAreaCount()) {
            pieces.add(new PuzzlePiece(bitmap, ""));
            invalidate();
        }
    }

    public void addPieces(List<Bitmap> bitmaps) {
        for (Bitmap bitmap : bitmaps) {
            addPiece(bitmap);
        }
    }

    public boolean hasPieceSelected() {
        return selected >= 0;
    }

    public void clearSelected() {
        selected = -1;
        invalidate();
    }

    public void replace(Bitmap bitmap, String path) {
        if (selected >= 0) {
            pieces.set(selected, new PuzzlePiece(bitmap, path));
            invalidate();
        }
    }

    public void rotate(float degrees) {
        if (selected >= 0) {
            pieces.get(selected).matrix.postRotate(degrees);
            invalidate();
        }
    }

    public void flipHorizontally() {
        if (selected >= 0) {
            pieces.get(selected).matrix.postScale(-1, 1);
            invalidate();
        }
    }

    public void flipVertically() {
        if (selected >= 0) {
            pieces.get(selected).matrix.postScale(1, -1);
            invalidate();
        }
    }

    public void setOnPieceSelectedListener(OnPieceSelectedListener onPieceSelectedListener) {
        this.onPieceSelectedListener = onPieceSelectedListener;
    }

    public void setTouchEnable(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }

    public void setNeedDrawLine(boolean needDrawLine) {
        this.needDrawLine = needDrawLine;
        invalidate();
    }

    public void setNeedDrawOuterLine(boolean needDrawOuterLine) {
        this.needDrawOuterLine = needDrawOuterLine;
        invalidate();
    }

    public void setLineSize(float lineSize) {
        this.lineSize = lineSize;
        invalidate();
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        invalidate();
    }

    public void setSelectedLineColor(int selectedLineColor) {
        this.selectedLineColor = selectedLineColor;
        invalidate();
    }

    public void setHandleBarColor(int handleBarColor) {
        this.handleBarColor = handleBarColor;
        invalidate();
    }

    public void setAnimateDuration(int animateDuration) {
        this.animateDuration = animateDuration;
    }

    public void setPiecePadding(float piecePadding) {
        this.piecePadding = piecePadding;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnable || puzzleLayout == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            selected = -1;
            for (int i = 0; i < pieces.size(); i++) {
                if (contains(scale(puzzleLayout.getAreas().get(i)), event.getX(), event.getY())) {
                    selected = i;
                    if (onPieceSelectedListener != null) {
                        onPieceSelectedListener.onPieceSelected(pieces.get(i), i);
                    }
                    break;
                }
            }
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (puzzleLayout == null) {
            return;
        }
        List<float[]> areas = puzzleLayout.getAreas();
        for (int i = 0; i < pieces.size(); i++) {
            float[] p = inset(scale(areas.get(i)), piecePadding);
            canvas.save();
            canvas.clipPath(toPath(p));
            canvas.drawBitmap(pieces.get(i).bitmap, pieceMatrix(pieces.get(i), PuzzleLayout.bounds(p)), bitmapPaint);
            canvas.restore();
        }
        linePaint.setStrokeWidth(lineSize);
        linePaint.setColor(lineColor);
        if (needDrawLine) {
            for (float[] a : areas) {
                float[] p = scale(a);
                for (int j = 0; j < a.length; j += 2) {
                    int k = (j + 2) % a.length;
                    // An edge counts as border when both ends share an x or a y of 0 or 1 in the
                    // unit square, so only the inner cuts are drawn.
                    boolean border = (a[j] == a[k] && (a[j] == 0 || a[j] == 1))
                            || (a[j + 1] == a[k + 1] && (a[j + 1] == 0 || a[j + 1] == 1));
                    if (!border) {
                        canvas.drawLine(p[j], p[j + 1], p[k], p[k + 1], linePaint);
                    }
                }
            }
        }
        if (needDrawOuterLine) {
            canvas.drawRect(lineSize / 2, lineSize / 2, getWidth() - lineSize / 2, getHeight() - lineSize / 2, linePaint);
        }
        if (selected >= 0) {
            float[] p = inset(scale(areas.get(selected)), piecePadding);
            linePaint.setColor(selectedLineColor);
            canvas.drawPath(toPath(p), linePaint);
            linePaint.setColor(handleBarColor);
            linePaint.setStrokeWidth(lineSize * 2);
            for (int j = 0; j < p.length; j += 2) {
                int k = (j + 2) % p.length;
                float dx = (p[k] - p[j]) / 6, dy = (p[k + 1] - p[j + 1]) / 6;
                float mx = (p[j] + p[k]) / 2, my = (p[j + 1] + p[k + 1]) / 2;
                canvas.drawLine(mx - dx, my - dy, mx + dx, my + dy, linePaint);
            }
        }
    }

    // centre-crop: the rotated/flipped photo scaled to cover the area's bounds, centred on them
    private Matrix pieceMatrix(PuzzlePiece piece, RectF area) {
        Bitmap bitmap = piece.bitmap;
        Matrix m = new Matrix();
        m.setTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        m.postConcat(piece.matrix);
        RectF r = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        m.mapRect(r);
        float s = Math.max(area.width() / r.width(), area.height() / r.height());
        m.postScale(s, s);
        m.postTranslate(area.centerX(), area.centerY());
        return m;
    }

    private float[] scale(float[] a) {
        float[] p = new float[a.length];
        for (int i = 0; i < a.length; i++) {
            p[i] = a[i] * (i % 2 == 0 ? getWidth() : getHeight());
        }
        return p;
    }

    // moves every edge of the convex polygon inwards by d
    private static float[] inset(float[] p, float d) {
        int n = p.length / 2;
        if (d <= 0) {
            return p;
        }
        float area = 0;
        for (int i = 0; i < n; i++) {
            int k = (i + 1) % n;
            area += p[2 * i] * p[2 * k + 1] - p[2 * k] * p[2 * i + 1];
        }
        float[] ox = new float[n], oy = new float[n], ex = new float[n], ey = new float[n];
        for (int i = 0; i < n; i++) {
            int k = (i + 1) % n;
            ex[i] = p[2 * k] - p[2 * i];
            ey[i] = p[2 * k + 1] - p[2 * i + 1];
            float f = (area > 0 ? d : -d) / (float) Math.hypot(ex[i], ey[i]);
            ox[i] = p[2 * i] - ey[i] * f;
            oy[i] = p[2 * i + 1] + ex[i] * f;
        }
        float[] q = new float[p.length];
        for (int i = 0; i < n; i++) {
            int j = (i + n - 1) % n;
            float cross = ex[j] * ey[i] - ey[j] * ex[i];
            float t = Math.abs(cross) < 1e-6f ? 1 : ((ox[i] - ox[j]) * ey[i] - (oy[i] - oy[j]) * ex[i]) / cross;
            q[2 * i] = ox[j] + ex[j] * t;
            q[2 * i + 1] = oy[j] + ey[j] * t;
        }
        return q;
    }

    private static boolean contains(float[] p, float x, float y) {
        boolean in = false;
        for (int i = 0, j = p.length - 2; i < p.length; j = i, i += 2) {
            if ((p[i + 1] > y) != (p[j + 1] > y)
                    && x < (p[j] - p[i]) * (y - p[i + 1]) / (p[j + 1] - p[i + 1]) + p[i]) {
                in = !in;
            }
        }
        return in;
    }

    private static Path toPath(float[] p) {
        Path path = new Path();
        path.moveTo(p[0], p[1]);
        for (int i = 2; i < p.length; i += 2) {
            path.lineTo(p[i], p[i + 1]);
        }
        path.close();
        return path;
    }
}
