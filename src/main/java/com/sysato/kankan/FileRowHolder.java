/*
 * Holds the name and icon views of one file list row; FileListAdapter stores it as the row's tag.
 */
package com.sysato.kankan;

import android.widget.ImageView;
import android.widget.TextView;

final class FileRowHolder
{
  final FileListAdapter adapter;
  ImageView iconView;
  TextView nameView;

  FileRowHolder(FileListAdapter adapter)
  {
    this.adapter = adapter;
  }
}
