/*
 * Confirms the browsed directory as the chosen one. If it is writable, its absolute path is
 * broadcast under the select_dir action and extra, a success toast shows and the explorer closes.
 * Otherwise a failure toast shows and the explorer stays open.
 */
package com.sysato.kankan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.sysato.yingshi.R;

import java.io.File;

final class SelectDirClickListener
  implements View.OnClickListener
{
  final FileExplorerActivity activity;

  SelectDirClickListener(FileExplorerActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    // Nothing happens until the adapter has a current directory.
    if ((this.activity.adapter == null) || (this.activity.adapter.currentDir == null))
      return;
    File dir = this.activity.adapter.currentDir;
    if (!dir.canWrite())
    {
      Toast.makeText(this.activity, this.activity.getText(R.string.set_dir_fail), Toast.LENGTH_LONG).show();
      return;
    }
    Bundle bundle = new Bundle();
    bundle.putCharSequence("select_dir", dir.getAbsolutePath());
    Intent intent = new Intent("com.sysato.kankan.intent.action.select_dir");
    intent.putExtras(bundle);
    this.activity.sendBroadcast(intent);
    Toast.makeText(this.activity, this.activity.getText(R.string.set_dir_succ), Toast.LENGTH_LONG).show();
    this.activity.finish();
  }
}
