package com.sysato.kankan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysato.yingshi.R;

import java.io.File;

final class FileListAdapter extends BaseAdapter
{
  final FileExplorerActivity activity;
  /**
   * When false, files[0] is the parent entry and is labeled "..".
   */
  private boolean atRoot;
  File currentDir;
  private Context ctx;
  private File[] files;
  private LayoutInflater mInflater;

  public FileListAdapter(FileExplorerActivity paramFileExplorerActivity, Context paramContext)
  {
    this.activity = paramFileExplorerActivity;
    this.ctx = paramContext;
    this.mInflater = LayoutInflater.from(paramContext);
    this.currentDir = null;
    this.files = null;
    this.atRoot = true;
  }

  @Override
  public final int getCount()
  {
    if (this.files == null)
      return 0;
    return this.files.length;
  }

  @Override
  public final Object getItem(int paramInt)
  {
    return this.files[paramInt];
  }

  @Override
  public final long getItemId(int paramInt)
  {
    return paramInt;
  }

  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    View localView = paramView;
    FileRowHolder localFileRowHolder;
    if (localView == null)
    {
      localView = this.mInflater.inflate(R.layout.file_explorer_row, null);
      // The holder caches the row's views in its tag, so recycled rows skip the findViewById
      // lookups.
      localFileRowHolder = new FileRowHolder(this);
      localFileRowHolder.nameView = ((TextView)localView.findViewById(R.id.textview_rowtext));
      localFileRowHolder.iconView = ((ImageView)localView.findViewById(R.id.imageview_rowicon));
      localView.setTag(localFileRowHolder);
    }
    else
    {
      localFileRowHolder = (FileRowHolder)paramView.getTag();
    }
    File localFile = (File)getItem(paramInt);
    // Below the root the first row leads to the parent directory
    if ((paramInt == 0) && (!this.atRoot))
      localFileRowHolder.nameView.setText("..");
    else if (localFile.isDirectory())
      localFileRowHolder.nameView.setText(localFile.getName());
    localFileRowHolder.iconView.setImageDrawable(this.ctx.getResources().getDrawable(R.drawable.ic_folder));
    return localView;
  }

  /**
   * The caller supplies the listing and whether it is the root. Below the root, the listing must
   * put the parent directory at index 0.
   */
  public final void setDirectory(File paramFile, File[] paramArrayOfFile, boolean paramBoolean)
  {
    this.currentDir = paramFile;
    this.files = paramArrayOfFile;
    this.atRoot = paramBoolean;
    notifyDataSetChanged();
  }
}
