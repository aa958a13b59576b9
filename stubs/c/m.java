// Stand-in for colour filter 12 of MyMovie.initFilters (a GPU image filter); filters nothing.
package c;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class m extends GPUImageFilter {

  public m(Context context) {
  }
}
