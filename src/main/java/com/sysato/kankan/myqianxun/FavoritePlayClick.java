/*
 * Plays a favourite straight from its row's play indicator. It hands the VideoInfo that
 * FavoriteAdapter stored as the view's tag to openPlayerDefault.
 */
package com.sysato.kankan.myqianxun;

import android.view.View;

import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.util.VideoUtils;

final class FavoritePlayClick implements View.OnClickListener
{
	final FavoriteActivity favoriteActivity;
	
	FavoritePlayClick(FavoriteActivity activity)
	{
	    this.favoriteActivity = activity;
	}

	@Override
	public void onClick(View v)
	{
		VideoInfo videoInfo = (VideoInfo) v.getTag();
		VideoUtils.openPlayerDefault(favoriteActivity, videoInfo);
	}
}
