package com.sysato.kankan.myqianxun;

import android.view.View;
import android.widget.AdapterView;

import com.sysato.kankan.util.PlayHistoryItem;
import com.sysato.kankan.util.UserDataStore;
import com.sysato.kankan.util.VideoUtils;

final class HistoryItemClick implements AdapterView.OnItemClickListener
{
	final HistoryActivity historyActivity;
	
	HistoryItemClick(HistoryActivity historyActivity)
	{
	    this.historyActivity = historyActivity;
	}

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // A null adapter, or a padding row past the data, does nothing. Otherwise the player
        // resumes the record's video at the recorded episode; a record whose video could not be
        // looked up opens nothing, as openPlayer ignores a null video.
        if(historyActivity.historyAdapter == null)
            return;
        historyActivity.historyAdapter.item = historyActivity.historyAdapter.getItem(position);
        if(historyActivity.historyAdapter.item != null)
        {
            PlayHistoryItem history = (PlayHistoryItem)historyActivity.historyAdapter.item;
            VideoUtils.openPlayer(historyActivity, history.video, history.episodeId);
            UserDataStore.insertRecord(historyActivity, 5, 2L, history.videoId);
        }
    }
}
