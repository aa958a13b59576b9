/*
 * Walks the app starting from its launcher activity. Each screen is built with the intent that
 * started it, its class and visible texts are printed, and the main looper is run for five seconds
 * of simulated time so that delayed work such as a splash handoff fires; then the next started
 * intent is followed. The loop ends when a screen starts nothing, and the name of the last screen
 * is printed.
 */
package movie.video.maker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import mediastore.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, hosted by Robolectric: builds the manifest's launcher activity, lets the splash
 * pass and prints the screen the app lands on. README: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

  @Test
  public void start() throws Exception {
    Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    Application app = RuntimeEnvironment.getApplication();
    // The launch intent comes from the manifest's launcher entry.
    Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    Activity screen = null;
    while (intent != null) {
      screen = open(intent);
      print(screen);
      // idleFor advances the simulated clock, so a five-second delay costs no real time.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
      // Null ends the loop; if a screen starts several activities, only the first is followed.
      intent = shadowOf(screen).getNextStartedActivity();
    }
    System.out.println("The app is on " + screen.getClass().getSimpleName() + ".");
  }

  @SuppressWarnings("unchecked")
  private static Activity open(Intent intent) throws ClassNotFoundException {
    // The cast is unchecked, so a component that is not an activity fails only when it is built.
    Class<? extends Activity> type =
      (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    return Robolectric.buildActivity(type, intent).setup().get();
  }

  private static void print(Activity screen) {
    System.out.println("== " + screen.getClass().getName());
    printTexts(screen.getWindow().getDecorView());
  }

  private static void printTexts(View view) {
    // Hidden subtrees are skipped entirely, so only what a user could see is printed.
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    // Empty texts are skipped so the output holds only visible words.
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      System.out.println("   " + ((TextView) view).getText());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        printTexts(((ViewGroup) view).getChildAt(i));
      }
    }
  }
}
