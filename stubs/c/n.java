// Stand-in for colour filter 13 of MyMovie.initFilters (a GPU image filter); filters nothing.
package c;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class n extends GPUImageFilter {

  public n(Context context) {
  }
}
