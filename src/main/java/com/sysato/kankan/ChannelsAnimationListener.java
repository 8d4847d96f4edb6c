package com.sysato.kankan;

import android.view.animation.Animation;

/**
 * gotoId and showModeId are final and always -1. A negative animationId therefore switches display
 * modes with -1 for both calls.
 */
final class ChannelsAnimationListener
  implements Animation.AnimationListener
{
  final ChannelsActivity activity;
  private final int gotoId;
  private final int showModeId;
  private final int animationId;

  public ChannelsAnimationListener(ChannelsActivity activity, int displayMode)
  {
    this.activity = activity;
    this.gotoId = -1;
    this.showModeId = -1;
    this.animationId = displayMode;
  }

  @Override
  public final void onAnimationEnd(Animation animation)
  {
    if (this.animationId < 0)
    {
      this.activity.hideDisplayMode(this.gotoId);
      this.activity.showDisplayMode(this.showModeId);
      return;
    }
    // A non-negative animationId is passed on as the scroll target once the animation finishes.
    ChannelsActivity.onDisplayModeShown(this.activity, this.animationId);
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
