/*
 * Static lists carry the movie in progress between screens without passing it in intents, and they
 * last as long as the process. imagePaths is filled by the photo grid and then read to write the
 * slides.
 */
package video.maker.session.data;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * State of the movie being made, shared between the screens. VideoListFragment.onResume empties
 * every list.
 */
public class SessionData {
  public static ArrayList<Bitmap> images = new ArrayList<>();
  // Paths of the chosen photos, in the order chosen.
  public static ArrayList<String> imagePaths = new ArrayList<>();
  public static ArrayList<Bitmap> thumbnails = new ArrayList<>();
  public static ArrayList<Bitmap> croppedImages = new ArrayList<>();
  public static ArrayList<Integer> effects = new ArrayList<>();
  public static ArrayList<String> frames = new ArrayList<>();
  public static ArrayList<String> captions = new ArrayList<>();
}
