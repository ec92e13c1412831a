/*
 * Checks the video list on the host's page 2 against files seeded into appFolder before launch,
 * covering which files are shown, their order, the empty-folder message, playback in
 * DownloadActivity, reloading after pause and resume, and deletion from a long-press dialog. rows
 * reads the list back as the names it displays.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import videostatus.fullscreen.missyouvideostatus.R;
import videostatus.fullscreen.missyouvideostatus.activities.DownloadActivity;

public class VideoListFragmentTest extends HostTest {
    private List<String> rows() throws InterruptedException {
        // Waits until the list has no pending layout, so the row text read below comes from rows
        // that have been laid out.
        PhoneHost.waitFor(() -> !list(2).isLayoutRequested());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list(2).getAdapter().getItemCount(); i++)
            names.add(((TextView) row(2, i)).getText().toString());
        return names;
    }

    private void writeFiles() throws Exception {
        write(new File(appFolder, "a.3gp"), 2000);
        write(new File(appFolder, "b.mp4"), 2000);
        // small.mp4 at exactly 1024 bytes is expected to be left out, so the size rule is strictly
        // over one kilobyte; notes.txt is big enough but is expected to be left out for its type.
        write(new File(appFolder, "small.mp4"), 1024);
        write(new File(appFolder, "notes.txt"), 2000);
    }

    @Test
    public void listsVideosOverOneKilobyteInDescendingOrder() throws Exception {
        writeFiles();
        launch();
        // Only the two 2000-byte videos are expected, b.mp4 first.
        assertEquals(List.of("b.mp4", "a.3gp"), rows());
        assertEquals(View.GONE, page(2).getView().findViewById(R.id.layoutNoVideos).getVisibility());
    }

    @Test
    public void emptyFolderShowsNoVideos() throws Exception {
        launch();
        assertEquals(View.VISIBLE, page(2).getView().findViewById(R.id.layoutNoVideos).getVisibility());
    }

    @Test
    public void tapPlaysTheFileAndTheListReloadsOnReturn() throws Exception {
        writeFiles();
        launch();
        // Row 0 is b.mp4, given the order checked in the first test.
        row(2, 0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        String path = new File(appFolder, "b.mp4").getPath();
        assertEquals(path, intent.getStringExtra("video"));
        // Starts DownloadActivity with the captured intent to check that the first child of its
        // content view is a VideoView given the same path.
        ViewGroup content = Robolectric.buildActivity(DownloadActivity.class, intent).setup().get().findViewById(android.R.id.content);
        assertEquals(path, shadowOf((VideoView) content.getChildAt(0)).getVideoPath());
        write(new File(appFolder, "c.mp4"), 2000);
        // c.mp4 was written after launch, so it can only appear if pausing and resuming reloads
        // the list; it is expected at the top.
        controller.pause().resume();
        assertEquals(List.of("c.mp4", "b.mp4", "a.3gp"), rows());
    }

    @Test
    public void longPressDeletesOnSaveAndKeepsOnCancel() throws Exception {
        writeFiles();
        launch();
        File file = new File(appFolder, "b.mp4");
        row(2, 0).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("b.mp4", ((TextView) dialog.findViewById(R.id.textView1)).getText().toString());
        // Cancel must close the dialog and leave the file on disk.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(file.exists());
        // The first dialog is closed, so a second long press opens a new one, which
        // getLatestDialog returns.
        row(2, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_save).performClick();
        assertFalse(file.exists());
        assertEquals(List.of("a.3gp"), rows());
    }
}
