package videostatus.fullscreen.missyouvideostatus.activities;

import android.app.DownloadManager;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import unnamed.OnlineVideoFragment;
import unnamed.VideoAdapter;
import unnamed.VideoListFragment;
import videostatus.fullscreen.missyouvideostatus.R;

/** The launcher: pages 0 and 1 list the server's videos (modes 0 and 1), page 2 the downloaded ones. */
public class DashboardActivity extends FragmentActivity {
    public static ViewPager pagerView;

    /** The tag under which FragmentPagerAdapter adds the page of the given item id. */
    public static String makeFragmentTag(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        pagerView = (ViewPager) findViewById(R.id.pager);
        // All three pages stay alive, so a finished download refreshes the downloads page at once.
        pagerView.setOffscreenPageLimit(2);
        pagerView.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 2 ? new VideoListFragment() : OnlineVideoFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
        registerReceiver(VideoAdapter.downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(VideoAdapter.downloadReceiver);
        super.onDestroy();
    }
}
