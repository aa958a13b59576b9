// Stand-in for colour filter 9 of MyMovie.initFilters (a GPU image filter); filters nothing.
package c;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class j extends GPUImageFilter {

  public j(Context context) {
  }
}
