package com.sysato.kankan;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

/**
 * Scales the view about its own center over 500 ms at a constant rate. Fill-after keeps the last
 * scale once the animation ends, so a shrunk view stays at size 0.
 */
final class CenterScaleAnimation
  extends Animation
{
  final ChannelsActivity activity;
  boolean scaleIn = true;
  int pivotX;
  int pivotY;

  public CenterScaleAnimation(ChannelsActivity paramChannelsActivity)
  {
    this.activity = paramChannelsActivity;
    setDuration(500L);
    setFillAfter(true);
    setInterpolator(new LinearInterpolator());
  }

  // Grows from 0 to full size around the center when scaleIn is set, otherwise shrinks to 0.
  @Override
  protected final void applyTransformation(float paramFloat, Transformation paramTransformation)
  {
    Matrix localMatrix = paramTransformation.getMatrix();
    if (this.scaleIn)
    {
      localMatrix.setScale(paramFloat, paramFloat, this.pivotX, this.pivotY);
      return;
    }
    // Interpolated time 0.25 gives a scale of 0.75 here.
    float f = 1.0F - paramFloat;
    localMatrix.setScale(f, f, this.pivotX, this.pivotY);
  }

  @Override
  public final void initialize(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    super.initialize(paramInt1, paramInt2, paramInt3, paramInt4);
    // The first two arguments are the view's width and height, so a 300x200 view pivots at (150,
    // 100).
    this.pivotX = (paramInt1 / 2);
    this.pivotY = (paramInt2 / 2);
  }
}
