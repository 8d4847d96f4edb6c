/*
 * Backs the download list. loadItems pulls all tasks from DownloadManager, select narrows them to
 * one video type or shows them all, and getView binds each visible task into a DownloadItemView.
 * The row count is padded up to DownloadActivity.visibleRowCount, which comes from the heights
 * DownloadItemView records, so padding rows have null items and render blank. When nothing is
 * visible, row 0 is a text row saying there are no downloads. Missing video info is fetched during
 * binding and stored on the task, so later binds reuse it once a fetch has succeeded.
 */
package com.sysato.kankan.myqianxun;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysato.kankan.util.DownloadItem;
import com.sysato.kankan.util.DownloadManager;
import com.sysato.kankan.util.ImageCache;
import com.sysato.kankan.util.TaskFactory;
import com.sysato.kankan.util.VideoDbHelper;
import com.sysato.kankan.util.VideoUtils;
import com.sysato.yingshi.R;

import java.util.ArrayList;

/**
 * 下载列表适配器
 * 
 */
final class DownloadListAdapter extends SelectableAdapter {

    /**
     * 下载页面
     */
    final DownloadActivity activity;

    /**
     * 全部下载任务
     */
    private ArrayList allItems;

    /**
     * 显示Item
     */
    private ArrayList visibleItems;

    /**
     * 构造函数
     * 
     * @param activityIn
     *            下载页面
     * @param context
     *            目前上下文
     */
    public DownloadListAdapter(DownloadActivity activityIn, Context context) {
        super(context);
        this.activity = activityIn;

    }

