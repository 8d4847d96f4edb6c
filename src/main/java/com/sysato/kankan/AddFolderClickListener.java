package com.sysato.kankan;

import android.view.View;
import android.widget.Toast;

import com.sysato.yingshi.R;

final class AddFolderClickListener
  implements View.OnClickListener
{
  final FileExplorerActivity activity2;

  AddFolderClickListener(FileExplorerActivity paramFileExplorerActivity)
  {
    this.activity2 = paramFileExplorerActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    // Does nothing until a directory is shown. A directory that cannot be written gets an error
    // toast instead of the new-folder dialog.
    if ((this.activity2.adapter != null) && (this.activity2.adapter.currentDir != null))
    {
      if (!this.activity2.adapter.currentDir.canWrite())
        Toast.makeText(this.activity2, this.activity2.getText(R.string.add_folder_error), 1).show();
      else
        this.activity2.showAddFolderDialog();
    }
  }
}
