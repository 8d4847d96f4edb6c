package com.sysato.kankan.myqianxun;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysato.yingshi.R;

/**
 * One filter menu row, inflated from menu_item. The icon is hidden, so each row shows only its
 * label.
 */
final class MenuItemView extends LinearLayout {

    public View container;

    public ImageView icon;

    public TextView label;

    public MenuItemView(Context context) {
        super(context);
        // The layout is inflated into this view, so the lookups below search its own children.
        LayoutInflater.from(context).inflate(R.layout.menu_item, this);
        container = findViewById(R.id.item_container);
        icon = (ImageView) findViewById(R.id.item_icon);
        icon.setVisibility(View.GONE);
        label = (TextView) findViewById(R.id.item_name);
    }

}
