package app.flat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torrono.sdk.R;
import com.torrono.sdk.response.AdContent;

import java.util.List;

import ads.click.AdClickHandler;
import ads.util.AdEventLogger;
import ads.util.AdTracker;
import ads.util.ImageLoader;
import app.util2.AdUtils;

/**
 * Shows one ad icon per AdContent. contents must not be null, because getItemCount reads its size.
 */
public class MoreAppsAdapter extends RecyclerView.Adapter {

    public final Context context;
    public final List<AdContent> contents;

    public MoreAppsAdapter(Context context, List<AdContent> contents) {
        this.context = context;
        this.contents = contents;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(context)
                .inflate(R.layout.flat_item_more_app, parent, false);
        return new MoreAppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MoreAppViewHolder viewHolder = (MoreAppViewHolder) holder;
        bindItem(viewHolder, position);
    }

    /**
     * Every bind, including a recycled row being rebound, starts a new thread and reports
     * impressions again.
     */
    public void bindItem(@NonNull MoreAppViewHolder holder, int position) {
        AdContent content = contents.get(position);
        holder.content = content;

        // Watcher to report load success
        new Thread(loadIconTask(content, holder)).start();

        // Click handling on the icon
        holder.icon.setOnClickListener(v -> onItemClick(content, v));

        // Report impression event
        if (!AdUtils.isListEmpty(content.imp_trackers)) {
            // The tracker call and the logged impression both happen only when imp_trackers is
            // non-empty.
            AdTracker.reportImpressions(content.imp_trackers);
            AdEventLogger.reportImpression(content, context, content.ad_type, "0");
        }
    }

    /**
     * Handle click event on an icon of the more apps view
     *
     * @param content chosen content
     * @param view    which item was clicked at
     */
    private void onItemClick(AdContent content, View view) {
        AdClickHandler adClickHandler = new AdClickHandler(context, "0", content.ad_type);
        adClickHandler.handleClick(content, null, false);

        AdTracker.reportClick(content);
    }

    /**
     * Loads the icon in the background, then reports the load
     * success event on the main queue while the row still shows the content.
     *
     * @param content ad content
     * @param holder  view holder
     * @return Runnable to run on a background thread
     */
    private Runnable loadIconTask(AdContent content, MoreAppViewHolder holder) {
        // Runs off the main thread. loadBitmap finishes before the post, so the load event follows
        // the fetch. post hands the view work back to the UI thread.
        return () -> {
            if (null != content.icon) {
                new ImageLoader().loadBitmap(content.icon, content, content.ad_type);
            }

            // Report load success event on the view's queue
            holder.itemView.post(() -> onIconLoaded(content, holder));
        };
    }

    private void onIconLoaded(AdContent content, MoreAppViewHolder holder) {
        // A row rebound to another item since this load began shows that item now.
        if (holder.content != content) {
            return;
        }
        if (null != content.icon) {
            Glide.with(context)
                    .load(content.icon.url)
                    .into(holder.icon);
        }

        String ad_type = content.ad_type;

        // Milliseconds since content.start. For example, start 1000 and now 1250 give "250".
        String load_time = String.valueOf(System.currentTimeMillis() - content.start);
        // With no icon, icon_size and is_gif are reported as "".
        String icon_size = "";
        String is_gif = "";

        if (null != content.icon) {
            // Width then height, e.g. "320*240".
            icon_size = content.icon.w + "*" + content.icon.h;

            // Matches ".gif" anywhere in the URL, not only at the end.
            if (content.icon.url.contains(".gif")) {
                is_gif = "true";
            } else {
                is_gif = "false";
            }
        }

        AdEventLogger.reportLoadSuccess(content, icon_size, load_time, context, is_gif, ad_type);
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }

    public static class MoreAppViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public AdContent content;

        public MoreAppViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.flat_icon);
        }
    }
}
