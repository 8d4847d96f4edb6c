package com.sysato.kankan;

import android.content.DialogInterface;

final class DialogDismissListener
  implements DialogInterface.OnClickListener
{
  final FileExplorerActivity activity;

  DialogDismissListener(FileExplorerActivity paramFileExplorerActivity)
  {
    this.activity = paramFileExplorerActivity;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Only closes the dialog; the activity is not touched.
    paramDialogInterface.dismiss();
  }
}
