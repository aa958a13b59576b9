// Stand-in for colour filter 7 of MyMovie.initFilters (a GPU image filter); filters nothing.
package c;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class h_2 extends GPUImageFilter {

  public h_2(Context context) {
  }
}
