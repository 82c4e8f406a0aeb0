/*
 * Static helpers for ad views: dp-to-pixel conversion from the display density, a box blur done as
 * a horizontal pass then a vertical pass over an int pixel array, and a rounded-corner copy of a
 * bitmap. The blur and the rounding each return a new bitmap and leave the input unchanged.
 */
package com.prilatec.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class UITransfer {
    /** Pixels for a size in dp; callers size their layouts with it. */
    public static float getPxToDp(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 2 dp at density 2.75 is 5.5, which becomes 6.
        return Math.round(getPxToDp(context, dp));
    }

    /** A box blur of the bitmap; the radius is in pixels. */
    public static Bitmap applyBlur(Context context, Bitmap bitmap, float radius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The radius is truncated and held at 1 or more, so both 0.5 and 1.9 become 1.
        int r = Math.max(1, (int) radius);
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The first pass writes into a separate array so that each average reads unblurred pixels;
        // the second pass reads that array and writes back over pixels.
        int[] horizontal = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The window is clipped at the edges: with r = 2, the pixel at x = 0 averages x 0
                // to 2, which is three pixels instead of five.
                horizontal[y * width + x] = average(pixels, y * width, 1, Math.max(0, x - r), Math.min(width - 1, x + r));
            }
        }
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                pixels[y * width + x] = average(horizontal, x, width, Math.max(0, y - r), Math.min(height - 1, y + r));
            }
        }
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurred;
    }

    private static int average(int[] pixels, int offset, int step, int from, int to) {
        long a = 0, r = 0, g = 0, b = 0;
        for (int i = from; i <= to; i++) {
            int color = pixels[offset + i * step];
            // The unsigned shift keeps alpha in 0 to 255; a signed shift would go negative for
            // alpha above 127.
            a += color >>> 24;
            r += (color >> 16) & 0xff;
            g += (color >> 8) & 0xff;
            b += color & 0xff;
        }
        int n = to - from + 1;
        return (int) (a / n) << 24 | (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
    }

    /** The bitmap with rounded corners of the given radius in pixels. */
    public static Bitmap createCurvedBitmap(Bitmap bitmap, int radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The new bitmap starts fully transparent, so only the rounded rectangle, filled through
        // the shader, receives the source pixels, and the corners stay clear.
        new Canvas(output).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return output;
    }
}
