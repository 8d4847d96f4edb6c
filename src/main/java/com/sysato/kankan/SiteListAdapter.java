/*
 * Lists a video's playback sites as SiteItemView rows. Each row shows the cached logo or a default
 * one, the site's name, its url count, and a download icon if the site is downloadable. The
 * selected index is drawn selected, and setSelectedIndex redraws the list.
 */
package com.sysato.kankan;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sysato.kankan.service.types.VideoSite;
import com.sysato.kankan.util.ImageCache;
import com.sysato.yingshi.R;

final class SiteListAdapter extends BaseAdapter {
	private Context context;
	private int selectedIndex;
	/**
	 * May be null, which gives an empty list.
	 */
	private VideoSite.Site[] sites;

	public SiteListAdapter(final Context context, final VideoSite.Site[] list, final int selected) {
		this.context = context;
		this.sites = list;
		this.selectedIndex = selected;
	}

	public final void setSelectedIndex(int index) {
		selectedIndex = index;
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return sites == null ? 0 : sites.length;
	}

	@Override
	public final Object getItem(int position) {
		return sites[position];
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		SiteItemView itemView;
		if (convertView != null) {
			itemView = (SiteItemView)convertView;
		} else {
			itemView = new SiteItemView(context);
		}
		VideoSite.Site site = (VideoSite.Site)getItem(position);
		itemView.container.setSelected(position == selectedIndex);
		// The logo is looked up in ImageCache by site.logo. A null result falls back to the
		// bundled logo drawable.
		Bitmap icon = ImageCache.loadBitmap(context, site.logo, false);
		if (icon != null) {
			itemView.logo.setImageBitmap(icon);
		} else {
			itemView.logo.setImageResource(R.drawable.logo);
		}
		// The display name wins, and the raw name is used when it is null. Null urls count as
		// 0.
		itemView.name.setText(site.displayName == null ? site.name : site.displayName);
		int count = site.urls == null ? 0 : site.urls.length;
		// A site with 12 urls passes 12 into the site_section_num text.
		itemView.num.setText(context.getString(R.string.site_section_num, count));
		// INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or not the
		// site is downloadable.
		itemView.download.setVisibility(site.downloadable ? View.VISIBLE : View.INVISIBLE);
		return itemView;
	}
}
