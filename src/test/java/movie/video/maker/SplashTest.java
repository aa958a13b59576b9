/*
 * Checks where the splash screen EffctsLuncherApps leads. After its delay it finishes and starts
 * AllowPermission, or LiveStoryTabSelect once storage write access is granted. The first test also
 * checks the MobileAds request configuration in force afterwards.
 */
package movie.video.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.time.Duration;

import mediastore.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

  @Before
  public void setUp() {
    Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
  }

  /**
   * The hand-off must fall at 5000 ms of fake time. Nothing is started by 4900 ms, and both the
   * finish and the start are there 100 ms later, so moving the delay either way fails here.
   */
  private static String screenAfterSplash() {
    EffctsLuncherApps splash = Robolectric.setupActivity(EffctsLuncherApps.class);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
    assertNull(shadowOf(splash).getNextStartedActivity());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    assertTrue(splash.isFinishing());
    Intent next = shadowOf(splash).getNextStartedActivity();
    return next.getComponent().getClassName();
  }

  @Test
  public void splashLeadsToPermissionScreenWithoutStorageAccess() {
    assertEquals(AllowPermission.class.getName(), screenAfterSplash());
    // Ads must be requested as child-directed with content rated at most G.
    RequestConfiguration ads = MobileAds.getRequestConfiguration();
    assertEquals(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE,
      ads.getTagForChildDirectedTreatment());
    assertEquals(RequestConfiguration.MAX_AD_CONTENT_RATING_G, ads.getMaxAdContentRating());
  }

  @Test
  public void splashLeadsToMainScreenWithStorageAccess() {
    // Granting only WRITE_EXTERNAL_STORAGE is enough to skip the permission screen.
    shadowOf(RuntimeEnvironment.getApplication())
      .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    assertEquals(LiveStoryTabSelect.class.getName(), screenAfterSplash());
  }
}
