/*
 * Lists videos whose media-store path contains the app folder name, newest first, in a two-column
 * staggered grid, or shows an empty card when there are none. Each view creation sets up the
 * shared image loader the adapter needs, deletes leftover .jpg and .png files from the app folder,
 * removes its tmp subfolder and a temp folder at the storage root, then runs the query. onResume
 * clears the SessionData lists and resets the DeviceManager counters, so a new project starts
 * empty. onVideoDeleted runs the same query again into the existing adapter, so onCreateView must
 * have run first.
 */
package movie.fragments;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import efrfctssmaker.movie.albums.photosalbums.MusicAlbumListActivity;

import java.io.File;

import movie.android.effctsphotovideoaudio.audiorelated.AudioHelper;
import movie.video.maker.DeviceManager;
import movie.video.maker.R;
import video.gallery.adapters.VideoListAdapter;
import video.maker.session.data.SessionData;

@TargetApi(Build.VERSION_CODES.HONEYCOMB) public class VideoListFragment extends Fragment {

  View rootView;

  /**
   * Activity context kept in a static field and passed to the adapter when it is built.
   */
  static Context appContext;
  VideoListAdapter adapter;
  /**
   * Null until clearOldImages or onResume builds it from the storage root and the app folder name.
   */
  String folderPath = null;
  ImageLoader imageLoader;
  CardView emptyCardView;
  ProgressDialog progressDialog;
  ImageButton createButton;

  /**
   * Depth-first: children go before their directory, because File.delete fails on a non-empty
   * directory. It stops and returns false at the first failure, leaving the rest in place; for a
   * missing path, isDirectory is false and delete returns false.
   */
  public static boolean deleteRecursive(File fileOrDirectory) {
    if (fileOrDirectory.isDirectory()) {
      for (String child : fileOrDirectory.list()) {
        if (!deleteRecursive(new File(fileOrDirectory, child))) {
          return false;
        }
      }
    }

    return fileOrDirectory.delete();
  }

  private void clearOldImages() {
    // Built lazily here, since this can run before onResume has set folderPath.
    if (folderPath == null) {
      folderPath = Environment.getExternalStorageDirectory().getPath()
        + "/"
        + getResources().getString(R.string.app_folder_name);
    }
    File file = new File(folderPath);
    if (!file.exists()) {
      // A newly made folder has nothing in it, so the method returns without scanning.
      file.mkdirs();
      return;
    }

    if (file.exists()) {
      File[] child = file.listFiles();
      if (child != null) {
        // Only top-level files ending in lowercase .jpg are removed; subfolders and names such as
        // .JPG stay.
        for (File f : child) {
          if (f.getName().endsWith(".jpg")) {
            f.delete();
          }
        }
      }
    }
  }

  private void clearTempFolder() {
    File file = new File(Environment.getExternalStorageDirectory() + "/temp");
    if (file.exists()) {
      // listFiles returns null on an I/O error or for a non-directory, hence the null check.
      File[] child = file.listFiles();
      if (child != null) {
        for (File f : child) {
          // Deletes direct children only; a child that is a non-empty folder stays, and then the
          // folder delete below fails as well.
          f.delete();
        }
      }

      file.delete();
    }
  }

  private void deleteTmpFolder() {
    String path = Environment.getExternalStorageDirectory().getPath()
      + "/"
      + getResources().getString(R.string.app_folder_name) + "/tmp";
    // The boolean result is ignored, so a partial delete goes unreported.
    deleteRecursive(new File(path));
  }

  /**
   * Sets up the process-wide ImageLoader singleton: memory and disk caching, RGB_565 bitmaps (2
   * bytes per pixel instead of 4 for ARGB_8888), a 400 ms fade-in, and a weak-reference memory
   * cache.
   */
  private void initImageLoader() {
    DisplayImageOptions.Builder cb = new DisplayImageOptions.Builder();
    cb.cacheInMemory(true);
    cb.cacheOnDisk(true);
    cb.bitmapConfig(Bitmap.Config.RGB_565);
    cb.displayer(new FadeInBitmapDisplayer(400));
    DisplayImageOptions defaultOptions = cb.build();

    ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(getActivity());
    config.memoryCache(new WeakMemoryCache());
    config.defaultDisplayImageOptions(defaultOptions);
    ImageLoaderConfiguration imageLoaderConfiguration = config.build();
    imageLoader = ImageLoader.getInstance();
    imageLoader.init(imageLoaderConfiguration);
  }

  /**
   * Deletes top-level .jpg and .png files in the app folder; for .jpg this repeats clearOldImages,
   * which onCreateView has already called.
   */
  private void deleteImageFiles() {
    String path = Environment.getExternalStorageDirectory().getPath()
      + "/"
      + getResources().getString(R.string.app_folder_name);
    File file = new File(path);
    if (file.exists()) {
      File[] child = file.listFiles();
      if (child != null) {
        for (File f : child) {
          if (f.getName().endsWith(".jpg") || f.getName().endsWith(".png")) {
            f.delete();
          }
        }
      }
    }
  }

