/*
 * Copies the asset music/theme_music_1.mp3 into the music folder under the app folder on external
 * storage, all inside the constructor, so creating an instance is the whole operation. An existing
 * file is left as it is, so only the first run copies anything.
 */
package movie.android.effctsphotovideoaudio.audiorelated;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import movie.video.maker.R;

/**
 * Puts the bundled theme music in the app folder, where the editor plays it by default.
 */
public class AudioHelper {

  public AudioHelper(Context context) {
    File dir = new File(Environment.getExternalStorageDirectory().getPath()
      + "/"
      + context.getResources().getString(R.string.app_folder_name) + "/music");
    File file = new File(dir, "theme_music_1.mp3");
    if (file.exists()) {
      return;
    }
    dir.mkdirs();
    try {
      InputStream in = context.getAssets().open("music/theme_music_1.mp3");
      OutputStream out = new FileOutputStream(file);
      // Copies in 8 KB chunks; read returns -1 at the end, and the last chunk may be shorter,
      // which is why write is passed read as the length.
      byte[] buffer = new byte[8192];
      int read;
      while ((read = in.read(buffer)) != -1) {
        out.write(buffer, 0, read);
      }
      out.close();
      in.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
