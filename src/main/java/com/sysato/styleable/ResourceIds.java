/*
 * Holds arrays of attribute ids in the form obtainStyledAttributes takes; each attribute is read
 * back at its array index.
 */
package com.sysato.styleable;

import com.sysato.yingshi.R;

public final class ResourceIds {

  public static final int[] coverFlowAttrs = {
      R.attr.paddingText, R.attr.editScroll, R.attr.searchbarBg};

  public static final int[] pagerAttrs = {
      R.attr.selectedHeader, R.attr.hideHeader};

  public static final int[] listAttrs = {
      R.attr.noMoreFooter, R.attr.loadmoredivider};
}
