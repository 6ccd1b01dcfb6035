package app.telvarix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.telvarix.helper.BoltCommonMethods;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap and tracker-time helpers.
 */
public class CommonMethods {

    /**
     * Draws any drawable (vector ones included) into a new bitmap of its intrinsic size.
     */
    public static Bitmap convertDrawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * A copy of the bitmap with every pixel of fromColor's RGB repainted in toColor's RGB. Each
     * pixel keeps its own alpha, so soft edges stay soft.
     */
    public static Bitmap replaceColor(Bitmap source, int fromColor, int toColor) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int fromRgb = fromColor & 0x00FFFFFF;
        int toRgb = toColor & 0x00FFFFFF;
        for (int i = 0; i < pixels.length; i++) {
            if ((pixels[i] >>> 24) != 0 && (pixels[i] & 0x00FFFFFF) == fromRgb) {
                pixels[i] = (pixels[i] & 0xFF000000) | toRgb;
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Epoch milliseconds of a device's lastUpdate ("yyyy-MM-dd'T'HH:mm:ss.SSSZ"); 0 when it is
     * null or does not match.
     */
    public static long convertTrackerTimeToUnix(String lastUpdate) {
        return BoltCommonMethods.getUnix(lastUpdate, MyConstants._24_HR_DATE_TIME_FORMAT_WITH_MILLIS);
    }

    /**
     * Saves the bitmap as PNG. A write error is only printed.
     */
    public static void writeBitmapToFile(Bitmap bitmap, java.io.File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
