/*
 * Edits a private ARGB copy of the image by erasing, restoring from a pattern, flood-removing
 * similar colours or cutting along a lasso, and keeps snapshots for undo and redo. onTouchEvent
 * maps each touch into bitmap pixels and routes it by mode to stamp, the lasso path or autoRemove.
 * Each finished change ends in pushHistory, which notifies the undo/redo listener. setImageBitmap
 * must run before any edit, because it creates the bitmap, its canvas and the first snapshot.
 */
package eraser;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.welnorel.pixart.R;
import com.welnorel.pixart.effect.erase_tool.StickerEraseActivity;

import java.util.ArrayList;

/**
 * The erase editor's canvas. It works on its own mutable copy of the image. Modes: 0 none (zoom),
 * 1 erase, 2 auto, 3 lasso, 4 restore. Each finished stroke, auto removal or lasso cut is one
 * history step.
 */
public class EraseView extends ImageView {
    public interface UndoRedoListener {
        void onUndoChanged(boolean canUndo, int undoCount);

        void onRedoChanged(boolean canRedo, int redoCount);
    }

    public interface ActionListener {
        /** 0 when a touch starts working, 1 when it ends. */
        void onAction(int action);

        /** 5 when a lasso is closed. */
        void onActionCompleted(int action);
    }

    public ProgressDialog progressDialog;
    private Bitmap bitmap;
    private Canvas canvas;
    private final ArrayList<Bitmap> history = new ArrayList<>();
    /**
     * Index in history of the snapshot now shown; 0 is the image as given to setImageBitmap, and
     * snapshots above the index are redo steps.
     */
    private int historyIndex;
    /** The history step made by the last auto removal, or -1 when the last step is another. */
    private int autoStep = -1;
    /**
     * The tap point of the last auto removal, reused by applyThreshold to run it again.
     */
    private PointF autoPoint;
    private int mode;
    private boolean touchEnabled = true;
    private boolean squareBrush;
    /**
     * Gap in screen pixels between the finger and the brush. Touch points are moved up by it, so
     * the brush acts above the fingertip.
     */
    private int offset;
    private int radius = 20;
    /**
     * Largest difference per channel, on a 0 to 255 scale, that auto removal still counts as the
     * same colour.
     */
    private int threshold = 30;
    private float scale = 1f;
    private PointF lastPoint;
    private final Path lassoPath = new Path();
    private boolean lassoClosed;
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint restorePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint lassoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private UndoRedoListener undoRedoListener;
    private ActionListener actionListener;
    private EraseSView eraseSView;

    public EraseView(Context context) {
        super(context);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        restorePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        lassoPaint.setStyle(Paint.Style.STROKE);
        lassoPaint.setStrokeWidth(3f);
        lassoPaint.setColor(Color.RED);
        lassoPaint.setPathEffect(new DashPathEffect(new float[]{12f, 8f}, 0f));
    }

    @Override
    public void setImageBitmap(Bitmap source) {
        // Edits go to a mutable copy, so the caller's bitmap is never drawn on; history holds
        // immutable snapshots kept apart from it.
        bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(bitmap);
        history.clear();
        history.add(bitmap.copy(Bitmap.Config.ARGB_8888, false));
        historyIndex = 0;
        autoStep = -1;
        super.setImageBitmap(bitmap);
    }

