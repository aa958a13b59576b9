/*
 * Scales by the smaller of the two ratios to the screen width, so the longer side ends at the
 * screen width and smaller photos are enlarged. With a width of 1080, a 2000x1000 photo gets scale
 * 0.54 and becomes 1080x540; Math.max keeps each side at least 1 pixel.
 */
package photo.frame.editor.util;

import android.graphics.Bitmap;

/**
 * Scales a photo to fit the screen-width square, keeping its aspect.
 */
public class BitmapScaler {

  public static Bitmap scaleToFit(Bitmap bitmap) {
    int size = AppState.screenWidth();
    float scale = Math.min((float) size / bitmap.getWidth(), (float) size / bitmap.getHeight());
    int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
    int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
    return Bitmap.createScaledBitmap(bitmap, width, height, true);
  }
}
