/*
 * Draws a red outline of the brush over the editor while a touch is active. show stores the point
 * and shape and redraws, clear hides the outline, and onDraw paints a circle or a square of the
 * given radius only while showing.
 */
package eraser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Laid over the erase editor: while a touch works, it outlines where the brush acts.
 */
public class EraseSView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showing;
    private boolean square;
    private float x, y, radius;

    public EraseSView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f);
        paint.setColor(Color.RED);
    }

    /** Outlines the brush at a point given in screen coordinates. */
    public void show(float screenX, float screenY, float radius, boolean square) {
        int[] location = new int[2];
        // Subtracts the view's own screen position to get local drawing coordinates: a touch at
        // (150, 500) on a view placed at (0, 200) draws at (150, 300).
        getLocationOnScreen(location);
        this.x = screenX - location[0];
        this.y = screenY - location[1];
        this.radius = radius;
        this.square = square;
        showing = true;
        invalidate();
    }

    public void clear() {
        showing = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!showing) {
            return;
        }
        if (square) {
            canvas.drawRect(x - radius, y - radius, x + radius, y + radius, paint);
        } else {
            canvas.drawCircle(x, y, radius, paint);
        }
    }
}
