/*
 * Measures as a DrawerLayout after first turning whatever specs the parent passes into EXACTLY
 * specs of the same size, so the drawer takes exactly the width and height it is offered.
 */
package movie.fragments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CustomDrawerLayout extends androidx.drawerlayout.widget.DrawerLayout {

  public CustomDrawerLayout(Context context) {
    super(context);
  }

  public CustomDrawerLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CustomDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  // Always measure with exact specs, keeping only the given sizes.
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Only the mode changes: an AT_MOST 1080 width becomes EXACTLY 1080; an UNSPECIFIED spec keeps
    // its size, which may be 0, and the layout is then measured at that size.
    super.onMeasure(
      View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(widthMeasureSpec),
        View.MeasureSpec.EXACTLY),
      View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(heightMeasureSpec),
        View.MeasureSpec.EXACTLY));
  }
}
