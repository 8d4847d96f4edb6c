/*
 * File filter that accepts only directories, so a listing made with it leaves out regular files.
 */
package com.sysato.kankan;

import java.io.File;
import java.io.FileFilter;

final class DirectoryFilter
  implements FileFilter
{
  final FileExplorerActivity activity;

  DirectoryFilter(FileExplorerActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final boolean accept(File file)
  {
    return file.isDirectory();
  }
}
