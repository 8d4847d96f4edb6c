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
  final FileExplorerActivity activity2;

  SelectDirClickListener(FileExplorerActivity paramFileExplorerActivity)
  {
    this.activity2 = paramFileExplorerActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    if ((this.activity2.adapter == null) || (this.activity2.adapter.currentDir == null))
      return;
    File localFile = this.activity2.adapter.currentDir;
    // Only a writable directory can be chosen. Otherwise a failure toast is shown and the explorer
    // stays open.
    if (!localFile.canWrite())
    {
      Toast.makeText(this.activity2, this.activity2.getText(R.string.set_dir_fail), 1).show();
      return;
    }
    Bundle localBundle = new Bundle();
    localBundle.putCharSequence("select_dir", localFile.getAbsolutePath());
    // The absolute path is broadcast under "select_dir". The explorer then confirms and closes.
    Intent localIntent = new Intent("com.sysato.kankan.intent.action.select_dir");
    localIntent.putExtras(localBundle);
    this.activity2.sendBroadcast(localIntent);
    Toast.makeText(this.activity2, this.activity2.getText(R.string.set_dir_succ), 1).show();
    this.activity2.finish();
  }
}
