/*
 * Click handler that closes FileExplorerActivity through finish without sending a directory
 * selection broadcast.
 */
package com.sysato.kankan;

import android.view.View;

final class FileExplorerCloseListener
  implements View.OnClickListener
{
  final FileExplorerActivity activity;

  FileExplorerCloseListener(FileExplorerActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    this.activity.finish();
  }
}
