/*
 * Drives VideoAdapter through the launched dashboard: view types, failed and repeated loading,
 * downloads with their progress dialog, completion, sharing, the delete button and taps on rows.
 * The download manager is Robolectric's with PhoneHost's shadows. A test therefore sets sizes and
 * status on the recorded request itself and calls finishDownload to fetch the file and broadcast
 * completion. Most actions go to row 1 of page 0, the video "a clip".
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import videostatus.fullscreen.missyouvideostatus.R;
import videostatus.fullscreen.missyouvideostatus.activities.DownloadActivity;

public class VideoAdapterTest extends HostTest {
    /**
     * This service's shadow records each request and keeps the last id in
     * PhoneDownloadManager.lastId.
     */
    private DownloadManager manager() {
        return (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    private void click(int button) {
        // Row 1 of page 0 is the first video, "a clip.mp4".
        row(0, 1).findViewById(button).performClick();
    }

    private String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void viewTypesGiveHeaderBannerFooterAndVideo() {
        VideoAdapter adapter = new VideoAdapter(0);
        // Position 7 gets a null item, to check the type of a null that is not the last item.
        for (int i = 0; i < 10; i++)
            adapter.addItem(i == 7 ? null : new VideoItem());
        adapter.addLoadingItem();
        assertEquals(0, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(1));
        assertEquals(3, adapter.getItemViewType(5));
        // A null item gets the footer type wherever it sits, and so does the loading item appended
        // at 10; position 5 is a banner even though it holds a VideoItem.
        assertEquals(2, adapter.getItemViewType(7));
        assertEquals(2, adapter.getItemViewType(10));
    }

    @Test
    public void failedLoadShowsErrorAndReloadLoads() throws Exception {
        // With the server stopped before the page opens, the first fetch fails and row 1, the
        // footer, shows its error.
        PhoneHost.server.stop(0);
        open();
        PhoneHost.waitFor(() -> row(0, 1).findViewById(R.id.error_rl).getVisibility() == View.VISIBLE);
        // Starts a new server and points the addresses at it, so the reload can succeed.
        PhoneHost.setUp(storage, videos);
        row(0, 1).findViewById(R.id.reload_btn).performClick();
        // The loading state shows as soon as the button is clicked, before any fetch returns.
        assertEquals(View.VISIBLE, row(0, 1).findViewById(R.id.loading_fl).getVisibility());
        assertEquals(View.GONE, row(0, 1).findViewById(R.id.error_rl).getVisibility());
        // Header, six videos and one banner make 8 items.
        PhoneHost.waitFor(() -> !online(0).adapter.hasFooter && online(0).adapter.getItemCount() == 8);
    }

    @Test
    public void downloadShowsProgressThenHidesTheButton() throws Exception {
        launch();
        click(R.id.imgdownload);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager()).getRequest(PhoneHost.PhoneDownloadManager.lastId));
        // The space in the file name is encoded in the download address.
        assertEquals(System.getProperty("securekeys.vlink") + "a%20clip.mp4", request.getUri().toString());
        assertEquals(new File(appFolder, "a clip.mp4").getPath(), request.getDestination().getPath());
        assertEquals("Downloading a clip.mp4", request.getTitle().toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // 2621440 of 5242880 bytes is half, shown as 50%; 5242880 is 5 × 1048576, shown as "5.00
        // MB".
        request.setTotalSize(5242880);
        request.setBytesSoFar(2621440);
        PhoneHost.waitFor(() -> text(dialog, R.id.txt_progress).equals("Downloading 50%"));
        assertEquals("5.00 MB", text(dialog, R.id.txt_fileSize));
        // Writes the file and broadcasts completion, which must close the dialog and hide the
        // row's download button.
        PhoneHost.finishDownload();
        PhoneHost.waitFor(() -> !dialog.isShowing());
        assertEquals(View.GONE, row(0, 1).findViewById(R.id.imgdownload).getVisibility());
    }

    @Test
    public void completionScansNotifiesAndRefreshesTheDownloadsPage() throws Exception {
        launch();
        click(R.id.imgdownload);
        PhoneHost.finishDownload();
        // The completion broadcast adds the new file to the downloads page, where it is the only
        // row.
        PhoneHost.waitFor(() -> list(2).getAdapter().getItemCount() == 1);
        File file = new File(appFolder, "a clip.mp4");
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.toString()));
        // The completion notification is looked up by id 455.
        Notification notification = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(455);
        assertEquals("a clip", shadowOf(notification).getContentTitle());
        assertEquals("All Download completed", shadowOf(notification).getContentText());
    }

    @Test
    public void downloadOfADownloadedVideoOnlyTellsSo() throws Exception {
        // With the file already in place before launch, the row binds without its download button.
        write(new File(appFolder, "a clip.mp4"), 3000);
        launch();
        assertEquals(View.GONE, row(0, 1).findViewById(R.id.imgdownload).getVisibility());
        // performClick still runs the handler of a button that is GONE, so the already-downloaded
        // branch is reached.
        click(R.id.imgdownload);
        // The tap only shows a toast and makes no download request.
        assertEquals(0, shadowOf(manager()).getRequestCount());
        assertEquals("a clip.mp4 is already downloaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapWithoutPermissionOnlyAsksForIt() throws Exception {
        launch();
        // Denying the permission after launch leaves the bound rows as they are; the tap then asks
        // for the permission with request code 1 and enqueues nothing.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(R.id.imgdownload);
        assertEquals(0, shadowOf(manager()).getRequestCount());
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void cancelRemovesTheDownload() throws Exception {
        launch();
        click(R.id.imgdownload);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancelling removes the request from the download manager and closes the dialog.
        dialog.findViewById(R.id.btn_cancelDownload).performClick();
        assertEquals(0, shadowOf(manager()).getRequestCount());
        assertEquals("Download Cancelled!", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    private void allowSharing() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "other.app";
        info.activityInfo.name = "Share";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("video/*"), info);
    }

    private Uri sharedUri() {
        // Sharing starts a chooser whose wrapped intent carries the file in EXTRA_STREAM.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void shareOfADownloadedVideoOpensTheChooser() throws Exception {
        write(new File(appFolder, "a clip.mp4"), 3000);
        allowSharing();
        launch();
        click(R.id.imgshare);
        Uri uri = sharedUri();
        assertEquals("content", uri.getScheme());
        // The shared file is passed as a content URI of the app's provider authority, not as a
        // file path.
        assertEquals("videostatus.fullscreen.missyouvideostatus.provider", uri.getAuthority());
    }

    @Test
    public void shareOfANewVideoSharesItThoughOtherRowsBindMeanwhile() throws Exception {
        allowSharing();
        launch();
        click(R.id.imgshare);
        RecyclerView list = list(0);
        // Rebinding another row while the download runs must not change which video gets shared.
        list.getAdapter().bindViewHolder(list.findViewHolderForAdapterPosition(2), 2);
        // The request is marked successful without any broadcast, and the share still goes ahead
        // once the main looper runs.
        shadowOf(shadowOf(manager()).getRequest(PhoneHost.PhoneDownloadManager.lastId)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        PhoneHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("a clip.mp4", sharedUri().getLastPathSegment());
    }

    @Test
    public void shareOfANewVideoDownloadsItThenSharesWithoutRefresh() throws Exception {
        launch();
        click(R.id.imgshare);
        PhoneHost.finishDownload();
        // With no share target registered, the share ends with the try_later toast, and the
        // downloads page stays unrefreshed.
        PhoneHost.waitFor(() -> activity.getString(R.string.try_later).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list(2).getAdapter().getItemCount());
    }

    @Test
    public void deleteButtonShowsOnlyInModeOne() throws Exception {
        launch();
        // Mode 0 hides the delete button and mode 1 shows it.
        assertEquals(View.GONE, row(0, 1).findViewById(R.id.imgdelete).getVisibility());
        assertEquals(View.VISIBLE, row(1, 1).findViewById(R.id.imgdelete).getVisibility());
    }

    @Test
    public void tapOnAVideoRowPlaysItFromTheServer() throws Exception {
        launch();
        row(0, 0).performClick();
        // A tap on the header, row 0, starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        row(0, 1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), intent.getComponent().getClassName());
        // The extra is the server address followed by the encoded file name.
        assertEquals(System.getProperty("securekeys.vlink") + "a%20clip.mp4", intent.getStringExtra("video"));
    }
}
