package com.sysato.kankan.myqianxun;

import android.widget.BaseAdapter;

/**
 * 消息列表基类
 * 
 */
abstract class BaseMessageAdapter extends BaseAdapter {
    /**
     * 当前页面
     */
    final AccountMessageActivity activity;

    /**
     * cachedItem
     */
    Object cachedItem;

    /**
     * 构造时加载数据
     * 
     * @param context
     *            context
     */
    public BaseMessageAdapter(AccountMessageActivity context) {
        super();
        activity = context;
        // This runs before any subclass constructor assigns its fields. loadData() may therefore
        // rely only on activity from this class.
        loadData();
    }

    /**
     * 加载数据
     */
    public abstract void loadData();

    /**
     * 重新加载
     */
    public final void refresh() {
        loadData();
        notifyDataSetChanged();
    }

    /**
     * 获取item的id
     * 
     * @param position
     *            the position
     * @return item id
     */
    @Override
    public long getItemId(int position) {
        // Ids are list positions, so they change when a refresh reorders or removes items.
        return position;
    }

    /**
     * 获取Item type
     * 
     * @param position
     *            position
     * @return view type
     */
    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        // Null items (the empty placeholder) get type 1 and real items type 0. getViewTypeCount()
        // must stay 2 to match.
        return item == null ? 1 : 0;
    }

    /**
     * 获取视图类型数目
     * 
     * @return the view type count
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

}
