// Stand-in for colour filter 1 of MyMovie.initFilters (a GPU image filter); filters nothing.
package c;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class a_2 extends GPUImageFilter {

  public a_2(Context context) {
  }
}
