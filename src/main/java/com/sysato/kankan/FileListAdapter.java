/*
 * List adapter for the directory browser's rows. setDirectory replaces the current directory, its
 * file array and the root flag, then refreshes the list; the file explorer's click listeners read
 * currentDir. Each row reuses a FileRowHolder stored as its view tag.
 */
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
  private boolean atRoot;
  File currentDir;
  private Context ctx;
  private File[] files;
  private LayoutInflater mInflater;

  public FileListAdapter(FileExplorerActivity activity, Context context)
  {
    this.activity = activity;
    this.ctx = context;
    this.mInflater = LayoutInflater.from(context);
    this.currentDir = null;
    this.files = null;
    this.atRoot = true;
  }

  @Override
  public final int getCount()
  {
    // Before the first setDirectory, and whenever files is null, the list is empty.
    if (this.files == null)
      return 0;
    return this.files.length;
  }

  @Override
  public final Object getItem(int position)
  {
    // Positions come from the list, which asks only below getCount, and getCount is 0 while files
    // is null.
    return this.files[position];
  }

  @Override
  public final long getItemId(int position)
  {
    return position;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    View view = convertView;
    FileRowHolder holder;
    if (view == null)
    {
      view = this.mInflater.inflate(R.layout.file_explorer_row, null);
      holder = new FileRowHolder(this);
      holder.nameView = ((TextView)view.findViewById(R.id.textview_rowtext));
      holder.iconView = ((ImageView)view.findViewById(R.id.imageview_rowicon));
      view.setTag(holder);
    }
    else
    {
      // The holder saved at inflation spares the findViewById lookups on reuse.
      holder = (FileRowHolder)convertView.getTag();
    }
    File file = (File)getItem(position);
    // Below the root the first row leads to the parent directory
    if ((position == 0) && (!this.atRoot))
      holder.nameView.setText("..");
    else if (file.isDirectory())
      holder.nameView.setText(file.getName());
    // The folder icon is set on every row, including the parent row.
    holder.iconView.setImageDrawable(this.ctx.getResources().getDrawable(R.drawable.ic_folder));
    return view;
  }

  public final void setDirectory(File dir, File[] files, boolean atRoot)
  {
    this.currentDir = dir;
    this.files = files;
    this.atRoot = atRoot;
    notifyDataSetChanged();
  }
}
