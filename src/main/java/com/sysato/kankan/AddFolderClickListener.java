/*
 * Handles the add-folder button of the file explorer. Once the adapter shows a directory, a
 * non-writable directory gets a long error toast and a writable one opens the activity's
 * add-folder dialog. Clicks before that do nothing.
 */
package com.sysato.kankan;

import android.view.View;
import android.widget.Toast;

import com.sysato.yingshi.R;

final class AddFolderClickListener
  implements View.OnClickListener
{
  final FileExplorerActivity activity;

  AddFolderClickListener(FileExplorerActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    if ((this.activity.adapter != null) && (this.activity.adapter.currentDir != null))
    {
      if (!this.activity.adapter.currentDir.canWrite())
        Toast.makeText(this.activity, this.activity.getText(R.string.add_folder_error), Toast.LENGTH_LONG).show();
      else
        this.activity.showAddFolderDialog();
    }
  }
}
