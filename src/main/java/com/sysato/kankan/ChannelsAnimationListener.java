package com.sysato.kankan;

import android.view.animation.Animation;

/**
 * hideModeId and showModeId are final and always -1. A negative displayMode therefore switches
 * display modes with -1 for both calls.
 */
final class ChannelsAnimationListener
  implements Animation.AnimationListener
{
  final ChannelsActivity activity;
  private final int hideModeId;
  private final int showModeId;
  private final int displayMode;

  public ChannelsAnimationListener(ChannelsActivity activity, int displayMode)
  {
    this.activity = activity;
    this.hideModeId = -1;
    this.showModeId = -1;
    this.displayMode = displayMode;
  }

  @Override
  public final void onAnimationEnd(Animation animation)
  {
    if (this.displayMode < 0)
    {
      this.activity.hideDisplayMode(this.hideModeId);
      this.activity.showDisplayMode(this.showModeId);
      return;
    }
    // A non-negative displayMode is passed on as the mode whose entry animation has finished.
    ChannelsActivity.onDisplayModeShown(this.activity, this.displayMode);
  }

  @Override
  public final void onAnimationRepeat(Animation animation)
  {
  }

  @Override
  public final void onAnimationStart(Animation animation)
  {
  }
}
