// Stand-in for colour filter 6 of MyMovie.initFilters (a GPU image filter); filters nothing.
package c;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class g_2 extends GPUImageFilter {

  public g_2(Context context) {
  }
}
