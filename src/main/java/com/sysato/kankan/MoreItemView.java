/*
 * A row view for MoreActivity's list that inflates one of two layouts into itself. It keeps its
 * icon, title and status views in public fields for MoreAdapter to fill, and it publishes its
 * measured height to MoreActivity.rowHeight.
 */
package com.sysato.kankan;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysato.yingshi.R;

final class MoreItemView extends FrameLayout {
    public ImageView icon;
    public TextView title;
    public ImageView status;

    public MoreItemView(Context context, boolean even) {
        super(context);

        int resId;
        // MoreAdapter passes true for even positions, so even rows get more_list_item_odd and odd
        // rows get more_list_item_even. The three view ids looked up below must exist in both
        // layouts.
        if (even) {
            resId = R.layout.more_list_item_odd;
        } else {
            resId = R.layout.more_list_item_even;
        }
        LayoutInflater.from(context).inflate(resId, this);

        icon = (ImageView) findViewById(R.id.item_icon);
        title = (TextView) findViewById(R.id.item_title);
        status = (ImageView) findViewById(R.id.item_status);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int h = getMeasuredHeight();
        // Every row writes its measured height into the shared static rowHeight, so the last
        // measured row wins. MoreLayoutListener divides by it.
        if (h != MoreActivity.rowHeight) {
            MoreActivity.rowHeight = h;
        }
    }
}
