// Stand-in for colour filter 2 of MyMovie.initFilters (a GPU image filter); filters nothing.
package c;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class b_2 extends GPUImageFilter {

  public b_2(Context context) {
  }
}
