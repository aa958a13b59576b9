// Stand-in for the GPU image library's GPUImageFilter: the base of the colour filters; filters nothing.
package jp.co.cyberagent.android.gpuimage;

/**
 * Has no shader programs or drawing methods, unlike the library's base filter.
 */
public class GPUImageFilter {
}
