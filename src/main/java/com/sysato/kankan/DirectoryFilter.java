package com.sysato.kankan;

import java.io.File;
import java.io.FileFilter;

final class DirectoryFilter
  implements FileFilter
{
  final FileExplorerActivity activity;

  DirectoryFilter(FileExplorerActivity paramFileExplorerActivity)
  {
    this.activity = paramFileExplorerActivity;
  }

  @Override
  public final boolean accept(File paramFile)
  {
    // Accepts directories only, so plain files never reach the list.
    return paramFile.isDirectory();
  }
}
