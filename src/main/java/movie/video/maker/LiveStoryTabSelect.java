/*
 * Hosts the main screen. On creation it records itself and its drawer layout in static fields,
 * puts FragmentDrawer in the side panel and the movie list in the content area, and wires the menu
 * button to open the drawer. showHome replaces the content with a fresh movie list, so it can be
 * called again to return to the list. onResume repaints the toolbar each time, so a colour changed
 * on another screen shows on return.
 */
package movie.video.maker;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import movie.fragments.CustomDrawerLayout;
import movie.fragments.FragmentDrawer;
import movie.fragments.VideoListFragment;

/**
 * The main screen: the movie list in the content area, the drawer panel at the left.
 */
public class LiveStoryTabSelect extends AppCompatActivity {

  /**
   * Static, so other classes can reach the live screen; each new instance overwrites it, and it is
   * never cleared.
   */
  public static LiveStoryTabSelect instance;
  public static CustomDrawerLayout drawer;
  View toolbar;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_live_story);
    instance = this;
    drawer = findViewById(R.id.screens_drawer);
    toolbar = findViewById(R.id.screens_toolbar);

    findViewById(R.id.screens_menu_button).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Gravity.LEFT is the left edge regardless of layout direction.
        drawer.openDrawer(Gravity.LEFT);
      }
    });

    getSupportFragmentManager().beginTransaction()
      .replace(R.id.screens_drawer_panel, new FragmentDrawer())
      .commit();
    showHome();
  }

  public void showHome() {
    // replace rather than add, so repeated calls leave a single list fragment; the commit runs
    // later on the main thread.
    getSupportFragmentManager().beginTransaction()
      .replace(R.id.screens_content, new VideoListFragment())
      .commit();
  }

  @Override protected void onResume() {
    super.onResume();
    // The theme colour chosen in EffctsColorAct shows here.
    toolbar.setBackgroundColor(DeviceManager.getBackgroundColor());
  }
}
