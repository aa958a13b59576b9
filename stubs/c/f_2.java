// Stand-in for colour filter 5 of MyMovie.initFilters (a GPU image filter); filters nothing.
package c;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class f_2 extends GPUImageFilter {

  public f_2(Context context) {
  }
}
