/*
 * Each test builds one object through Robolectric and asserts only what is visible from outside
 * it. DeviceManager is static; its values are read back after the application's onCreate runs
 * again. The permission and drawer tests feed edge inputs directly instead of going through the
 * UI.
 */
package movie.video.maker;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.view.View.MeasureSpec.AT_MOST;
import static android.view.View.MeasureSpec.UNSPECIFIED;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import movie.fragments.CustomDrawerLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules of DeviceManager, AllowPermission, CustomDrawerLayout and EffctsColorAct. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

  @Test public void prefsStartBlackAndKeepValuesOverANewRead() {
    // The background colour starts as opaque black.
    assertEquals(0xff000000, DeviceManager.getBackgroundColor());
    DeviceManager.setBackgroundColor(0xff123456);
    DeviceManager.setMusicEnabled(true);
    DeviceManager.setCounter(1);
    DeviceManager.setCropIndex(2);
    DeviceManager.setIndexId(3);
    DeviceManager.setRateCounter(4);
    DeviceManager.setRateYesCounter(5);
    DeviceManager.setVideoCounter(6);
    // The values below must survive the application reloading DeviceManager.
    RuntimeEnvironment.getApplication().onCreate();
    assertEquals(0xff123456, DeviceManager.getBackgroundColor());
    assertTrue(DeviceManager.isMusicEnabled());
    assertEquals(1, DeviceManager.getCounter());
    assertEquals(2, DeviceManager.getCropIndex());
    assertEquals(3, DeviceManager.getIndexId());
    assertEquals(4, DeviceManager.getRateCounter());
    assertEquals(5, DeviceManager.getRateYesCounter());
    assertEquals(6, DeviceManager.getVideoCounter());
  }

  @Test public void permissionResultUnderOtherCodeOrEmptyKeepsScreenOpen() {
    AllowPermission a = Robolectric.setupActivity(AllowPermission.class);
    // Only request code 28 is acted on. Code 27 is ignored, and empty arrays under 28 are too, so
    // the screen stays open and starts nothing.
    a.onRequestPermissionsResult(27, new String[] { "p" }, new int[] { PERMISSION_GRANTED });
    a.onRequestPermissionsResult(28, new String[0], new int[0]);
    assertFalse(a.isFinishing());
    assertNull(shadowOf(a).getNextStartedActivity());
  }

  @Test public void drawerMeasuresAtMostAndUnspecifiedAsExactly() {
    CustomDrawerLayout d = new CustomDrawerLayout(RuntimeEnvironment.getApplication());
    // Both the AT_MOST and the UNSPECIFIED sizes are taken as exact, so the empty drawer measures
    // 300 × 200.
    d.measure(makeMeasureSpec(300, AT_MOST), makeMeasureSpec(200, UNSPECIFIED));
    assertEquals(300, d.getMeasuredWidth());
    assertEquals(200, d.getMeasuredHeight());
  }

  @Test public void everySwatchParsesAndTapOnSwatchNStoresColourN() {
    EffctsColorAct a = Robolectric.setupActivity(EffctsColorAct.class);
    GridView grid = a.findViewById(R.id.grid);
    // Every entry of colors must parse with Color.parseColor; a bad string throws and fails the
    // test.
    for (int n = 0; n < EffctsColorAct.colors.length; n++) {
      View v = grid.getAdapter().getView(n, null, grid);
      int c = Color.parseColor(EffctsColorAct.colors[n]);
      assertEquals(c, ((ColorDrawable) ((ImageView) v.findViewById(R.id.image)).getDrawable()).getColor());
      // Tapping swatch n stores the same int the swatch displays.
      grid.performItemClick(v, n, n);
      assertEquals(c, DeviceManager.getBackgroundColor());
    }
  }
}
