/*
 * Lists video files from the app_name1 folder under external storage in reverse alphabetical order
 * of path. A tap opens the file in DownloadActivity, and a long press offers deletion. The static
 * activity, adapter and pendingRefresh fields let other code call refreshFragment, which detaches
 * and reattaches the DashboardActivity pager fragment at item id 2 so its view is rebuilt.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import videostatus.fullscreen.missyouvideostatus.R;
import videostatus.fullscreen.missyouvideostatus.activities.DashboardActivity;
import videostatus.fullscreen.missyouvideostatus.activities.DownloadActivity;

public class VideoListFragment extends Fragment implements VideoListAdapter.ListItemListener {
    /**
     * Set in onCreateView and used by the static refreshFragment, which needs an activity to reach
     * the fragment manager.
     */
    static FragmentActivity activity;
    private String TAG = VideoListFragment.class.getSimpleName();
    RecyclerView recyclerView;
    /**
     * A nonzero value makes the next refreshFragment call rebuild the pager fragment. The field is
     * reset to 0 afterwards either way.
     */
    public static int pendingRefresh;
    private LinearLayoutManager layoutManager;
    private Button saveButton;
    public static VideoListAdapter adapter;
    /**
     * Shared with the adapter, so removals made here show up after notifyDataSetChanged.
     */
    private ArrayList<String> videoPaths = new ArrayList<>();
    private ProgressBar progressBar;
    LinearLayout noVideosLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_layout, container, false);
        activity = (FragmentActivity) v.getContext();

        noVideosLayout = (LinearLayout) v.findViewById(R.id.layoutNoVideos);
        noVideosLayout.setVisibility(View.GONE);
        progressBar = (ProgressBar) v.findViewById(R.id.pb);
        progressBar.setVisibility(View.GONE);
        recyclerView = (RecyclerView) v.findViewById(R.id.rv);
        recyclerView.setVisibility(View.VISIBLE);

        // Files are read from the app_name1 folder under the external storage root.
        File root = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name1));
        loadVideos(root.getAbsoluteFile());

        adapter = new VideoListAdapter(getActivity(), videoPaths, this);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The empty-state layout is shown only when the scan found no matching videos.
        if (videoPaths.size() == 0) {
            noVideosLayout.setVisibility(View.VISIBLE);
        } else {
            noVideosLayout.setVisibility(View.GONE);
        }
        return v;
    }

    /**
     * Requires onCreateView to have run, so that activity and adapter are set, whenever
     * pendingRefresh is nonzero.
     */
    public static void refreshFragment() {
        if (pendingRefresh != 0) {
            adapter.reset();
            String fragmentTag = DashboardActivity.makeFragmentTag(DashboardActivity.pagerView.getId(), 2L);
            Fragment viewFragment = activity.getSupportFragmentManager().findFragmentByTag(fragmentTag);
            // Detaching and reattaching destroys and recreates the fragment's view, which runs
            // onCreateView again and rescans the folder.
            activity.getSupportFragmentManager().beginTransaction().detach(viewFragment).attach(viewFragment).commit();
        }
        pendingRefresh = 0;
    }


    @Override
    public void onResume() {
        super.onResume();
        refreshFragment();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * A file is kept when it is larger than 1024 bytes and its path contains one of the listed
     * extensions anywhere. For example, a 2,048-byte "clip.mp4" is added, while a 500-byte one, or
     * any file of exactly 1024 bytes, is skipped.
     */
    private void loadVideos(File parentDir) {
        File[] files = parentDir.listFiles();
        if (files != null) {
            for (int i = files.length - 1; i >= 0; i--) {
                String path = files[i].toString();
                File file = files[i];
                if (file.length() > 1024 && (file.toString().contains(".mp4") || file.toString().contains(".3gp") || file.toString().contains(".mpeg") || file.toString().contains(".mpg") || file.toString().contains(".wmv") || file.toString().contains(".MP4"))) {
                    videoPaths.add(path);
                }
                System.out.println(path);
            }
            // Sorting and then reversing gives descending path order, such as "b.mp4" before
            // "a.mp4", whatever order the loop added them in.
            Collections.sort(videoPaths);
            Collections.reverse(videoPaths);
        } else {
            System.out.println("Empty Folder");
        }
    }

    @Override
    public void onItemClick(String path, int position) {
        Intent intent = new Intent(getActivity(), DownloadActivity.class);
        // The receiving activity reads the full path from the "video" extra.
        intent.putExtra("video", path);
        startActivity(intent);
        MediaHelper.refresh();
    }

    @Override
    public void onItemLongClick(final String path, final int position) {
        final File file = new File(path);
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.custome_layout);
        dialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        TextView fileNameText = (TextView) dialog.findViewById(R.id.textView1);
        fileNameText.setText(file.getName());
        saveButton = (Button) dialog.findViewById(R.id.btn_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (file.exists()) {
                    // position must still equal the index in videoPaths. If the file is already
                    // gone, or can't be deleted, the list is left unchanged.
                    if (file.delete()) {
                        // This is remove by int index, so it drops the entry at the clicked
                        // position.
                        videoPaths.remove(position);
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getActivity(), "Could not delete " + file.getName(), Toast.LENGTH_SHORT).show();
                    }
                }
                dialog.dismiss();
            }
        });

        Button cancelButton = (Button) dialog.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
