// Stand-in for the device's media store (content authority "media"), which Robolectric lacks: answers
// MediaStore Video, Images and Audio queries and deletes from the files under external storage.
// Registered with Robolectric.setupContentProvider(MediaStoreProvider.class, "media"), never in a manifest.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {

  // File extension to MIME type; the type's first part is the kind (video, image, audio).
  private static final Map<String, String> MIME_TYPES = new HashMap<>();
  // Path to _id, so a file keeps its id from one query to the next.
  private static final Map<String, Long> IDS = new HashMap<>();

  static {
    MIME_TYPES.put("mp4", "video/mp4");
    MIME_TYPES.put("3gp", "video/3gpp");
    MIME_TYPES.put("mkv", "video/x-matroska");
    MIME_TYPES.put("webm", "video/webm");
    MIME_TYPES.put("jpg", "image/jpeg");
    MIME_TYPES.put("jpeg", "image/jpeg");
    MIME_TYPES.put("png", "image/png");
    MIME_TYPES.put("mp3", "audio/mpeg");
    MIME_TYPES.put("m4a", "audio/mp4");
    MIME_TYPES.put("aac", "audio/aac");
    MIME_TYPES.put("wav", "audio/x-wav");
    MIME_TYPES.put("ogg", "audio/ogg");
  }

  @Override
  public boolean onCreate() {
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    SQLiteDatabase db = filesTable(uri);
    Cursor rows = db.query("files", projection, where(uri, selection), whereArgs(uri, selectionArgs), null, null,
      sortOrder);
    // Copied out, so the database can be closed.
    MatrixCursor result = new MatrixCursor(rows.getColumnNames());
    while (rows.moveToNext()) {
      Object[] row = new Object[rows.getColumnCount()];
      for (int i = 0; i < row.length; i++) {
        row[i] = rows.getType(i) == Cursor.FIELD_TYPE_INTEGER ? (Object) rows.getLong(i) : rows.getString(i);
      }
      result.addRow(row);
    }
    rows.close();
    db.close();
    return result;
  }

  // Deletes the files the uri and selection match; returns how many were deleted.
  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    SQLiteDatabase db = filesTable(uri);
    Cursor rows = db.query("files", new String[] { "_data" }, where(uri, selection), whereArgs(uri, selectionArgs),
      null, null, null);
    int count = 0;
    while (rows.moveToNext()) {
      // Only the file is removed and only successful removals are counted; the device's media
      // store also drops the row and notifies observers.
      if (new File(rows.getString(0)).delete()) {
        count++;
      }
    }
    rows.close();
    db.close();
    return count;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    // The device's media store accepts inserts and updates; here both throw.
    throw new UnsupportedOperationException("insert");
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException("update");
  }

  @Override
  public String getType(Uri uri) {
    // Gives null for every uri, where the device's provider names a MIME type for media uris.
    return null;
  }

  // An in-memory table of the files of the uri's kind: content://media/external/<kind>/media[/<id>].
  private static SQLiteDatabase filesTable(Uri uri) {
    // The volume segment is ignored, so internal and external uris both list external storage,
    // unlike the device.
    String kind = uri.getPathSegments().get(1);
    SQLiteDatabase db = SQLiteDatabase.create(null);
    db.execSQL("CREATE TABLE files (_id INTEGER, _data TEXT, _display_name TEXT, title TEXT, _size INTEGER,"
      + " mime_type TEXT, datetaken INTEGER, date_added INTEGER, date_modified INTEGER, duration INTEGER,"
      + " bucket_id INTEGER, bucket_display_name TEXT)");
    addFiles(db, Environment.getExternalStorageDirectory(), kind.equals("images") ? "image/" : kind + "/");
    return db;
  }

  private static void addFiles(SQLiteDatabase db, File dir, String typePrefix) {
    File[] files = dir.listFiles();
    if (files == null) {
      return;
    }
    for (File file : files) {
      if (file.isDirectory()) {
        addFiles(db, file, typePrefix);
        continue;
      }
      String name = file.getName();
      int dot = name.lastIndexOf('.');
      String mimeType = dot < 0 ? null : MIME_TYPES.get(name.substring(dot + 1).toLowerCase(Locale.ROOT));
      if (mimeType == null || !mimeType.startsWith(typePrefix)) {
        continue;
      }
      ContentValues values = new ContentValues();
      values.put("_id", idOf(file.getAbsolutePath()));
      values.put("_data", file.getAbsolutePath());
      values.put("_display_name", name);
      values.put("title", name.substring(0, dot));
      values.put("_size", file.length());
      values.put("mime_type", mimeType);
      values.put("datetaken", file.lastModified());
      values.put("date_added", file.lastModified() / 1000);
      values.put("date_modified", file.lastModified() / 1000);
      // A stand-in probes no media.
      values.put("duration", 0);
      values.put("bucket_id", dir.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
      values.put("bucket_display_name", dir.getName());
      db.insert("files", null, values);
    }
  }

  private static synchronized long idOf(String path) {
    // Ids run from 1 in the order paths are first seen in this process, not from a persistent
    // table.
    return IDS.computeIfAbsent(path, p -> IDS.size() + 1L);
  }

  // An id at the end of the uri narrows the caller's selection to that row.
  private static String where(Uri uri, String selection) {
    if (uri.getPathSegments().size() < 4) {
      return selection;
    }
    return TextUtils.isEmpty(selection) ? "_id = ?" : "_id = ? AND (" + selection + ")";
  }

  private static String[] whereArgs(Uri uri, String[] selectionArgs) {
    if (uri.getPathSegments().size() < 4) {
      return selectionArgs;
    }
    List<String> args = new ArrayList<>();
    args.add(uri.getLastPathSegment());
    if (selectionArgs != null) {
      args.addAll(Arrays.asList(selectionArgs));
    }
    return args.toArray(new String[0]);
  }
}
