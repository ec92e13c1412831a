/*
 * Base for tests that need the dashboard. Before each test it makes a fresh storage root and a
 * folder of six 3000-byte videos, then starts the HTTP server on them through PhoneHost.setUp.
 * After the test it stops that server. Subclasses call open or launch, then reach pages, lists and
 * rows through the helpers, which find fragments by the pager's tags.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import videostatus.fullscreen.missyouvideostatus.R;
import videostatus.fullscreen.missyouvideostatus.activities.DashboardActivity;

/** Six videos on the server stand-in, an empty storage root, and the dashboard launched on them. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    File storage;
    File videos;
    File appFolder;
    ActivityController<DashboardActivity> controller;
    DashboardActivity activity;

    @Before
    public void setUpHost() throws IOException {
        storage = tmp.newFolder();
        videos = tmp.newFolder();
        // The folder where downloads are expected to land; it is not created here, so it exists
        // only if a test writes into it.
        appFolder = new File(storage, "VideoStatus");
        for (String name : new String[]{"a clip.mp4", "b.mp4", "c.mp4", "d.mp4", "e.mp4", "f.mp4"})
            write(new File(videos, name), 3000);
        PhoneHost.setUp(storage, videos);
    }

    @After
    public void stopServer() {
        // A test that calls setUp again replaces PhoneHost.server, so the latest server is the one
        // stopped.
        PhoneHost.server.stop(0);
    }

    void open() {
        controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        activity = controller.get();
    }

    void launch() throws InterruptedException {
        open();
        // Waits until both server lists have dropped their footer; a failed load keeps the footer,
        // so launch then fails once the wait's time limit runs out.
        PhoneHost.waitFor(() -> !online(0).adapter.hasFooter && !online(1).adapter.hasFooter);
    }

    Fragment page(int position) {
        return activity.getSupportFragmentManager().findFragmentByTag(DashboardActivity.makeFragmentTag(R.id.pager, position));
    }

    OnlineVideoFragment online(int position) {
        return (OnlineVideoFragment) page(position);
    }

    RecyclerView list(int page) {
        return (RecyclerView) page(page).getView().findViewById(R.id.rv);
    }

    View row(int page, int position) {
        // Only rows that are laid out have a holder, so a position off screen needs a scroll
        // first.
        return list(page).findViewHolderForAdapterPosition(position).itemView;
    }

    static void write(File file, int size) throws IOException {
        file.getParentFile().mkdirs();
        // The file is filled with size zero bytes, and its parent folders are created first.
        Files.write(file.toPath(), new byte[size]);
    }
}
