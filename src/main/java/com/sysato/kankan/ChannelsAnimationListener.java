package com.sysato.kankan;

import android.view.animation.Animation;

/**
 * gotoId and showModeId are final and always -1. A negative animationId therefore switches display
 * modes with -1 for both calls.
 */
final class ChannelsAnimationListener
  implements Animation.AnimationListener
{
  final ChannelsActivity activity2;
  private final int gotoId;
  private final int showModeId;
  private final int animationId;

  public ChannelsAnimationListener(ChannelsActivity paramChannelsActivity, int paramInt1)
  {
    this.activity2 = paramChannelsActivity;
    this.gotoId = -1;
    this.showModeId = -1;
    this.animationId = paramInt1;
  }

  @Override
  public final void onAnimationEnd(Animation paramAnimation)
  {
    if (this.animationId < 0)
    {
      this.activity2.hideDisplayMode(this.gotoId);
      this.activity2.showDisplayMode(this.showModeId);
      return;
    }
    // A non-negative animationId is passed on as the scroll target once the animation finishes.
    ChannelsActivity.onDisplayModeShown(this.activity2, this.animationId);
  }

  @Override
  public final void onAnimationRepeat(Animation paramAnimation)
  {
  }

  @Override
  public final void onAnimationStart(Animation paramAnimation)
  {
  }
}
