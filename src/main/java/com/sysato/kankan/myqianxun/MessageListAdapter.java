/*
 * Shows the user's stored messages, in the order AccountMessageActivity.sortMessagesByDate gives,
 * as MessageItemView rows with a read or unread mark. When there are none, it shows a single
 * no-messages text row instead. BaseMessageAdapter's constructor calls loadData, and refresh
 * reloads and redraws. getItem returns null for the empty row, which
 * BaseMessageAdapter.getItemViewType turns into a separate view type, so text rows and message
 * rows are not recycled into each other.
 */
package com.sysato.kankan.myqianxun;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysato.kankan.service.types.MessageList;
import com.sysato.kankan.util.UserDataStore;
import com.sysato.yingshi.R;

import java.util.ArrayList;

/**
 * 消息列表适配器
 * 
 */
final class MessageListAdapter extends BaseMessageAdapter {
    /** The activity. */
    final AccountMessageActivity activity;

    /** 消息列表 */
    private ArrayList messages;

    /**
     * Instantiates a new message list adapter.
     * 
     * @param context
     *            目前上下文
     */
    private MessageListAdapter(AccountMessageActivity context) {
        // messages has no initializer, so the list loadData stores during super() is not
        // overwritten when this constructor continues.
        super(context);
        // This field hides the parent's activity field and is set only after super() returns.
        // getView and the row views use this one.
        this.activity = context;
    }

    /**
     * Instantiates a new message list adapter.
     * 
     * @param context
     *            目前上下文
     * @param unused
     *            未使用
     */
    MessageListAdapter(AccountMessageActivity context, byte unused) {
        this(context);
    }

    /**
     * 加载数据
     */
    @Override
    public final void loadData() {
        // 由父类构造函数调用，此时本类字段尚未赋值
        messages = AccountMessageActivity.sortMessagesByDate(UserDataStore.getMessages(super.activity));
    }

    /**
     * 获取数目
     * 
     * @return the count
     */
    @Override
    public final int getCount() {
        // 空数据时显示一条无消息提示
        return messages == null || messages.isEmpty() ? 1 : messages.size();
    }

    /**
     * 获取某个位置的数据
     * 
     * @param position
     *            位置
     * @return the item
     */
    @Override
    public final Object getItem(int position) {
        // 空数据时返回null
        Object tempMessage = null;
        // A non-empty list is indexed only within getCount's range. In the empty case getCount is
        // 1 and position 0 yields null.
        if(messages == null || messages.isEmpty()) {
            tempMessage = null;
        } else {
            tempMessage = messages.get(position);
        }
        return tempMessage;
    }

    /**
     * 获取显示的view
     * 
     * @param position
     *            位置
     * @param convertView
     *            convertView
     * @param parent
     *            parent
     * @return the view
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        MessageList.Message currentMessage = (MessageList.Message) getItem(position);
        View currentView = null;

        // A null message means this is the single empty row.
        if (currentMessage == null) {
            // 没有新消息
            if (convertView == null) {
                TextView emptyView = (TextView) LayoutInflater.from(activity).inflate(R.layout.list_text_item,
                        parent, false);
                emptyView.setText(R.string.no_message);
                currentView = emptyView;
            } else {
                // A recycled view here already holds the no-message text set when it was inflated,
                // since only null items share its view type.
                currentView = convertView;
            }
        } else {
            MessageItemView itemView = null;
            if (convertView == null) {
                itemView = new MessageItemView(activity, activity);
                currentView = itemView;
            } else {
                // The cast holds because non-null messages have view type 0, and only
                // MessageItemView rows are created for that type.
                itemView = (MessageItemView) convertView;
                currentView = itemView;
            }
            // 标记是否已读
            if (currentMessage.status == 1) {
                // Messages with status 1 get the read icon and lose the unread mark.
                itemView.statusView.setImageResource(R.drawable.message_read);
                itemView.markView.setVisibility(View.GONE);
            } else {
                itemView.statusView.setImageResource(R.drawable.message_unread);
                itemView.markView.setVisibility(View.VISIBLE);
            }
            itemView.titleView.setText(currentMessage.title);
            itemView.nameView.setText(currentMessage.typeName);
            // Title and type name are shown as stored, and the creation time goes through
            // AccountMessageActivity.formatDate.
            itemView.createTimeView.setText(AccountMessageActivity.formatDate(currentMessage.createdAt));
        }

        return currentView;
    }
}
