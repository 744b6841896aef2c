/*
 * Shows download tasks as rows with an icon, name, size, speed, progress bar and one action
 * button, and installs finished APKs. Binding a row registers a DownloadCallback on the task and
 * stores the task's unique name in the holder. The callback refreshes the row only while the
 * holder still holds that name, so recycled rows ignore their old tasks. A button click starts,
 * pauses, resumes or installs based on the item's status code, then redraws the row through
 * updateState, the same method the callback uses for progress.
 */
package app.flat.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torrono.sdk.TorroNo;
import com.torrono.sdk.R;
import com.torrono.sdk.response.AdContent;
import com.torrono.sdk.ui.view.NumberProgressBar;

import java.io.File;
import java.util.List;

import entity.AdDownloadInfo;
import ads.util.AdEventLogger;
import ads.util.ApkInstaller;
import downloader.DownloadItem;
import tasks.DownloadListener;
import downloader.DownloadTask;

public class DownloadAdapter extends RecyclerView.Adapter {

    /**
     * Read by the inner holder and callback classes to format sizes, load icons and install APKs.
     */
    public Context context;

    /**
     * Set from outside and may be null, which getItemCount treats as empty.
     */
    public List<DownloadTask> items;

    /**
     * Inner class so it can reach the adapter's context when installing. Its key is the same
     * String object stored as the holder's itemKey, which the == checks below rely on.
     */
    public class DownloadCallback extends DownloadListener {

        public DownloadViewHolder holder;

        public DownloadCallback(Object key, DownloadViewHolder holder) {
            super(key);
            this.holder = holder;
        }

        @Override
        public void onPrepared(DownloadItem item) {

            // Logs a download start tagged interactive only when the item carries download info
            // with ad content; otherwise nothing is logged.
            if (item != null && item.downloadInfo != null) {
                AdDownloadInfo downloadInfo = (AdDownloadInfo) item.downloadInfo;
                AdContent content = downloadInfo.adContent;

                if (content != null) {
                    AdEventLogger.reportDownloadStart(content, TorroNo.appContext, "interactive");
                }
            }

        }

        @Override
        public void onUpdate(DownloadItem item) {
            // Reference comparison: once the holder is bound to another task, its itemKey is a
            // different string, so updates from this task no longer touch that row.
            if (this.key == holder.itemKey) {
                holder.updateState(item);
            }
        }

        @Override
        public void onDownloaded(Object uri, DownloadItem item) {
            // The cast assumes downloadInfo is AdDownloadInfo or null. Success is logged and
            // installation starts even if the row no longer shows this task; with no info, the
            // package name passed is null.
            AdDownloadInfo downloadInfo = (AdDownloadInfo) item.downloadInfo;
            if (downloadInfo != null) {
                AdEventLogger.reportDownloadSuccess(downloadInfo.adContent, TorroNo.appContext, "interactive");
            }
            ApkInstaller.installApk(context, downloadInfo != null ? downloadInfo.packageName : null, item.uniqueName, new File(item.filePath));

            // Unregisters only while the holder still shows this task, because holder.item is
            // whatever task is bound now.
            if (this.key == holder.itemKey) {
                holder.item.listeners.remove(this.key);
            }
        }

        @Override
        public void onFailed(DownloadItem item) {
        }

        @Override
        public void onCancel(DownloadItem item) {
        }
    }

    @Override
    public int getItemCount() {
        return null == items ? 0 : items.size();
    }

    public DownloadAdapter(Context context) {
        this.context = context;
    }

    public class DownloadViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView name;
        public TextView downloadSize;
        public TextView netSpeed;
        public NumberProgressBar progressBar;
        public TextView startButton;

        public DownloadTask item;

        public String itemKey;

        public DownloadViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            name = itemView.findViewById(R.id.name);
            downloadSize = itemView.findViewById(R.id.downloadSize);
            netSpeed = itemView.findViewById(R.id.netSpeed);
            progressBar = itemView.findViewById(R.id.pbProgress);
            startButton = itemView.findViewById(R.id.start);
            startButton.setOnClickListener(this::onButtonClick);
        }

        private void onButtonClick(View view) {
            DownloadItem item = this.item.downloadItem;
            // Status codes match the labels set in updateState: 0 (download), 3 (continue) and 4
            // (reload) start the task, 2 (pause) pauses it, and 5 (install) installs the file.
            // Code 1 (pending) and unknown codes do nothing.
            switch (item.status) {
                case 0:
                    this.item.start();
                    break;

                case 2:
                    this.item.pause();
                    break;

                case 3:
                case 4:
                    this.item.start();
                    break;

                case 5:
                    String key = item.uniqueName;
                    AdDownloadInfo downloadInfo = (AdDownloadInfo) item.downloadInfo;
                    ApkInstaller.installApk(context, downloadInfo != null ? downloadInfo.packageName : null, key, new File(item.filePath));
                    break;

                default:
                    break;
            }

            // Redraws from the same item right away instead of waiting for the next listener
            // update.
            this.updateState(item);
        }

        public final void updateState(DownloadItem item) {

            String startText;
            String mNetSpeed = "";
            // Progress is scaled to the bar's maximum of 10000. For example, 0.25 becomes 2500, a
            // quarter of the bar, and the cast drops any fraction.
            int mProgress = (int) (item.progress * 10000.0F);

            String mCurrent = Formatter.formatFileSize(context, item.currentSize);
            String mTotal = Formatter.formatFileSize(context, item.totalSize);

            String mTotalText = mCurrent + "/" + mTotal;

            switch (item.status) {
                case 0:
                    startText = "download";
                    break;

                case 2:
                    startText = "pause";
                    // Speed is shown only while the button reads pause; every other known state
                    // clears the speed text.
                    mNetSpeed = String.format(
                        "%s/s", Formatter.formatFileSize(context, item.speed));
                    break;

                case 3:
                    startText = "continue";
                    break;

                case 4:
                    startText = "reload";
                    break;

                case 5:
                    startText = "install";
                    break;

                case 1:
                    startText = "pending";
                    break;

                default:
                    startText = null;
                    break;
            }

            downloadSize.setText(mTotalText);

            // Unknown states leave the speed and button texts as they are
            if (startText != null) {
                netSpeed.setText(mNetSpeed);

                startButton.setText(startText);
            }

            progressBar.setMax(10000);
            progressBar.setProgress(mProgress);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater
            .from(context)
            .inflate(R.layout.flat_download_item, parent, false);
        return new DownloadViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DownloadViewHolder viewHolder = (DownloadViewHolder) holder;
        // Reads items directly, relying on getItemCount having reported a nonzero size from a
        // non-null list.
        DownloadTask downloadTask = items.get(position);

        String uniqueName = downloadTask.downloadItem.uniqueName;
        DownloadCallback downloadCallback = new DownloadCallback(uniqueName, viewHolder);
        // Registers the callback under the task's unique name; itemKey below must be that same
        // string object so the callback's checks match.
        downloadTask.listeners.put(uniqueName, downloadCallback);

        viewHolder.itemKey = uniqueName;
        viewHolder.item = downloadTask;

        DownloadItem downloadItem = downloadTask.downloadItem;
        AdDownloadInfo downloadInfo = (AdDownloadInfo) downloadItem.downloadInfo;

        if (null != downloadInfo) {
            Glide.with(context).load(downloadInfo.iconUrl).into(viewHolder.icon);
            viewHolder.name.setText(downloadInfo.appName);
        } else {
            viewHolder.name.setText(downloadItem.name);
        }

        viewHolder.updateState(downloadTask.downloadItem);
    }
}
