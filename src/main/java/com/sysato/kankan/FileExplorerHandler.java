/*
 * Handler for FileExplorerActivity: message 0 reloads the directory listing through
 * reloadDirectory, and any other message is ignored.
 */
package com.sysato.kankan;

import android.os.Handler;
import android.os.Message;

final class FileExplorerHandler extends Handler
{
  final FileExplorerActivity activity;

  FileExplorerHandler(FileExplorerActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    default:
      return;
    // Case 0 falls out of the switch to the reload below; every other value returns first through
    // default.
    case 0:
    }
    FileExplorerActivity.reloadDirectory(this.activity);
  }
}
