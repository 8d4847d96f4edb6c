/*
 * Dialog button handler that only dismisses the dialog; the stored activity is not used by the
 * click.
 */
package com.sysato.kankan;

import android.content.DialogInterface;

final class DialogDismissListener
  implements DialogInterface.OnClickListener
{
  final FileExplorerActivity activity;

  DialogDismissListener(FileExplorerActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
