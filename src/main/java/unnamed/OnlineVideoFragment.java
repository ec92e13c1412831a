/*
 * Shows one page of the server's video list. onCreateView builds a VideoAdapter for the mode
 * stored in the arguments, seeds it with a header and a loading footer, and starts loadVideos.
 * loadVideos fetches and parses the JSON list on a background thread and hands the result to
 * showVideos on the main thread. showVideos either leaves the footer showing an error or replaces
 * it with the videos, adding a blank item at each multiple of five. A tap on a video opens
 * DownloadActivity with its file's server address, and a tap on the footer fetches again.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.u.securekeys.SecureEnvironment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import videostatus.fullscreen.missyouvideostatus.R;
import videostatus.fullscreen.missyouvideostatus.activities.DownloadActivity;

/**
 * A page of the server's video list in a VideoAdapter of the given mode. The list keeps position 0
 * and every fifth position for the header and the banners, so that they hide no video.
 */
public class OnlineVideoFragment extends Fragment implements BaseVideoAdapter.OnItemClickListener,
        BaseVideoAdapter.OnFooterClickListener {
    /**
     * Argument key: newInstance stores the mode under it and onCreateView reads it back.
     */
    private static final String MODE = "mode";
    VideoAdapter adapter;

    public static OnlineVideoFragment newInstance(int mode) {
        OnlineVideoFragment fragment = new OnlineVideoFragment();
        Bundle args = new Bundle();
        args.putInt(MODE, mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_layout, container, false);
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new VideoAdapter(getArguments().getInt(MODE));
        adapter.setOnItemClickListener(this);
        adapter.setOnFooterClickListener(this);
        recyclerView.setAdapter(adapter);
        // The header comes first, so that the loading item is the footer.
        adapter.addItem(new VideoItem());
        adapter.addLoadingItem();
        loadVideos();
        return v;
    }

    private void loadVideos() {
        adapter.showLoading();
        final Activity activity = getActivity();
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONArray list = null;
                // The list address is read from SecureEnvironment under "jlink"; the stream is
                // closed whether or not parsing succeeds.
                try (InputStream in = new URL(SecureEnvironment.a("jlink")).openStream()) {
                    // The \A delimiter matches only at the start of input, so next() returns the
                    // whole response as one string; an empty response throws
                    // NoSuchElementException, which the RuntimeException branch catches.
                    list = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                } catch (IOException | JSONException | RuntimeException e) {
                    // Any failure leaves list null, and showVideos turns that into the error
                    // footer.
                    e.printStackTrace();
                }
                final JSONArray videos = list;
                // Adapter changes must run on the main thread, so the result is posted there;
                // activity was taken on the main thread before this thread started.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showVideos(videos);
                    }
                });
            }
        }).start();
    }

    private void showVideos(JSONArray videos) {
        if (videos == null) {
            // The footer stays in place in its error state, so a tap on it still reaches
            // onFooterClick.
            adapter.showError();
            return;
        }
        adapter.removeFooter();
        for (int i = 0; i < videos.length(); i++) {
            JSONObject json = videos.optJSONObject(i);
            // A count of 0 or any multiple of five is a slot for a blank item. For six videos
            // after the header: a clip, b, c and d take positions 1 to 4, count 5 adds a blank at
            // 5, and e and f take 6 and 7, giving 8 items.
            while (adapter.getItemCount() % 5 == 0)
                adapter.addItem(new VideoItem());
            VideoItem video = new VideoItem();
            video.setId(json.optString("id"));
            video.setTitle(json.optString("title"));
            video.setFileName(json.optString("file"));
            video.setThumbnailUrl(json.optString("thumb"));
            adapter.addItem(video);
        }
    }

    @Override
    public void onItemClick(int position, View view) {
        // Taps on header, banner and footer rows are ignored.
        if (adapter.getItemViewType(position) != 1)
            return;
        Intent intent = new Intent(getActivity(), DownloadActivity.class);
        // The space replacement covers the whole address, so "a clip.mp4" becomes "a%20clip.mp4".
        intent.putExtra("video", (SecureEnvironment.a("vlink") + adapter.getItem(position).getFileName()).replace(" ", "%20"));
        startActivity(intent);
    }

    @Override
    public void onFooterClick() {
        // The showLoading inside loadVideos switches the error footer back to loading before the
        // new fetch.
        loadVideos();
    }
}
