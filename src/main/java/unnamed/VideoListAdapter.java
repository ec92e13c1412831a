/*
 * Shows one row per path in a list that it shares with its owner instead of copying. Each row
 * shows only the file's name. Taps and long taps are reported, with the path and position, to the
 * ListItemListener given at construction.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import videostatus.fullscreen.missyouvideostatus.R;

/** Rows of downloaded video files, one per path of the list it shares with its fragment. */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ViewHolder> {
    private final Context context;
    /**
     * The caller's own list; any change made to it outside the adapter needs its own notify call.
     */
    private final ArrayList<String> videoPaths;
    private final ListItemListener listener;

    public interface ListItemListener {
        void onItemClick(String path, int position);

        void onItemLongClick(String path, int position);
    }

    public VideoListAdapter(Context context, ArrayList<String> videoPaths, ListItemListener listener) {
        this.context = context;
        this.videoPaths = videoPaths;
        this.listener = listener;
    }

    /** Empties the shared list, so that a reload from disk does not add its paths twice. */
    public void reset() {
        videoPaths.clear();
        // Every row is reported changed, since a clear leaves nothing to describe as a single
        // range.
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView fileName;

        ViewHolder(View itemView) {
            super(itemView);
            fileName = (TextView) itemView.findViewById(R.id.txtFileName);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // During a pending layout, e.g. just after a removal, getAdapterPosition can
                    // return NO_POSITION, and indexing with it would throw.
                    if (position != RecyclerView.NO_POSITION)
                        listener.onItemClick(videoPaths.get(position), position);
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION)
                        listener.onItemLongClick(videoPaths.get(position), position);
                    // Returning true consumes the long tap.
                    return true;
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_downloaded, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only the last path segment is shown; e.g. "/x/VideoStatus/a clip.mp4" shows "a
        // clip.mp4".
        holder.fileName.setText(new File(videoPaths.get(position)).getName());
    }

    @Override
    public int getItemCount() {
        return videoPaths.size();
    }
}
