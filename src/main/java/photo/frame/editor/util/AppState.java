/*
 * Static fields and helpers shared by the editor screens. The display size and density are read
 * from the system resources on each call rather than stored.
 */
package photo.frame.editor.util;

import android.content.res.Resources;
import android.graphics.Bitmap;

/**
 * State shared by the editor screens: display size, the frame size and the selected frame.
 */
public class AppState {

  public static int frameSize;
  public static int frameHeight;
  // -1 means no frame is selected.
  public static int selectedFrameIndex = -1;
  public static Bitmap currentBitmap;
  public static boolean frameAdded;

  public static int screenWidth() {
    return Resources.getSystem().getDisplayMetrics().widthPixels;
  }

  public static int screenHeight() {
    return Resources.getSystem().getDisplayMetrics().heightPixels;
  }

  public static int dpToPx(int dp) {
    // The product is rounded: 10 dp at density 2.75 gives 27.5, which becomes 28 px.
    return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
  }
}
