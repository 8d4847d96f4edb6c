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
        // A null adapter, or a padding row past the data, does nothing. Otherwise the record's
        // video must be set: the player resumes it at the recorded episode.
        if(historyActivity.historyAdapter == null)
            return;
        historyActivity.historyAdapter.item = historyActivity.historyAdapter.getItem(position);
        if(historyActivity.historyAdapter.item != null)
        {
            PlayHistoryItem history = (PlayHistoryItem)historyActivity.historyAdapter.item;
            VideoUtils.openPlayer(historyActivity, history.video, history.episodeId);
            UserDataStore.insertRecordWithParam1(historyActivity, 5, 2L, history.video.id);
        }
    }
}