    /**
     * 按频道筛选
     * 
     * @param position
     *            频道，-1表示全部
     */
    @Override
    public final void select(int position) {
        // Repeating the current selection with no key set returns early, so no list is rebuilt and
        // no redraw is requested.
        if (selectedIndex == position && (selectedKey == null || selectedKey.equals(null))) {
            return;
        }
        selectedIndex = position;
        selectedKey = null;

        // Position -1 shows every task by pointing visibleItems at allItems itself. Any other
        // value is compared with videoInfo.type, so a task whose info is still null never matches
        // a channel. For example, select(2) keeps only tasks with videoInfo.type 2.
        if (position == -1) {
            visibleItems = allItems;
            notifyDataSetChanged();
        } else {
            visibleItems = new ArrayList();
            for (Object value : allItems) {
                DownloadItem item = (DownloadItem) value;
                if ((item.videoInfo != null) && (item.videoInfo.type == position)) {
                    visibleItems.add(item);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 加载Items
     */
    @Override
    public final void loadItems() {
        // allItems is replaced by whatever list DownloadManager.getTasks returns, and select(-1)
        // later points visibleItems at this same list.
        allItems = DownloadManager.getTasks();
        // Reloading resets the visible list to all tasks without a channel filter; refresh
        // applies it again.
        visibleItems = allItems;
    }

    /**
     * 获取下载列表的数目
     * 
     * @return the count
     */
    @Override
    public final int getCount() {
        // The list is padded to at least visibleRowCount rows so the screen is filled. With
        // visibleRowCount 6 and 2 items there are 6 rows; with 8 items there are 8.
        return (visibleItems == null || visibleItems.isEmpty()) ? DownloadActivity.visibleRowCount : (visibleItems
                .size() < DownloadActivity.visibleRowCount ? DownloadActivity.visibleRowCount : visibleItems.size());
    }

    /**
     * 获取某个位置的item
     * 
     * @param position
     *            位置
     * @return the item
     */
    @Override
    public final Object getItem(int position) {
        // Positions at or beyond the visible tasks are padding rows and return null. getView,
        // DownloadItemClickListener and DownloadContextMenuListener all treat null as no task.
        return (visibleItems == null || visibleItems.isEmpty() || position >= visibleItems.size()) ? null
                : visibleItems.get(position);
    }

    /**
     * 获取Item视图类型
     * 
     * @param position
     *            位置
     * @return 视图类型
     */
    @Override
    public final int getItemViewType(int position) {
        // Row 0 of an empty list gets type 2 for the no-downloads text. Other rows alternate 0 and
        // 1 by position, the same parity getView passes to DownloadItemView. With 3 tasks and 6
        // rows, the types run 0,1,0,1,0,1.
        return (position == 0 && (visibleItems == null || visibleItems.size() == 0)) ? 2
                : position % 2;
    }

    /**
     * 获取View
     * 
     * @param position
     *            the position
     * @param convertView
     *            the convert view
     * @param parent
     *            the parent
     * @return the new view
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        DownloadItem item = (DownloadItem) getItem(position);
        View view = convertView;
        if (convertView == null) {
            // The no-downloads text row is inflated fresh and returned before the DownloadItemView
            // cast below. The else branch does the same even when a recycled view is offered.
            if (position == 0 && (visibleItems == null || visibleItems.size() == 0)) {
                view = LayoutInflater.from(activity).inflate(R.layout.list_text_item_odd,
                        parent, false);
                TextView textView = (TextView) view.findViewById(R.id.item_text);
                textView.setText(R.string.no_download);
                return view;
            }

            // position % 2 picks the layout: position 0 gives iconType 0 and list_item_odd, and
            // position 1 gives list_item_even.
            convertView = new DownloadItemView(activity, position % 2);
        } else {
            if (position == 0 && (visibleItems == null || visibleItems.size() == 0)) {
                view = LayoutInflater.from(activity).inflate(R.layout.list_text_item_odd,
                        parent, false);
                TextView textView = (TextView) view.findViewById(R.id.item_text);
                textView.setText(R.string.no_download);
                return view;
            }
        }

        // Every child is made visible first, because a recycled row may have been a padding row,
        // which hides all of them.
        if (item != null) {
            DownloadItemView itemView = (DownloadItemView) convertView;
            itemView.coverView.setVisibility(View.VISIBLE);
            itemView.downloadStatusView.setVisibility(View.VISIBLE);
            itemView.durationView.setVisibility(View.VISIBLE);
            itemView.playIndicator.setVisibility(View.VISIBLE);
            itemView.playTimeView.setVisibility(View.VISIBLE);
            itemView.rateView.setVisibility(View.VISIBLE);
            itemView.titleView.setVisibility(View.VISIBLE);
            itemView.coverFrame.setVisibility(View.VISIBLE);

            if (item.videoInfo == null) {
                // Missing video info is fetched on demand. If it still cannot be fetched, the row
                // shows the default cover and the item's own progress alone, so nothing of an item
                // that a recycled row showed before stays on it.
                item.videoInfo = TaskFactory.fetchVideoInfo(item.videoId);
                if (item.videoInfo == null) {
                    itemView.coverView.setImageResource(R.drawable.default_cover);
                    itemView.titleView.setText("");
                    itemView.durationView.setText("");
                    itemView.downloadStatusView.setVisibility(View.GONE);
                    itemView.playTimeView.setText(DownloadActivity.formatProgress(activity, item));
                    itemView.playIndicator.setVisibility(View.GONE);
                    return convertView;
                }
                
                // This runs only right after a successful fetch, so tasks that already carried
                // their info skip it.
                VideoDbHelper.setFavourite(activity, item.videoInfo, false);
            }

            // The cover comes from ImageCache. A null bitmap falls back to the default cover, so a
            // recycled row never keeps another task's image.
            Bitmap bitmap = ImageCache.loadBitmap(activity, item.videoInfo.image, false);
            if (bitmap != null) {
                itemView.coverView.setImageBitmap(bitmap);
            } else {
                itemView.coverView.setImageResource(R.drawable.default_cover);
            }

            itemView.titleView.setText(item.videoInfo.title);
            itemView.durationView.setText(VideoUtils.getEpisodeName(activity, item.videoInfo,
                    item.episodeId));
            // The rating view is always hidden in download rows, even though it was made visible
            // above.
            itemView.rateView.setVisibility(View.GONE);

            itemView.downloadStatusView.setVisibility(View.VISIBLE);
            // Status 1 maps to the start drawable, 0 to stop, 3 to failed and 2 to finish. The
            // context menu branches on the same codes.
            if (item.status == 1) {
                itemView.downloadStatusView.setImageResource(R.drawable.download_status_start);
            } else if (item.status == 0) {
                itemView.downloadStatusView.setImageResource(R.drawable.download_status_stop);
            } else if (item.status == 3) {
                itemView.downloadStatusView.setImageResource(R.drawable.download_status_failed);
            } else if (item.status == 2) {
                itemView.downloadStatusView.setImageResource(R.drawable.download_status_finish);
            }

            itemView.playTimeView.setVisibility(View.VISIBLE);
            itemView.playTimeView.setText(DownloadActivity.formatProgress(activity, item));

            // The play indicator appears for finished tasks, and for downloading tasks once
            // completedSegment is 0 or more. For example, status 1 with completedSegment -1 hides
            // it. The tag carries the task for DownloadActionClickListener, and keeping the
            // indicator unfocusable lets the row itself still receive item clicks.
            if (item.status == 2
                    || (item.status == 1 && item.completedSegment >= 0)) {
                itemView.playIndicator.setVisibility(View.VISIBLE);
                itemView.playIndicator.setTag(item);
                itemView.playIndicator
                        .setOnClickListener(activity.clickListener);
                itemView.playIndicator.setFocusable(false);
            } else {
                itemView.playIndicator.setVisibility(View.GONE);
            }

            view = convertView;
        } else {
            // Padding rows hide every child, so no content from a task the recycled row showed
            // before remains visible.
            DownloadItemView itemView = (DownloadItemView) convertView;
            itemView.coverView.setVisibility(View.GONE);
            itemView.downloadStatusView.setVisibility(View.GONE);
            itemView.durationView.setVisibility(View.GONE);
            itemView.playIndicator.setVisibility(View.GONE);
            itemView.playTimeView.setVisibility(View.GONE);
            itemView.rateView.setVisibility(View.GONE);
            itemView.titleView.setVisibility(View.GONE);
            itemView.coverFrame.setVisibility(View.GONE);

            view = convertView;
        }

        return view;
    }
}
