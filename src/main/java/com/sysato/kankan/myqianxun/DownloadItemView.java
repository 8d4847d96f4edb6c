/*
 * A download-list row that inflates one of two row layouts into itself and exposes its children as
 * public fields, which DownloadListAdapter fills and shows or hides for each task. Each
 * measurement also writes the row's height into DownloadActivity.rowHeight for the visible-row
 * calculation.
 */
package com.sysato.kankan.myqianxun;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysato.yingshi.R;

/**
 * 下载列表Item对应的View
 * 
 */
final class DownloadItemView extends RelativeLayout {

    /**
     * 状态图像
     */
    public ImageView statusView;

    /**
     * 下载状态图像
     */
    public ImageView downloadStatusView;

    /**
     * 视频封面图片
     */
    public ImageView coverView;

    /**
     * 视频标题
     */
    public TextView titleView;

    /**
     * 评分
     */
    public View rateView;

    /**
     * 下载状态
     */
    public TextView playTimeView;

    /**
     * 剧集名称
     */
    public TextView durationView;

    /**
     * 播放指示器
     */
    public ImageView playIndicator;

    /**
     * 封面图片容器
     */
    public FrameLayout coverFrame;

    /**
     * ItemView构造函数
     * 
     * @param context
     *            目前上下文
     * @param iconType
     *            0为奇数行布局，否则为偶数行布局
     */
    public DownloadItemView(Context context, int iconType) {
        super(context);
        // For example, iconType 0 inflates list_item_odd and iconType 1 inflates list_item_even.
        // Inflating with this view as root attaches the layout's views to the row.
        int layoutId = iconType == 0 ? R.layout.list_item_odd : R.layout.list_item_even;
        LayoutInflater.from(context).inflate(layoutId, this);

        // Both layouts must contain every id looked up here, because the adapter calls methods on
        // these fields without null checks.
        statusView = (ImageView) findViewById(R.id.video_status);
        downloadStatusView = (ImageView) findViewById(R.id.download_status);
        coverView = (ImageView) findViewById(R.id.video_cover);
        titleView = (TextView) findViewById(R.id.video_title);
        rateView = findViewById(R.id.video_rate);
        playTimeView = (TextView) findViewById(R.id.video_play_time);
        durationView = (TextView) findViewById(R.id.video_duration);
        playIndicator = (ImageView) findViewById(R.id.play_indicator);
        coverFrame = (FrameLayout) findViewById(R.id.video_cover_frame);

    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first so that getMeasuredHeight below reads the result of this
        // pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 记录列表项高度
        int height = getMeasuredHeight();
        // Every measured row writes its height into the shared static rowHeight, and the last
        // one measured wins. DownloadLayoutListener divides the list height by it to get
        // visibleRowCount.
        if (height != DownloadActivity.rowHeight) {
            DownloadActivity.rowHeight = height;
        }
    }
}
