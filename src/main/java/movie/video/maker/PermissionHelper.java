/*
 * Checks the two storage permissions for the given activity and requests only those that are
 * missing. The user's answer arrives later through the activity's permission callback, not here,
 * so a false return means the caller must wait for that callback. onPermissionDenied shows a long
 * toast naming the app.
 */
package movie.video.maker;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for storage access under request code 28, the code AllowPermission handles.
 */
public class PermissionHelper {

  static final int REQUEST_CODE = 28;
  static final String[] PERMISSIONS = {
      Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
  };

  Activity activity;

  public PermissionHelper(Activity activity) {
    this.activity = activity;
  }

  /**
   * True when both are granted; otherwise requests the missing ones and returns false.
   */
  public boolean checkAndRequestPermissions() {
    List<String> missing = new ArrayList<>();
    // If read access is granted and write access is not, only write is requested.
    for (String p : PERMISSIONS) {
      if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
        missing.add(p);
      }
    }
    if (missing.isEmpty()) {
      return true;
    }
    // toArray with an empty array returns a new array sized to fit.
    ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    return false;
  }

  public void onPermissionDenied() {
    Toast.makeText(activity, activity.getString(R.string.app_name)
      + " needs storage access to make movies.", Toast.LENGTH_LONG).show();
  }
}
