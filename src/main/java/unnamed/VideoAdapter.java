/*
 * Turns a list of VideoItem into RecyclerView rows of four kinds: a header at position 0, video
 * rows, banner rows at positions divisible by five, and a footer that shows a loading or error
 * panel. Each video row offers download and share. A download is queued with the system
 * DownloadManager into a public external folder named by the app_name1 string, and a background
 * thread polls it and posts progress to a dialog on the UI thread. Share uses the file on disk if
 * it exists; otherwise it downloads first and sets the static shareRequested flag, so the poller
 * shares once the status turns successful. isVideoDownloaded reports whether the file exists and
 * also stores it in the static downloadedFile, which shareVideo and downloadReceiver read, so it
 * must run for the right item just before sharing. context and downloadManager are set only in
 * createHeaderHolder, which must run before any video row uses them.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.u.securekeys.SecureEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import videostatus.fullscreen.missyouvideostatus.R;

/**
 * Most of the state is static and shared by every adapter instance and by downloadReceiver, so
 * only one download and share flow is tracked at a time.
 */
public class VideoAdapter extends BaseVideoAdapter<VideoItem> {
    private ImageView shareIcon;
    private ImageView downloadIcon;
    private TextView shareText;
    private TextView downloadText;
    /**
     * The share button sets this to true and the download button sets it to false. The poller
     * reads it on success to decide whether to share, and downloadReceiver reads it to skip
     * MediaHelper.refresh.
     */
    public static boolean shareRequested;
    private FooterHolder footer;
    /**
     * Holds the last file computed by isVideoDownloaded or downloadReceiver, and shareVideo shares
     * whatever it holds at that moment.
     */
    private static File downloadedFile;
    private DownloadManager downloadManager;
    /**
     * Set by a download or share click. downloadReceiver reads its file name and title without a
     * null check, so it relies on a click having set this before a completion broadcast arrives.
     */
    private static VideoItem selectedVideo;
    Context context;
    /**
     * A mode of 0 hides the delete button. Any other value shows it.
     */
    int mode;
    /**
     * Ids of the queued downloads. startDownload clears the list before adding, so after each
     * start it holds only the newest id, and downloadReceiver posts its notification once that id
     * is removed.
     */
    private static ArrayList<Long> pendingDownloadIds = new ArrayList<>();

    public VideoAdapter(int mode) {
        this.mode = mode;
    }

    /**
     * The constructor stores the icon and label views in adapter fields, so those fields always
     * point at the most recently created holder. The dialog views belong to this holder and are
     * updated by its poller.
     */
    public class VideoHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView titleText;
        /**
         * Set on every bind from the bound item. startDownload rewrites it with spaces encoded.
         */
        private String downloadUrl;
        private Dialog progressDialog;
        private TextView progressText;
        private ProgressBar progressBar;
        private TextView fileSizeText;
        private ImageButton cancelButton;
        private LinearLayout shareButton;
        private final LinearLayout deleteButton;
        private LinearLayout downloadButton;

