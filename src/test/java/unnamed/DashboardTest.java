/*
 * Launches the dashboard on the six served files and checks the three pages, the layout of both
 * server lists and the registration of the download-complete receiver.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

import videostatus.fullscreen.missyouvideostatus.activities.DashboardActivity;

public class DashboardTest extends HostTest {
    @Test
    public void startShowsTwoServerListsAndTheDownloadsPage() throws Exception {
        launch();
        assertEquals(3, DashboardActivity.pagerView.getAdapter().getCount());
        assertTrue(page(2) instanceof VideoListFragment);
        for (int mode = 0; mode < 2; mode++) {
            VideoAdapter adapter = online(mode).adapter;
            assertEquals(mode, adapter.mode);
            List<String> titles = new ArrayList<>();
            // Only rows of type 1 are counted, so header, banner and footer items drop out of the
            // title list.
            for (int i = 0; i < adapter.getItemCount(); i++)
                if (adapter.getItemViewType(i) == 1)
                    titles.add(adapter.getItem(i).getTitle());
            assertEquals(List.of("a clip", "b", "c", "d", "e", "f"), titles);
            assertEquals(0, adapter.getItemViewType(0));
            // Six videos after the header push one blank item into position 5, which the adapter
            // types as a banner.
            assertEquals(3, adapter.getItemViewType(5));
        }
        boolean registered = false;
        // The activity's registerReceiver call is recorded on the application's shadow, which
        // lists each receiver with its filter.
        for (ShadowApplication.Wrapper wrapper : shadowOf(activity.getApplication()).getRegisteredReceivers())
            registered |= wrapper.broadcastReceiver == VideoAdapter.downloadReceiver
                    && wrapper.intentFilter.hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        assertTrue(registered);
    }
}
