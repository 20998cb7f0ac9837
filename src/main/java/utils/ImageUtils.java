/*
 * Decodes drawable resources, converts dp to pixels, fits bitmaps into a box, and masks an
 * original by an edited copy's alpha.
 */
package utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

public final class ImageUtils {
    public static Bitmap decodeResource(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /** Decodes a resource scaled to exactly width x height. */
    public static Bitmap decodeScaledResource(Context context, int resId, int width, int height) {
        // Stretches to exactly the given size, so proportions change when they differ from the
        // resource's.
        return Bitmap.createScaledBitmap(decodeResource(context, resId), width, height, true);
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, which becomes 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Scales the bitmap to fit inside width x height, keeping its aspect ratio. */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        // The smaller ratio wins so that both sides fit: 400x200 into 100x100 uses 0.25 and gives
        // 100x50. Each side stays at least one pixel.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /** The original's pixels where the edited image kept them, transparent where it erased. */
    public static Bitmap mergeBitmaps(Bitmap original, Bitmap edited) {
        Bitmap result = original.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        // DST_IN keeps each original pixel scaled by the edited pixel's alpha, so erased areas
        // turn transparent; the edited bitmap is stretched to the original's size first.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        new Canvas(result).drawBitmap(edited, null, new Rect(0, 0, result.getWidth(), result.getHeight()), paint);
        return result;
    }
}
