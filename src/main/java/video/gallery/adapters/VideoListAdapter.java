/*
 * Binds the rows of a media-store video cursor to recycler items: each row's DATA path drives the
 * thumbnail, the play tap and the delete button. Once a cursor is passed to swapCursor the adapter
 * owns it and closes it when it is replaced; the item count is zero until a cursor is set. Delete
 * removes the file and its media-store row, then calls back into the fragment to reload.
 */
package video.gallery.adapters;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

import efrfctssmaker.movie.albums.photosalbums.AndroidView;

import java.io.File;

import movie.fragments.VideoListFragment;
import movie.video.maker.R;

/**
 * The movies of the media-store cursor VideoListFragment hands in: thumbnail, name, play on tap
 * and a delete button.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoHolder> {

  Context context;
  ImageLoader imageLoader;
  VideoListFragment fragment;
  Cursor cursor;

  public VideoListAdapter(Context context, ImageLoader imageLoader, VideoListFragment fragment) {
    this.context = context;
    this.imageLoader = imageLoader;
    this.fragment = fragment;
  }

  static class VideoHolder extends RecyclerView.ViewHolder {
    ImageView thumb;
    TextView name;
    Button delete;

    VideoHolder(View itemView) {
      super(itemView);
      thumb = itemView.findViewById(R.id.gallery_video_thumb);
      name = itemView.findViewById(R.id.gallery_video_name);
      delete = itemView.findViewById(R.id.gallery_video_delete);
    }
  }

  /**
   * Takes the new cursor and closes the one it replaces.
   */
  public void swapCursor(Cursor newCursor) {
    // Passing the same cursor again skips the close, which would otherwise leave the adapter
    // holding a closed cursor; no change notification is sent here.
    if (cursor != null && cursor != newCursor) {
      cursor.close();
    }
    cursor = newCursor;
  }

  @Override public int getItemCount() {
    return cursor == null ? 0 : cursor.getCount();
  }

  @Override public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.gallery_item_video, parent, false);
    return new VideoHolder(view);
  }

  @Override public void onBindViewHolder(VideoHolder holder, int position) {
    // Rows are read by position, so adapter positions must match cursor order.
    cursor.moveToPosition(position);
    // Final, so the click listeners below capture this row's path rather than wherever the cursor
    // points later.
    final String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
    holder.name.setText(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME)));
    // The loader decodes a frame of the video where the device can; otherwise the view stays blank.
    imageLoader.displayImage("file://" + path, holder.thumb);

    // Listeners are set on every bind because a holder is reused for other rows.
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Intent intent = new Intent(context, AndroidView.class);
        intent.putExtra("videourl", path);
        context.startActivity(intent);
      }
    });

    holder.delete.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The file goes first, then the media-store row with the same path; the row leaves the
        // list only after the fragment requeries.
        new File(path).delete();
        context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
          MediaStore.Video.Media.DATA + " = ?", new String[] { path });
        // Requeries the list and tells the user.
        fragment.onVideoDeleted();
      }
    });
  }
}
