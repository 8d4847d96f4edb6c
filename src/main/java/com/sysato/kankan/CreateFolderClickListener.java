/*
 * Dialog button handler that passes the text typed in the folder-name field to
 * FileExplorerActivity.createFolder, whichever button index it is attached to.
 */
package com.sysato.kankan;

import android.content.DialogInterface;
import android.widget.EditText;

final class CreateFolderClickListener
  implements DialogInterface.OnClickListener
{
  final FileExplorerActivity activity;
  final EditText nameInput;

  CreateFolderClickListener(FileExplorerActivity activity, EditText nameInput)
  {
    this.activity = activity;
    this.nameInput = nameInput;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.activity.createFolder(this.nameInput.getText().toString());
  }
}
