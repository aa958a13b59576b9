// Stand-in for colour filter 10 of MyMovie.initFilters (a GPU image filter); filters nothing.
package c;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class k extends GPUImageFilter {

  public k(Context context) {
  }
}
