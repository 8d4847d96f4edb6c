/*
 * Lays out a grid of app tiles, placing each at the column and row stored in its AppInfo for the
 * current orientation. The data constructor keeps only apps whose row and column for that
 * orientation are non-negative. It builds one AdItemView per app, tagged with its AppInfo, showing
 * a cached bitmap or else a padded placeholder. onMeasure derives the cell sizes from the given
 * width and must run before onLayout, which multiplies each tile's column and row by those sizes;
 * reloadImages later walks the children to fill in bitmaps.
 */
package com.sysato.kankan.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sysato.kankan.service.types.AppInfo;
import com.sysato.kankan.service.types.AppResult;
import com.sysato.kankan.util.ImageCache;
import com.sysato.yingshi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门APP排列方案 类 
 */
public class AdGroupView extends ViewGroup{
	public int columnCount = 2; //列数
	private int contentHeight = 0;
	private int cellWidth = 0; //宽度单元格
	private int cellHeight = 0; //高度单元格
	private int portraitColumns = 2; //竖屏默认显示列数
	private int landscapeColumns = 3; //横屏默认显示列数
	/**
	 * Static, so each new instance replaces the list for every instance; only the constructor that
	 * fills it reads it.
	 */
	private static List appList; //显示APP List 
	
	AdClickListener listener; //ClickListener 
	
	/**
	 * 适配器构造
	 */
	public AdGroupView(Context context, AppResult adList) {
		super(context);
		appList = new ArrayList(adList.size());
		
		final Configuration configuration = context.getResources().getConfiguration(); 
	    // Any orientation other than portrait takes the landscape column count and coordinates;
	    // onMeasure and onLayout repeat the same test.
	    if ( configuration.orientation != Configuration.ORIENTATION_PORTRAIT ){
	    	columnCount = landscapeColumns;
	    	for (AppInfo ai : adList.getApps()) {
				AppInfo item = null;
				if(ai.getLandscapeColumn() >= 0 && ai.getLandscapeRow() >= 0)
					item = ai;
	    		if (item != null) {
	    			appList.add(item);
	    		}
	    	}
	    } else {
	    	columnCount = portraitColumns;
		    for (AppInfo ai : adList.getApps()) {
		    	AppInfo item = null;
		    	if(ai.getPortraitColumn() >= 0 && ai.getPortraitRow() >= 0)
		    		item = ai;
	    		if (item != null) {
	    			appList.add(item);
	    		}
	    	}
	    }
	    
		for (AppInfo item : (List<AppInfo>)appList) {
			AdItemView itemView = new AdItemView(getContext(),item);
			itemView.setTag(item);
			// The placeholder is centered with 20 px padding until a bitmap is found; a hit drops
			// the padding and stretches the image with FIT_XY.
			itemView.icon.setImageResource(R.drawable.app_default_bg);
			itemView.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			itemView.icon.setPadding(20,20,20,20);
			// clickListener is a field initializer, so it is already set here even though it is
			// declared after the constructor.
			itemView.clickArea.setOnClickListener(clickListener);
			Bitmap bmp = ImageCache.loadBitmap(context, item.getImageUrl(),true);
			if (bmp != null) {
				itemView.icon.setPadding(0, 0, 0, 0);
				itemView.icon.setScaleType(ImageView.ScaleType.FIT_XY);
				itemView.icon.setImageBitmap(bmp);
			} 
			this.addView(itemView);
		}
	}

	public AdGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	 /**
	  * Passes false where the constructor passes true to ImageCache.loadBitmap; children that
	  * still get no bitmap keep their placeholder. Every child must be an AdItemView carrying an
	  * AppInfo tag.
	  */
	 public final void reloadImages() {
			int N = this.getChildCount();
			for (int i = 0; i < N; i++) {
				AdItemView itemView = (AdItemView) this.getChildAt(i);
				AppInfo item = (AppInfo) itemView.getTag();
				Bitmap bmp = ImageCache.loadBitmap(getContext(), item.getImageUrl(),false);
				if (bmp != null) {
					itemView.icon.setPadding(0,0,0,0);
					itemView.icon.setScaleType(ImageView.ScaleType.FIT_XY);
					itemView.icon.setImageBitmap(bmp);
				}
			}
		}
	
	 public final void setListener(AdClickListener listener){
		this.listener = listener;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = this.getChildCount();
		for (int i = 0; i < count; i++) {
			AdItemView itemView = (AdItemView) this.getChildAt(i);
			AppInfo item = (AppInfo) itemView.getTag();
			int height = itemView.getMeasuredHeight();
			int width = itemView.getMeasuredWidth();
			int leftPoint = 0;
			int rightPoint = 0;
			int topPoint = 0;
			int bottomPoint = 0;
			final Configuration configuration = getResources().getConfiguration();
			 // Positions are absolute cells: with cellWidth 360, column 1 starts at x 360 whatever
			 // the other children are.
			 if ( configuration.orientation != Configuration.ORIENTATION_PORTRAIT ){
				 leftPoint = item.getLandscapeColumn() * cellWidth;
				 rightPoint = leftPoint + width;
				 topPoint = item.getLandscapeRow() * cellHeight;
				 bottomPoint = topPoint + height;
		     } else {
		    	 leftPoint = item.getPortraitColumn() * cellWidth;
				 rightPoint = leftPoint + width;
				 topPoint = item.getPortraitRow() * cellHeight;
				 bottomPoint = topPoint + height;
		     }
			
			itemView.layout(leftPoint, topPoint, rightPoint, bottomPoint);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		contentHeight = 0;

		/*=================================================================================================
		 *  Measure Width
		 *=================================================================================================*/
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		 			
		// Integer arithmetic: width 720 with 2 columns gives cellWidth 360 and cellHeight 360/12*5
		// = 150; dividing first truncates, so cellWidth 350 gives 29*5 = 145. The spec's mode is
		// ignored.
		cellWidth = viewWidth / columnCount;
		cellHeight = cellWidth / 12 * 5; // width : height = 12 : 5
		
		// Measure the views
		final int count = this.getChildCount();
		for (int i = 0; i < count; i++) {
			AdItemView itemView = (AdItemView) this.getChildAt(i);
			AppInfo item = (AppInfo) itemView.getTag();
			
			// Spans multiply the cell size, so a 2 by 1 tile at cellWidth 360 is measured exactly
			// 720 by 150.
			int referenceWidth = item.getColumnSpan() * cellWidth;
			int referenceHeight = item.getRowSpan() * cellHeight;
			
			itemView.measure(MeasureSpec.makeMeasureSpec(referenceWidth, MeasureSpec.EXACTLY), MeasureSpec
					.makeMeasureSpec(referenceHeight,MeasureSpec.EXACTLY));
			
			// Height is the lowest tile bottom: row 2 with a 150 px span reaches 2*150+150 = 450.
			// With no children the height stays 0.
			if(this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT )
				//横向
				contentHeight = ((item.getLandscapeRow() * cellHeight) + referenceHeight > contentHeight) ? ((item.getLandscapeRow() * cellHeight) + referenceHeight) : contentHeight ;
			else
				contentHeight = ((item.getPortraitRow() * cellHeight) + referenceHeight > contentHeight) ? ((item.getPortraitRow() * cellHeight) + referenceHeight) : contentHeight ;
		}
		
		this.setMeasuredDimension(viewWidth,  contentHeight);
	}
	
	private View.OnClickListener clickListener = new AdGroupClickListener(this); // 广告条按钮监听器

	/**
	 * Public static, overwritten by every onMeasure of any instance.
	 */
	public static int viewWidth = 0;
	
}
