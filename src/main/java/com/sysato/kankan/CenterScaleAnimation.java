/*
 * Runs a half-second linear scale animation for ChannelsActivity. It grows or shrinks a view about
 * its own center and keeps the final scale when it ends.
 */
package com.sysato.kankan;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

final class CenterScaleAnimation
  extends Animation
{
  final ChannelsActivity activity;
  boolean scaleIn = true;
  int pivotX;
  int pivotY;

  public CenterScaleAnimation(ChannelsActivity activity)
  {
    this.activity = activity;
    setDuration(500L);
    // Fill-after keeps the end state, so a shrunk view stays at scale 0 until something else
    // changes it.
    setFillAfter(true);
    setInterpolator(new LinearInterpolator());
  }

  // Grows from 0 to full size around the center when scaleIn is set, otherwise shrinks to 0.
  @Override
  protected final void applyTransformation(float interpolatedTime, Transformation t)
  {
    Matrix matrix = t.getMatrix();
    if (this.scaleIn)
    {
      matrix.setScale(interpolatedTime, interpolatedTime, this.pivotX, this.pivotY);
      return;
    }
    // At interpolatedTime 0.25 the shrink scale is 0.75.
    float scale = 1.0F - interpolatedTime;
    matrix.setScale(scale, scale, this.pivotX, this.pivotY);
  }

  @Override
  public final void initialize(int width, int height, int parentWidth, int parentHeight)
  {
    super.initialize(width, height, parentWidth, parentHeight);
    // The pivot is the view's center in its own coordinates: a 201x100 view gives (100, 50) by
    // integer division.
    this.pivotX = (width / 2);
    this.pivotY = (height / 2);
  }
}
