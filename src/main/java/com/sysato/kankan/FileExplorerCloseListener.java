package com.sysato.kankan;

import android.view.View;

/**
 * Closes the file explorer without choosing a directory.
 */
final class FileExplorerCloseListener
  implements View.OnClickListener
{
  final FileExplorerActivity activity;

  FileExplorerCloseListener(FileExplorerActivity paramFileExplorerActivity)
  {
    this.activity = paramFileExplorerActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.activity.finish();
  }
}
