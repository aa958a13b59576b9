// Stand-in for colour filter 11 of MyMovie.initFilters (a GPU image filter); filters nothing.
package c;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class l extends GPUImageFilter {

  public l(Context context) {
  }
}
