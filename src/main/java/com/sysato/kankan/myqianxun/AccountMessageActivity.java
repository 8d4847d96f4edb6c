package com.sysato.kankan.myqianxun;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.sysato.kankan.BaseActivity;
import com.sysato.kankan.service.types.MessageList;
import com.sysato.kankan.util.TaskFactory;
import com.sysato.kankan.util.UriRouter;
import com.sysato.kankan.util.UserDataStore;
import com.sysato.yingshi.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * Message list screen. Context-menu actions act on the row the adapter cached in cachedItem, and
 * each status change is written to UserDataStore.
 */
public class AccountMessageActivity extends BaseActivity {
    private ListView listView;
    BaseMessageAdapter adapter;
    private BroadcastReceiver updateReceiver = new MessageFinishReceiver(this);
    private Button returnButton;

    private AdapterView.OnItemClickListener itemClickListener = new MessageItemClickListener(this);

    /**
     * Opens the message's url, then marks it read in memory and in the store, redraws the list and
     * broadcasts update_channel. Does nothing when the adapter or the item is null.
     */
    void openMessage(MessageList.Message item) {
        if (adapter == null || item == null) {
            return;
        }

        UriRouter.openUri(this, item.url);

        // 1 marks the message as read
        item.status = 1;
        UserDataStore.updateMessageStatus(this, item.id, 1);
        adapter.notifyDataSetChanged();

        sendBroadcast(new Intent("com.sysato.kankan.intent.action.update_channel"));
    }

    private View.OnCreateContextMenuListener contextMenuListener = new MessageContextMenuListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_message_layout);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sysato.kankan.intent.action.get_message_finish");
        // Registered for the whole lifetime of the screen and unregistered in onDestroy.
        this.registerReceiver(updateReceiver, filter);

        listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnCreateContextMenuListener(contextMenuListener);

        adapter = new MessageListAdapter(this, (byte) 0);
        listView.setAdapter(adapter);
        
        returnButton = (Button) findViewById(R.id.btn_return);
        returnButton.setOnClickListener(new MessageBackListener(this));
        // New messages arrive through get_message_finish.
        TaskFactory.createHistoryTask(this);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            // Confirmation for clearing messages. It is not cancelable, so only OK or Cancel
            // closes it.
            case 14: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setIcon(R.drawable.logo);
                builder.setTitle(R.string.app_name);
                builder.setMessage(R.string.clear_message);
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.dialog_ok, new ClearMessagesConfirmListener(this));
                builder.setNegativeButton(R.string.dialog_cancel, new DismissOnlyListener(this));
                dialog = builder.create();
                break;
            }
            default: {
              dialog = super.onCreateDialog(id);
            }
        }
        return dialog;
    }

    @Override
    public final void handleMessage(Message message) {
        // what 0 only redraws the current rows, while what 1 calls refresh on the adapter. Other
        // values are ignored.
        switch (message.what) {
            case 0: {
                adapter.notifyDataSetChanged();
                break;
            }
            case 1: {
                adapter.refresh();
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. It is swallowed so that super.onDestroy still runs.
        try {
            unregisterReceiver(updateReceiver);
        }
        catch (IllegalArgumentException e) {
            ;
        }
        super.onDestroy();
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // With no cached row there is nothing to act on, so the menu event is reported as
        // unhandled.
        if (adapter == null || adapter.cachedItem == null) {
            return false;
        }

        switch (item.getItemId()) {
            case 6: {
                openMessage((MessageList.Message) adapter.cachedItem);
                return true;
            }
            // Marks the message read without opening its url, and also broadcasts
            // update_user_info, which opening does not.
            case 7: {
                MessageList.Message msg = (MessageList.Message) adapter.cachedItem;
                msg.status = 1;
                UserDataStore.updateMessageStatus(this, msg.id, 1);
                adapter.notifyDataSetChanged();
                
                sendBroadcast(new Intent("com.sysato.kankan.intent.action.update_channel"));
                sendBroadcast(new Intent("com.sysato.game.action.update_user_info"));
                return true;
            }
            // Status 2 is written to the store only. The in-memory message keeps its status, so
            // the list is refreshed rather than just redrawn.
            case 8: {
                MessageList.Message message = (MessageList.Message) adapter.cachedItem;
                // 2 marks the message as deleted
                UserDataStore.updateMessageStatus(this, message.id, 2);
                adapter.refresh();
                
                sendBroadcast(new Intent("com.sysato.kankan.intent.action.update_channel"));
                return true;
            }
            case 14: {
                // Opens the clear dialog, then falls through to the superclass result instead of
                // returning true.
                showDialog(14);
                break;
            }
        }

        return super.onContextItemSelected(item);
    }

    final void closeWithAnimation() {
        this.finish();
        // Android applies the transition only when it is called straight after finish, so the
        // order must stay.
        this.overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 makes a held back key close the screen once and not on every
        // auto-repeat.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            closeWithAnimation();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Parses and re-formats to yyyy-MM-dd. Returns null when the input cannot be parsed.
     * SimpleDateFormat is lenient by default, so a month of 13 rolls into the next year.
     */
    static String formatDate(String input){
        String result = null;
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date d= s.parse(input);
            result = s.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }
    
    // Repeatedly takes the newest remaining message, so the result is ordered newest first
    static ArrayList sortMessagesByDate(ArrayList arMessages){
     // An empty input gives null, not an empty list. The input list is emptied by the loop.
     if(arMessages.isEmpty()){
         return null;
     }
     SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
     ArrayList sortedList = new ArrayList(arMessages.size());
     while(!arMessages.isEmpty()){
         MessageList.Message latest = (MessageList.Message) arMessages.get(0);
         try {
             Date d0 = s.parse(latest.createdAt);
             Iterator i = arMessages.iterator();
             while(i.hasNext()){
                 MessageList.Message m = (MessageList.Message) i.next();
                 Date d1 = s.parse(m.createdAt);
                 // The comparison is strictly after, so messages with equal dates keep their input
                 // order. On a parse error the candidate found so far is taken as the newest.
                 if(d1.after(d0)){
                     d0 = s.parse(m.createdAt);
                     latest = m;
                 }
             }

         } catch (ParseException e) {
             e.printStackTrace();
         }
         sortedList.add(latest);
         arMessages.remove(latest);
     }
     return sortedList;
    }
}
