// Stand-in for the GPU image library's GPUImage: no renderer, so a filtered bitmap is the image as given.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

public class GPUImage {

  private Bitmap image;

  public GPUImage(Context context) {
  }

  /**
   * Ignores the filter, which the library keeps for the next render.
   */
  public void setFilter(GPUImageFilter filter) {
  }

  public void setImage(Bitmap bitmap) {
    image = bitmap;
  }

  public Bitmap getBitmapWithFilterApplied() {
    return image;
  }

  // One response per filter, in the filters' order.
  public static void getBitmapForMultipleFilters(Bitmap bitmap, List<GPUImageFilter> filters,
      ResponseListener<Bitmap> listener) {
    for (int i = 0; i < filters.size(); i++) {
      listener.response(bitmap);
    }
  }

  public interface ResponseListener<T> {

    void response(T item);
  }
}
