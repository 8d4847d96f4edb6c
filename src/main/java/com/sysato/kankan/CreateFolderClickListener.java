package com.sysato.kankan;

import android.content.DialogInterface;
import android.widget.EditText;

final class CreateFolderClickListener
  implements DialogInterface.OnClickListener
{
  final FileExplorerActivity activity;
  final EditText nameInput;

  CreateFolderClickListener(FileExplorerActivity paramFileExplorerActivity, EditText paramEditText)
  {
    this.activity = paramFileExplorerActivity;
    this.nameInput = paramEditText;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // The typed text is passed exactly as entered. No trimming or empty-name check happens here.
    this.activity.createFolder(this.nameInput.getText().toString());
  }
}
