package unnamed;

import android.content.Context;

/** Marks the downloads page for a reload from disk. */
public final class MediaHelper {
    private MediaHelper() {
    }

    /** The page reloads when it next resumes. */
    public static void refresh() {
        VideoListFragment.pendingRefresh = 1;
    }

    /** The page reloads now if it exists, else when it is next resumed. */
    public static void refresh(Context context) {
        refresh();
        if (VideoListFragment.adapter != null)
            VideoListFragment.refreshFragment();
    }
}
