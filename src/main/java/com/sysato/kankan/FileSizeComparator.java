/*
 * Orders File objects by length, smallest first; arguments that are not File throw
 * ClassCastException.
 */
package com.sysato.kankan;

import java.io.File;
import java.util.Comparator;

final class FileSizeComparator
  implements Comparator<Object>
{
  final FileExplorerActivity activity;

  FileSizeComparator(FileExplorerActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final int compare(Object o1, Object o2)
  {
    File file1 = (File)o1;
    File file2 = (File)o2;
    return Long.valueOf(file1.length()).compareTo(Long.valueOf(file2.length()));
  }
}
