// Stand-in for colour filter 4 of MyMovie.initFilters (a GPU image filter); filters nothing.
package c;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class d_2 extends GPUImageFilter {

  public d_2(Context context) {
  }
}