  RecyclerView recyclerView;

  private void setupRecyclerView() {
    recyclerView = rootView.findViewById(R.id.rvAlubmPhotos);
    // Two vertical columns; items of different heights fill whichever column is shorter.
    StaggeredGridLayoutManager staggeredGridLayoutManager =
      new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(staggeredGridLayoutManager);
  }

  public void onVideoDeleted() {

    // The dialog cannot be cancelled and is dismissed at the end of this same call, since the
    // query and the cursor swap run on the calling thread.
    progressDialog = new ProgressDialog(getActivity(), R.style.AppDialogTheme);
    progressDialog.setMessage("Deleting Video....");
    progressDialog.setCancelable(false);
    progressDialog.show();

    // datetaken DESC puts the newest videos first, and the LIKE pattern %name% matches any path
    // that contains the app folder name anywhere in it.
    String order = "datetaken DESC";
    String selection = "_data like ? ";
    String searchString = getResources().getString(R.string.app_folder_name);
    String[] selectionArgs = new String[] { "%" + searchString + "%" };
    String[] projection = new String[] {
        MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
        MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_ADDED
    };

    Cursor cursor = getActivity().getContentResolver()
      .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, order);

    // Replaces the cursor of the adapter built in onCreateView with the new result.
    adapter.swapCursor(cursor);
    adapter.notifyDataSetChanged();
    if (getActivity() != null) {
      Toast.makeText(getActivity(), "Video Deleted Successfully", Toast.LENGTH_SHORT).show();
    }
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    rootView = inflater.inflate(R.layout.layout_fragment1, container, false);

    // Keeps the screen on while this window is shown; onDestroy clears the flag again.
    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    appContext = getActivity();

    // The AudioHelper instance is not kept; only its constructor runs here.
    new AudioHelper(getActivity());
    setupRecyclerView();
    emptyCardView = rootView.findViewById(R.id.cardview);

    // imageLoader must be set before the adapter below is built with it.
    initImageLoader();
    clearOldImages();
    deleteImageFiles();
    deleteTmpFolder();
    clearTempFolder();

    String order = "datetaken DESC";
    String selection = "_data like ? ";
    String searchString = getResources().getString(R.string.app_folder_name);
    String[] selectionArgs = new String[] { "%" + searchString + "%" };
    String[] projection = new String[] {
        MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
        MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_ADDED
    };
    Cursor cursor;

    // A null result (no media store) shows the empty card like an empty one.
    try {
      cursor = getActivity().getContentResolver()
        .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, order);
      // The adapter receives this fragment as well as the context and image loader; its cursor
      // comes only from swapCursor.
      adapter = new VideoListAdapter(appContext, imageLoader, this);
      recyclerView.setAdapter(adapter);

      adapter.swapCursor(cursor);
      adapter.notifyDataSetChanged();
      // A null cursor and a count of 0 both hide the list and show the empty card.
      if (cursor == null || cursor.getCount() <= 0) {
        emptyCardView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
      } else {
        emptyCardView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
      }
    } catch (Exception e) {
    }

    // The empty card and the create button both open the album picker to start a new video.
    emptyCardView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        Intent intent = new Intent(getActivity(), MusicAlbumListActivity.class);
        startActivity(intent);
      }
    });

    createButton = rootView.findViewById(R.id.ivBtnCreate);

    createButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        Intent intent = new Intent(getActivity(), MusicAlbumListActivity.class);
        startActivity(intent);
      }
    });

    return rootView;
  }

  @Override
  public void onDestroy() {
    // getActivity() is read before super.onDestroy, while the fragment is still attached to its
    // activity.
    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    super.onDestroy();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Rebuilt on every resume from the current storage root and folder name.
    folderPath = Environment.getExternalStorageDirectory().getPath()
      + "/"
      + getResources().getString(R.string.app_folder_name);

    // Clears every SessionData list so the next project starts with no images, thumbnails, crops,
    // effects, frames or captions; the size checks only skip lists that are already empty.
    if (SessionData.images.size() > 0) {
      SessionData.images.clear();
    }
    if (SessionData.imagePaths.size() > 0) {
      SessionData.imagePaths.clear();
    }
    if (SessionData.thumbnails.size() > 0) {
      SessionData.thumbnails.clear();
    }
    if (SessionData.croppedImages.size() > 0) {
      SessionData.croppedImages.clear();
    }

    if (SessionData.effects.size() > 0) {
      SessionData.effects.clear();
    }

    if (SessionData.frames.size() > 0) {
      SessionData.frames.clear();
    }

    if (SessionData.captions.size() > 0) {
      SessionData.captions.clear();
    }
    // Each DeviceManager setter commits to SharedPreferences synchronously, so these are four
    // separate disk writes on the main thread.
    DeviceManager.setCounter(0);
    DeviceManager.setCropIndex(0);
    DeviceManager.setIndexId(0);
    DeviceManager.setMusicEnabled(false);
  }
}
