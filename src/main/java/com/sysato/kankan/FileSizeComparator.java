package com.sysato.kankan;

import java.io.File;
import java.util.Comparator;

final class FileSizeComparator
  implements Comparator<Object>
{
  final FileExplorerActivity activity;

  FileSizeComparator(FileExplorerActivity paramFileExplorerActivity)
  {
    this.activity = paramFileExplorerActivity;
  }

  @Override
  public final int compare(Object paramObject1, Object paramObject2)
  {
    File localFile1 = (File)paramObject1;
    File localFile2 = (File)paramObject2;
    // Sorts by size in bytes, smallest first. File.length() is 0 for a missing file, so such files
    // sort first.
    return Long.valueOf(localFile1.length()).compareTo(Long.valueOf(localFile2.length()));
  }
}
