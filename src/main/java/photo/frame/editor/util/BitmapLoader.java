/*
 * Decodes in two passes: the first reads only the image bounds, then a power-of-two sample size is
 * chosen and the second pass decodes the pixels. An asset is opened twice because the bounds pass
 * consumes the first stream; a file is simply decoded twice by its path.
 */
package photo.frame.editor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images from assets and files, sampled down to about the size asked.
 */
public class BitmapLoader {

  public static Bitmap fromAsset(Context context, String path, int reqWidth, int reqHeight)
    throws IOException {
    BitmapFactory.Options options = new BitmapFactory.Options();
    // A bounds-only decode fills outWidth and outHeight without allocating pixels.
    options.inJustDecodeBounds = true;
    InputStream in = context.getAssets().open(path);
    BitmapFactory.decodeStream(in, null, options);
    in.close();
    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
    options.inJustDecodeBounds = false;
    in = context.getAssets().open(path);
    Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
    in.close();
    return bitmap;
  }

  public static Bitmap fromFile(Context context, String path, int reqWidth, int reqHeight) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(path, options);
    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
    options.inJustDecodeBounds = false;
    return BitmapFactory.decodeFile(path, options);
  }

  /**
   * The largest power of 2 that keeps both sides at least the size asked.
   */
  public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
    int height = options.outHeight;
    int width = options.outWidth;
    int inSampleSize = 1;
    // An image already within the request on both sides keeps sample 1, so decoding never
    // enlarges.
    if (height > reqHeight || width > reqWidth) {
      int halfHeight = height / 2;
      int halfWidth = width / 2;
      // For a 4000x3000 image and a 1000x750 request, the halves are 2000 and 1500: at sample 1
      // both are big enough, giving 2; at 2, 1000 and 750 still reach the request, giving 4; at 4,
      // 500 is too small, so the image decodes at 1000x750.
      while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
        inSampleSize *= 2;
      }
    }
    return inSampleSize;
  }
}