        public VideoHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.imgThumbVideo);
            titleText = (TextView) itemView.findViewById(R.id.txtVideoTitle);
            downloadButton = (LinearLayout) itemView.findViewById(R.id.imgdownload);
            downloadIcon = (ImageView) itemView.findViewById(R.id.imgdownload1);
            shareIcon = (ImageView) itemView.findViewById(R.id.imgshare1);
            downloadText = (TextView) itemView.findViewById(R.id.txtdownload);
            shareText = (TextView) itemView.findViewById(R.id.txtshare);
            shareButton = (LinearLayout) itemView.findViewById(R.id.imgshare);
            deleteButton = (LinearLayout) itemView.findViewById(R.id.imgdelete);
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selected video is recorded before the permission check, so it is updated
                    // even when the click goes no further.
                    selectedVideo = getItem(getAdapterPosition());
                    boolean downloaded = isVideoDownloaded(getItem(getAdapterPosition()));
                    // Without permission, the request dialog is shown and this click is dropped,
                    // so the user has to tap again after granting.
                    if (!hasStoragePermission())
                        return;
                    if (downloaded) {
                        String fileName = getItem(getAdapterPosition()).getFileName();
                        Toast.makeText(context,fileName + " is already downloaded",Toast.LENGTH_SHORT).show();
                    } else {
                        // Cleared so that the poller and downloadReceiver treat this download as a
                        // plain save and do not share it.
                        shareRequested = false;
                        startDownload(getAdapterPosition(), getItem(getAdapterPosition()), VideoHolder.this);
                    }
                }
            });

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!hasStoragePermission())
                        return;
                    boolean downloaded = isVideoDownloaded(getItem(getAdapterPosition()));
                    if (downloaded) {
                        // shareVideo relies on downloadedFile, which the isVideoDownloaded call
                        // just above has set to this row's file.
                        shareVideo();
                        shareRequested = true;
                    } else {
                        // Set before the download starts so that the poller already sees it when
                        // the status turns successful.
                        shareRequested = true;
                        selectedVideo = getItem(getAdapterPosition());
                        startDownload(getAdapterPosition(), getItem(getAdapterPosition()), VideoHolder.this);
                    }
                }
            });
        }

        /**
         * A recycled row keeps its old title and thumbnail when the new item has an empty title or
         * thumbnail URL, because the helpers skip setting them.
         */
        private void bindVideo(VideoItem video) {
            bindTitle(titleText, video);
            loadThumbnail(thumbnail, video);
            thumbnail.setClipToOutline(true);
            ViewCompat.setTransitionName(titleText, "myTransition" + getAdapterPosition());
            // The download URL is SecureEnvironment.a("vlink") followed by the item's file name.
            // It is computed on every bind so the row always downloads its current item.
            downloadUrl = SecureEnvironment.a("vlink") + video.getFileName();
            // Mode only decides the delete button. In every mode the download button is hidden
            // exactly when the file already exists on disk.
            if (mode == 0) {
                if (isVideoDownloaded(video))
                    downloadButton.setVisibility(View.GONE);
                else
                    downloadButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.GONE);
            } else {
                deleteButton.setVisibility(View.VISIBLE);

                if (isVideoDownloaded(video))
                    downloadButton.setVisibility(View.GONE);
                else
                    downloadButton.setVisibility(View.VISIBLE);
            }

            if (isVideoDownloaded(video))
                downloadButton.setVisibility(View.GONE);
            else
                downloadButton.setVisibility(View.VISIBLE);
        }

        /**
         * Queues the download, builds a non-cancelable progress dialog and starts the poller.
         * position is kept so the poller can rebind this row when the download succeeds.
         */
        private void startDownload(final int position, VideoItem video, final VideoHolder holder) {
            // Dropping earlier ids means downloadReceiver counts only this download when deciding
            // to notify.
            pendingDownloadIds.clear();
            // Only spaces are encoded. For example, a name of "a b.mp4" ends the URL as
            // "a%20b.mp4". Because the field itself is overwritten, calling this again leaves the
            // URL unchanged.
            downloadUrl = downloadUrl.replace(" ", "%20");
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
            // The download may use Wi-Fi or mobile data, but not while roaming.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                    | DownloadManager.Request.NETWORK_MOBILE);
            request.setAllowedOverRoaming(false);
            request.setTitle("Downloading " + video.getFileName());
            request.setVisibleInDownloadsUi(true);
            request.allowScanningByMediaScanner();
            // The destination is the same folder and name that isVideoDownloaded checks, so the
            // row reads as downloaded once the file lands.
            request.setDestinationInExternalPublicDir(context.getString(R.string.app_name1), video.getFileName());
            // The returned id is what the poller queries, the cancel button removes and
            // downloadReceiver matches.
            final long downloadId = downloadManager.enqueue(request);
            pendingDownloadIds.add(downloadId);
            progressDialog = new Dialog(context);
            progressDialog.setContentView(R.layout.progresslayout);
            // With back presses ignored, the dialog closes only through the cancel button or the
            // success branch of the poller.
            progressDialog.setCancelable(false);
            progressText = (TextView) progressDialog.findViewById(R.id.txt_progress);
            fileSizeText = (TextView) progressDialog.findViewById(R.id.txt_fileSize);
            progressBar = (ProgressBar) progressDialog.findViewById(R.id.progressBarHorizontal);
            cancelButton = (ImageButton) progressDialog.findViewById(R.id.btn_cancelDownload);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing the download makes the poller's next query come back empty, which
                    // ends its loop.
                    cancelDownload(downloadId);
                    progressDialog.dismiss();
                }
            });

            // The poller posts its UI updates to the main thread, so none of them can run before
            // show below returns.
            trackDownload(position, downloadId);
            progressDialog.show();
            // The button is hidden at once. A later bind shows it again if the file still does not
            // exist.
            holder.downloadButton.setVisibility(View.GONE);
        }

        // Polls the download manager until the download fails, succeeds or disappears.
        private void trackDownload(final int position, final Long downloadId) {
            // Each call starts its own thread, which loops without pausing until the download is
            // gone, failed or successful.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean isDownloadFinished = false;
                    while (!isDownloadFinished) {
                        DownloadManager.Query query = new DownloadManager.Query();
                        query.setFilterById(downloadId);
                        try {
                            Cursor cursor = downloadManager.query(query);
                            // An empty or null result means the download no longer exists, for
                            // example after a cancel.
                            if (cursor == null || cursor.getCount() == 0) {
                                try {
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                        }
                                    });
                                    isDownloadFinished = true;
                                } catch (CursorIndexOutOfBoundsException e) {
                                    isDownloadFinished = true;
                                    e.printStackTrace();
                                }
                                if (cursor != null)
                                    cursor.close();
                                // Continuing re-checks the loop condition, which is now false, so
                                // the thread ends.
                                continue;
                            }
                            cursor.moveToFirst();
                            // Bytes so far, total size and status are all read as int from the
                            // single row matching the id.
                            int downloadedBytes = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                            final int totalSize = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                            // A failure ends the loop after this pass has posted its last progress
                            // update.
                            if (status == DownloadManager.STATUS_FAILED) {
                                try {
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                        }
                                    });
                                } catch (CursorIndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                }
                                isDownloadFinished = true;
                            }
                            // For example, 5,242,880 of 10,485,760 bytes gives 50.0, shown as
                            // "Downloading 50%".
                            final double downloadProgress = (double) downloadedBytes * 100 / totalSize;
                            try {
                                final String message = "Downloading " + (int) downloadProgress + "%";
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressText.setText(message);
                                        // For example, 10,485,760 bytes becomes 10.00 MB.
                                        // Locale.ENGLISH keeps the decimal point a dot.
                                        float sizeInMb = (float) totalSize / (1024 * 1024);
                                        String text = String.format(Locale.ENGLISH, "%.2f", sizeInMb);
                                        fileSizeText.setText(text + " MB");
                                        // API 24 added the setProgress overload that animates the
                                        // change.
                                        if (Build.VERSION.SDK_INT >= 24) {
                                            progressBar.setProgress((int) downloadProgress, true);
                                        } else {
                                            progressBar.setProgress((int) downloadProgress);
                                        }
                                    }
                                });
                                // The status is read again from the same cursor, so it equals the
                                // status read above.
                                int finishValue = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                                if (finishValue == DownloadManager.STATUS_SUCCESSFUL) {
                                    isDownloadFinished = true;
                                    try {
                                        ((Activity) context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                progressDialog.dismiss();
                                                // Rebinding the row runs bindVideo, which now finds
                                                // the file and hides the download button.
                                                notifyItemChanged(position);
                                                if (shareRequested) {
                                                    // Rows bound meanwhile moved downloadedFile, so
                                                    // point it at this row's file again.
                                                    isVideoDownloaded(getItem(position));
                                                    shareVideo();
                                                }
                                            }
                                        });
                                    } catch (CursorIndexOutOfBoundsException e) {
                                        e.printStackTrace();
                                        ((Activity) context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                            }
                                        });
                                    }
                                }
                                cursor.close();
                            } catch (CursorIndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                        } catch (CursorIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }

        /**
         * The DownloadManager id is removed, which both stops the transfer and ends the poller.
         */
        private void cancelDownload(Long downloadId) {
            downloadManager.remove(downloadId);
            Toast.makeText(context, "Download Cancelled!", Toast.LENGTH_SHORT).show();
        }

        /**
         * From API 23 a missing write permission triggers a runtime request for both write and
         * read with request code 1, and the method returns false. On older versions permissions
         * are granted at install, so it returns true.
         */
        private boolean hasStoragePermission() {
            if (Build.VERSION.SDK_INT >= 23) {
                if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    return false;
                }
            }
            return true;
        }

        private void bindTitle(TextView titleText, VideoItem video) {
            String title = video.getTitle();
            if (!TextUtils.isEmpty(title)) {
                titleText.setText(title);
            }
        }

        /**
         * The image is loaded from SecureEnvironment.a("ilink") followed by the item's thumbnail
         * URL. The banner drawable is shown while loading and on error.
         */
        private void loadThumbnail(ImageView imageView, VideoItem video) {
            String url = video.getThumbnailUrl();
            if (!TextUtils.isEmpty(url)) {
                Glide.with(imageView.getContext())
                        .load(SecureEnvironment.a("ilink") + url)
                        .placeholder(R.mipmap.banner)
                        .centerCrop()
                        .error(R.mipmap.banner)
                        .fitCenter()
                        .into(imageView);
            }
        }

    }

    public class HeaderHolder extends RecyclerView.ViewHolder {
        private LinearLayout layoutHeader;

        public HeaderHolder(View itemView) {
            super(itemView);
            layoutHeader = (LinearLayout) itemView.findViewById(R.id.lnrLayout2);
        }
    }

    /**
     * Holds the footer's loading and error panels, which showLoading and showError toggle.
     */
    public static class FooterHolder extends RecyclerView.ViewHolder {
        FrameLayout loadingLayout;
        RelativeLayout errorLayout;
        TextView reloadButton;
        ProgressBar loadingProgress;

        public FooterHolder(View itemView) {
            super(itemView);
            errorLayout = (RelativeLayout) itemView.findViewById(R.id.error_rl);
            loadingLayout = (FrameLayout) itemView.findViewById(R.id.loading_fl);
            loadingProgress = (ProgressBar) itemView.findViewById(R.id.loading_iv);
            reloadButton = (TextView) itemView.findViewById(R.id.reload_btn);
        }
    }

    public static class BannerHolder extends RecyclerView.ViewHolder {
        public BannerHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Worked examples: position 0 gives 0 (header), 5 and 10 give 3 (banner), and 7 gives 1
     * (video). A footer position when hasFooter is set, or a null item, gives 2. Position 0 is
     * checked first, so it is a header even when its item is null.
     */
    @Override
    public int getItemViewType(int position) {
        VideoItem element = getItem(position);

        if (position == 0) {

            return 0;
        } else if ((isFooterPosition(position) && hasFooter) || element == null) {

            return 2;
        } else if (position % 5 == 0)
            return 3;
        else return 1;
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderHolder(ViewGroup parent) {
        // This is the only place that sets context and downloadManager, which every video row and
        // the receiver-side helpers depend on.
        final HeaderHolder holder = new HeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false));
        context = parent.getContext();
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // A holder being removed reports NO_POSITION, so such clicks are ignored.
                if (position != RecyclerView.NO_POSITION && itemClickListener != null)
                    itemClickListener.onItemClick(position, holder.itemView);
            }
        });

        return holder;
    }

    @Override
    protected RecyclerView.ViewHolder createVideoHolder(ViewGroup parent) {
        final VideoHolder holder = new VideoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_video, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && itemClickListener != null)
                    itemClickListener.onItemClick(position, holder.itemView);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && itemLongClickListener != null)
                    itemLongClickListener.onItemLongClick(position, holder.itemView);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        return holder;
    }

    @Override
    protected RecyclerView.ViewHolder createFooterHolder(ViewGroup parent) {
        // The reload text hands the click to footerClickListener when one is set.
        FooterHolder footerHolder = new FooterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_footer, parent, false));

        footerHolder.reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (footerClickListener != null)
                    footerClickListener.onFooterClick();
            }
        });
        return footerHolder;
    }

    @Override
    protected RecyclerView.ViewHolder createBannerHolder(ViewGroup parent) {
        return new BannerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_ad, parent, false));
    }

    @Override
    protected void bindVideoHolder(RecyclerView.ViewHolder holder, int position) {
        VideoHolder videoHolder = (VideoHolder) holder;
        VideoItem video = getItem(position);
        // A null item leaves the row unbound, keeping whatever a recycled view showed before.
        if (video != null) {
            videoHolder.bindVideo(video);
        }
    }

    @Override
    protected void bindBannerHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    protected void bindFooterHolder(RecyclerView.ViewHolder holder) {
        // The last bound footer is kept so showLoading and showError can switch its panels. Before
        // any footer is bound, both do nothing.
        footer = (FooterHolder) holder;
    }

    @Override
    protected void showLoading() {
        if (footer != null) {
            footer.errorLayout.setVisibility(View.GONE);
            footer.loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void showError() {
        if (footer != null) {
            footer.loadingLayout.setVisibility(View.GONE);
            footer.errorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void recycleHolder(RecyclerView.ViewHolder holder) {
    }

    /**
     * Appends a placeholder item with id "0" and sets hasFooter, so the last position is typed as
     * the footer.
     */
    public void addLoadingItem() {
        hasFooter = true;
        VideoItem videoItem = new VideoItem();
        videoItem.setId("0");
        addItem(videoItem);
    }

    /**
     * The path is the app_name1 public directory plus the file name, which matches startDownload's
     * destination. The stored file replaces whatever an earlier call left in downloadedFile.
     */
    public boolean isVideoDownloaded(VideoItem video) {
        downloadedFile = new File(Environment.getExternalStoragePublicDirectory("/" + context.getString(R.string.app_name1)), video.getFileName());
        return downloadedFile.exists();
    }

    private void shareVideo() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        // From API 21 the file is exposed through the FileProvider with the app's authority. Below
        // that a plain file Uri is used. The read grant lets the receiving app open the content
        // Uri.
        Uri fileUri = Build.VERSION.SDK_INT < 21 ? Uri.fromFile(downloadedFile) : FileProvider.getUriForFile(context, "videostatus.fullscreen.missyouvideostatus.provider", downloadedFile);
        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // If no app can take a video send, a try-later toast is shown instead of the chooser.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(Intent.createChooser(intent, "Share to"));
        } else {
            Toast.makeText(context, R.string.try_later, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On each completed download, this points downloadedFile at selectedVideo's file and hands it
     * to the media scanner. It then drops the broadcast id from the pending list and posts a
     * notification once the list is empty.
     */
    public static BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            File dir = Environment.getExternalStoragePublicDirectory("/" + context.getString(R.string.app_name1));
            downloadedFile = new File(dir, selectedVideo.getFileName());
            MediaScannerConnection.scanFile(context, new String[]{downloadedFile.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });

            // A missing extra gives -1. Because a long cannot be an int index, remove takes the
            // autoboxed Long path and removes by value.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            pendingDownloadIds.remove(id);
            if (pendingDownloadIds.isEmpty()) {
                Notification.Builder builder = new Notification.Builder(context)
                        .setSmallIcon(R.drawable.ic_play)
                        .setContentTitle(selectedVideo.getTitle())
                        .setContentText("All Download completed");
                NotificationManager notificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    // The fixed id 455 means each new notification replaces the previous one.
                    notificationManager.notify(455, builder.build());
                }
            }
            // MediaHelper.refresh runs only for plain downloads, not when the download was started
            // for sharing.
            if (!shareRequested)
                MediaHelper.refresh(context);
        }
    };
}
