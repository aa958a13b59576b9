// Stand-in for colour filter 14 of MyMovie.initFilters (a GPU image filter); filters nothing.
package c;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class o extends GPUImageFilter {

  public o(Context context) {
  }
}