    public void setMODE(int mode) {
        this.mode = mode;
        lassoPath.reset();
        lassoClosed = false;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public boolean isSquareBrush() {
        return squareBrush;
    }

    public void setSquareBrush(boolean squareBrush) {
        this.squareBrush = squareBrush;
    }

    /** The canvas is zoomed by scale: brush and offset keep their on-screen size. */
    public void applyScale(float scale) {
        this.scale = scale;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public void setUndoRedoListener(UndoRedoListener undoRedoListener) {
        this.undoRedoListener = undoRedoListener;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setEraseSView(EraseSView eraseSView) {
        this.eraseSView = eraseSView;
    }

    public Bitmap getFinalBitmap() {
        return bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false declines the gesture, so in mode 0 the canvas is never changed by touch.
        if (!touchEnabled || mode == 0 || bitmap == null) {
            return false;
        }
        // The inverse of the image matrix turns view points into bitmap pixels: with the image
        // shown at half size, a point 100 units into it becomes pixel 200.
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        // Padding is removed first because the image matrix starts at the content edge. With
        // offset 100 at scale 2, the point moves by 50 view units.
        float[] point = {event.getX() - getPaddingLeft(), event.getY() - offset / scale - getPaddingTop()};
        inverse.mapPoints(point);
        PointF p = new PointF(point[0], point[1]);
        // mapRadius scales the brush the same way, so radius 20 at scale 1 over a half-size image
        // covers 40 bitmap pixels.
        float brush = inverse.mapRadius(radius / scale);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (actionListener != null) actionListener.onAction(0);
                // A new lasso starts at the touch point; auto mode waits for the finger to lift,
                // and erase or restore stamp one dot at once.
                if (mode == 3) {
                    lassoPath.reset();
                    lassoPath.moveTo(p.x, p.y);
                    lassoClosed = false;
                } else if (mode != 2) {
                    stamp(p, p, brush);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == 3) {
                    lassoPath.lineTo(p.x, p.y);
                } else if (mode != 2) {
                    // Joining the previous point to this one keeps fast moves from leaving gaps
                    // between dots.
                    stamp(lastPoint, p, brush);
                }
                break;
            case MotionEvent.ACTION_UP:
            // A cancel is handled as a lift, so the stroke so far still becomes one history step.
            case MotionEvent.ACTION_CANCEL:
                if (mode == 3) {
                    lassoPath.close();
                    lassoClosed = true;
                    if (actionListener != null) actionListener.onActionCompleted(5);
                } else if (mode == 2) {
                    autoRemove(p);
                } else {
                    pushHistory();
                }
                if (actionListener != null) actionListener.onAction(1);
                if (eraseSView != null) eraseSView.clear();
                invalidate();
                return true;
            default:
                return true;
        }
        lastPoint = p;
        if (eraseSView != null) {
            // The outline takes raw screen coordinates with the unscaled radius and offset, since
            // EraseSView converts screen positions itself.
            eraseSView.show(event.getRawX(), event.getRawY() - offset, radius, squareBrush);
        }
        invalidate();
        return true;
    }

    /** Erases (mode 1) or restores (mode 4) the brush along the segment from a to b. */
    private void stamp(PointF a, PointF b, float brush) {
        // Erase paints with CLEAR, making pixels transparent. Restore paints the shared pattern
        // shader with SRC, which replaces pixels with the pattern, and draws nothing while no
        // shader is set.
        Paint paint = clearPaint;
        if (mode == 4) {
            if (StickerEraseActivity.patternShader == null) return;
            restorePaint.setShader(StickerEraseActivity.patternShader);
            paint = restorePaint;
        }
        float distance = (float) Math.hypot(b.x - a.x, b.y - a.y);
        // Dots are spaced at most a third of the brush apart and at least one pixel apart.
        // Distance 30 with brush 15 gives spacing 5, 6 steps and 7 dots; a zero-length segment
        // still draws two dots on one spot.
        int steps = Math.max(1, (int) Math.ceil(distance / Math.max(1f, brush / 3f)));
        for (int i = 0; i <= steps; i++) {
            float x = a.x + (b.x - a.x) * i / steps;
            float y = a.y + (b.y - a.y) * i / steps;
            if (squareBrush) {
                canvas.drawRect(x - brush, y - brush, x + brush, y + brush, paint);
            } else {
                canvas.drawCircle(x, y, brush, paint);
            }
        }
    }

    /** Redoes the last auto removal with the threshold set since, if it is the latest step. */
    public void applyThreshold() {
        // Runs only while the auto removal's own step is shown: a later step resets autoStep to
        // -1, and an undo moves historyIndex away from it.
        if (autoPoint == null || autoStep != historyIndex) {
            return;
        }
        // Steps back to the snapshot before that removal. The new run's pushHistory then drops the
        // old result and puts the new one in its place.
        historyIndex--;
        showHistoryStep();
        autoRemove(autoPoint);
    }

    /**
     * Off the UI thread, removes the connected region whose colour is within the threshold of the
     * pixel at p; the result is written back and becomes a history step on the UI thread.
     */
    private void autoRemove(final PointF p) {
        final int w = bitmap.getWidth(), h = bitmap.getHeight();
        // A tap outside the bitmap returns before anything changes, so it adds no step and keeps
        // the earlier autoPoint.
        final int x = (int) p.x, y = (int) p.y;
        if (x < 0 || y < 0 || x >= w || y >= h) {
            return;
        }
        autoPoint = p;
        // The worker reads only this copied pixel array and the captured limit, never the bitmap
        // itself.
        final int limit = threshold;
        final int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        progressDialog = ProgressDialog.show(getContext(), "", getContext().getString(R.string.auto) + "...", true);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                clearRegion(pixels, w, h, x, y, limit);
                // Writing the pixels back, adding the step and dismissing the dialog all happen on
                // the main looper, where the bitmap and view are used.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
                        pushHistory();
                        // Set after pushHistory, which resets autoStep, so it records this
                        // removal's own step.
                        autoStep = historyIndex;
                        progressDialog.dismiss();
                        invalidate();
                    }
                });
            }
        }).start();
    }

    /**
     * Clears the 4-connected region that matches the seed. It uses an explicit stack, so the size
     * of the region never deepens the call stack; a transparent seed clears nothing.
     */
    private static void clearRegion(int[] pixels, int w, int h, int x, int y, int limit) {
        int seed = pixels[y * w + x];
        if (Color.alpha(seed) == 0) {
            return;
        }
        // Pixels are marked seen when they are pushed, so each one enters the stack at most once
        // and w*h slots always suffice.
        boolean[] seen = new boolean[w * h];
        int[] stack = new int[w * h];
        int size = 0;
        stack[size++] = y * w + x;
        seen[y * w + x] = true;
        while (size > 0) {
            int i = stack[--size];
            int c = pixels[i];
            // Each pixel is compared with the seed, not with its neighbour, so a gradient can't
            // creep past the limit. Seed (200, 100, 50) with limit 30 clears (225, 120, 60) but
            // stops at (231, 100, 50). Rejected pixels stay seen and block the spread.
            if (Color.alpha(c) == 0 || Math.abs(Color.alpha(c) - Color.alpha(seed)) > limit
                    || Math.abs(Color.red(c) - Color.red(seed)) > limit
                    || Math.abs(Color.green(c) - Color.green(seed)) > limit
                    || Math.abs(Color.blue(c) - Color.blue(seed)) > limit) {
                continue;
            }
            pixels[i] = 0;
            int px = i % w, py = i / w;
            // -1 marks a neighbour beyond the edge. Without the column checks, i - 1 at the left
            // edge would reach the last pixel of the row above.
            int[] next = {px > 0 ? i - 1 : -1, px < w - 1 ? i + 1 : -1, py > 0 ? i - w : -1, py < h - 1 ? i + w : -1};
            for (int n : next) {
                if (n >= 0 && !seen[n]) {
                    seen[n] = true;
                    stack[size++] = n;
                }
            }
        }
    }

    /** Clears inside (true) or outside (false) the closed lasso. */
    public void applyLassoCut(boolean inside) {
        if (!lassoClosed) {
            return;
        }
        // Lasso points are already in bitmap coordinates. The copy leaves lassoPath's fill type
        // alone, and inverse winding fills everything outside the loop, clearing all but the
        // selection.
        Path cut = new Path(lassoPath);
        if (!inside) {
            cut.setFillType(Path.FillType.INVERSE_WINDING);
        }
        canvas.drawPath(cut, clearPaint);
        lassoPath.reset();
        lassoClosed = false;
        pushHistory();
        invalidate();
    }

    public void undo() {
        if (historyIndex > 0) {
            historyIndex--;
            showHistoryStep();
            notifyHistory();
        }
    }

    public void redo() {
        if (historyIndex < history.size() - 1) {
            historyIndex++;
            showHistoryStep();
            notifyHistory();
        }
    }

    private void showHistoryStep() {
        // Clearing first matters: drawing the snapshot over the current pixels would leave the
        // snapshot's transparent areas covered by what is there now.
        bitmap.eraseColor(Color.TRANSPARENT);
        canvas.drawBitmap(history.get(historyIndex), 0, 0, null);
        invalidate();
    }

    private void pushHistory() {
        // A new step drops every redo snapshot after the current one and recycles it.
        while (history.size() > historyIndex + 1) {
            history.remove(history.size() - 1).recycle();
        }
        history.add(bitmap.copy(Bitmap.Config.ARGB_8888, false));
        historyIndex++;
        autoStep = -1;
        notifyHistory();
    }

    private void notifyHistory() {
        if (undoRedoListener != null) {
            // Example: five snapshots at index 2 report 2 undo and 2 redo steps.
            int redoCount = history.size() - 1 - historyIndex;
            undoRedoListener.onUndoChanged(historyIndex > 0, historyIndex);
            undoRedoListener.onRedoChanged(redoCount > 0, redoCount);
        }
    }

    @Override
    protected void onDraw(Canvas viewCanvas) {
        super.onDraw(viewCanvas);
        if (mode == 3 && !lassoPath.isEmpty()) {
            viewCanvas.save();
            // Padding and then the image matrix repeat onTouchEvent's mapping forward, so the
            // dashed path lies over the pixels a cut would clear.
            viewCanvas.translate(getPaddingLeft(), getPaddingTop());
            viewCanvas.concat(getImageMatrix());
            viewCanvas.drawPath(lassoPath, lassoPaint);
            viewCanvas.restore();
        }
    }
}
