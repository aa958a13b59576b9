/*
 * Tests the permission screen, the main LiveStoryTabSelect with its drawer, the colour screen
 * EffctsColorAct and MusicSettings. settle() runs the main looper for one second of fake time,
 * then steps the static drawer by hand, so every drawer open or close is followed by settle()
 * before its state is read. Screens are chained by taking the intent one starts and building the
 * next activity from it, and shared settings are read back through the static DeviceManager.
 */
package movie.video.maker;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.Switch;

import java.time.Duration;

import movie.fragments.VideoListFragment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

  @Before public void setUp() {
    // MediaStore queries under "media" go to MediaStoreProvider for every test here.
    Robolectric.setupContentProvider(mediastore.MediaStoreProvider.class, "media");
  }

  static void settle() {
    // Runs every task due within the next second of fake time, long enough for the drawer's slide.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    // Robolectric draws no frames: take the drawer's frame step once its slide time has passed.
    if (LiveStoryTabSelect.drawer != null) {
      // computeScroll takes the drawer's next settling step; idle() then runs whatever that step
      // posted.
      LiveStoryTabSelect.drawer.computeScroll();
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  static int color(View v) {
    // A background that is not a ColorDrawable throws here.
    return ((ColorDrawable) v.getBackground()).getColor();
  }

  @Test public void allowThenGrantOpensMainAndAllowThenDenyFinishesWithToast() {
    // The first run grants both permissions and the second denies both.
    int[] results = { PERMISSION_GRANTED, PERMISSION_DENIED };
    AllowPermission[] screens = new AllowPermission[2];
    Intent[] started = new Intent[2];
    for (int i = 0; i < 2; i++) {
      screens[i] = Robolectric.setupActivity(AllowPermission.class);
      screens[i].findViewById(R.id.ad_allow).performClick();
      ShadowActivity.PermissionsRequest request = shadowOf(screens[i]).getLastRequestedPermission();
      assertEquals(28, request.requestCode);
      assertEquals(2, request.requestedPermissions.length);
      // Cleared so that only what the result itself starts is read below.
      shadowOf(screens[i]).clearNextStartedActivities();
      // Granting must finish into LiveStoryTabSelect. Denying must finish with the toast and start
      // nothing.
      screens[i].onRequestPermissionsResult(28, request.requestedPermissions, new int[] { results[i], results[i] });
      assertTrue(screens[i].isFinishing());
      started[i] = shadowOf(screens[i]).getNextStartedActivity();
    }
    assertEquals(LiveStoryTabSelect.class.getName(), started[0].getComponent().getClassName());
    assertNull(started[1]);
    assertEquals("Movie Maker needs storage access to make movies.", ShadowToast.getTextOfLatestToast());

    AllowPermission deny = Robolectric.setupActivity(AllowPermission.class);
    // Deny only finishes the screen.
    deny.findViewById(R.id.ad_deny).performClick();
    assertTrue(deny.isFinishing());
  }

  @Test public void allowWithAccessAlreadyGrantedOpensMain() {
    // With PermissionHelper.PERMISSIONS already granted, Allow must go straight on to the main
    // screen and finish.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.PERMISSIONS);
    AllowPermission screen = Robolectric.setupActivity(AllowPermission.class);
    screen.findViewById(R.id.ad_allow).performClick();
    assertTrue(screen.isFinishing());
    Intent next = shadowOf(screen).getNextStartedActivity();
    assertEquals(LiveStoryTabSelect.class.getName(), next.getComponent().getClassName());
  }

  @Test public void eachDrawerRowOpensItsScreenAndClosesTheDrawer() {
    LiveStoryTabSelect main = Robolectric.setupActivity(LiveStoryTabSelect.class);
    settle();
    Object home = main.getSupportFragmentManager().findFragmentById(R.id.screens_content);
    assertTrue(home instanceof VideoListFragment);
    int[] rows = { R.id.llFrag1, R.id.llFrag2, R.id.llFrag3, R.id.llFrag4, R.id.llFrag5 };
    Intent[] started = new Intent[5];
    for (int i = 0; i < 5; i++) {
      main.findViewById(R.id.screens_menu_button).performClick();
      settle();
      // Gravity.LEFT is 3, the side the drawer opens from.
      assertTrue(LiveStoryTabSelect.drawer.isDrawerOpen(3));
      // Row 1 swaps in a new VideoListFragment and starts nothing. Row 2 opens EffctsColorAct, row
      // 3 the store URI, row 4 a chooser around a share intent whose text ends in the store link,
      // and row 5 MusicSettings. Every row also closes the drawer.
      main.findViewById(rows[i]).performClick();
      settle();
      assertFalse(LiveStoryTabSelect.drawer.isDrawerOpen(3));
      started[i] = shadowOf(main).getNextStartedActivity();
    }
    Object shown = main.getSupportFragmentManager().findFragmentById(R.id.screens_content);
    assertTrue(shown instanceof VideoListFragment && shown != home);
    assertNull(started[0]);
    assertEquals(EffctsColorAct.class.getName(), started[1].getComponent().getClassName());
    assertEquals("market://details?id=movie.video.maker", started[2].getDataString());
    assertEquals(Intent.ACTION_CHOOSER, started[3].getAction());
    Intent share = started[3].getParcelableExtra(Intent.EXTRA_INTENT);
    assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=movie.video.maker"));
    assertEquals(MusicSettings.class.getName(), started[4].getComponent().getClassName());
  }

  @Test public void swatchAndPickerSetTheColourTheMainToolbarTakes() {
    ActivityController<LiveStoryTabSelect> main = Robolectric.buildActivity(LiveStoryTabSelect.class).setup();
    settle();
    main.get().findViewById(R.id.llFrag2).performClick();
    Intent intent = shadowOf(main.get()).getNextStartedActivity();
    // The main screen is stopped but kept, so its restart below must pick up the colour chosen
    // meanwhile.
    main.pause().stop();

    EffctsColorAct store = Robolectric.buildActivity(EffctsColorAct.class, intent).setup().get();
    settle();
    GridView grid = store.findViewById(R.id.grid);
    // Swatch 3 is #a73d37, and the tap sets both the stored colour and the preview.
    grid.performItemClick(grid.getChildAt(3), 3, 3);
    assertEquals(Color.parseColor("#a73d37"), DeviceManager.getBackgroundColor());
    assertEquals(Color.parseColor("#a73d37"), color(store.findViewById(R.id.ivSelectColor)));
    store.findViewById(R.id.choosecolor).performClick();
    // -1 is DialogInterface.BUTTON_POSITIVE. Accepting the picker unchanged must store 0xffffff00.
    ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
    settle();
    assertEquals(0xffffff00, DeviceManager.getBackgroundColor());
    assertEquals(0xffffff00, color(store.findViewById(R.id.ivSelectColor)));
    store.findViewById(R.id.ivBtnBack).performClick();
    assertTrue(store.isFinishing());

    // After the restart cycle the toolbar must show the colour set on the other screen.
    main.restart().start().resume();
    assertEquals(0xffffff00, color(main.get().findViewById(R.id.screens_toolbar)));
  }

  @Test public void musicSwitchShowsAndSetsTheFlag() {
    // The switch's starting state comes from this flag, and one click clears it.
    DeviceManager.setMusicEnabled(true);
    MusicSettings settings = Robolectric.setupActivity(MusicSettings.class);
    Switch musicSwitch = settings.findViewById(R.id.screens_music_switch);
    assertTrue(musicSwitch.isChecked());
    musicSwitch.performClick();
    assertFalse(DeviceManager.isMusicEnabled());
    settings.findViewById(R.id.ivBtnBack).performClick();
    assertTrue(settings.isFinishing());
  }
}
