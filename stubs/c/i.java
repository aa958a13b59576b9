// Stand-in for colour filter 8 of MyMovie.initFilters (a GPU image filter); filters nothing.
package c;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class i extends GPUImageFilter {

  public i(Context context) {
  }
}
