// Stand-in for colour filter 3 of MyMovie.initFilters (a GPU image filter); filters nothing.
package c;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class c_2 extends GPUImageFilter {

  public c_2(Context context) {
  }
}
