/*
 * Animation that turns a view about the vertical axis from startAngle to endAngle, around the
 * pixel point (centerX, centerY). The Camera is created in initialize, which the framework calls
 * before applyTransformation.
 */
package com.ads.adlib_android;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class Rotate3dAnimation
  extends Animation
{
  private Camera camera;
  private float endAngle;
  private float pivotX;
  private float pivotY;
  private float startAngle;

  public Rotate3dAnimation(float startAngle, float endAngle, float centerX, float centerY)
  {
    this.startAngle = startAngle;
    this.endAngle = endAngle;

    // The pivot is the given center, in view pixels.
    this.pivotX = centerX;
    this.pivotY = centerY;
  }

  public final void initialize(int width, int height, int parentWidth, int parentHeight)
  {
    super.initialize(width, height, parentWidth, parentHeight);
    this.camera = new Camera();
  }

  protected final void applyTransformation(float interpolatedTime, Transformation transformation)
  {
    float degrees = this.startAngle + (this.endAngle - this.startAngle) * interpolatedTime;
    float px = this.pivotX;
    float py = this.pivotY;
    Matrix matrix = transformation.getMatrix();

    // Past 76 degrees either way the frame snaps to exactly 90 or -90, edge-on. For example, start
    // 0 and end 180 at time 0.5 give 90, which is drawn at 90 with no depth shift.
    if (degrees <= -76.0F)
    {
      this.camera.save();
      this.camera.rotateY(-90.0F);
      this.camera.getMatrix(matrix);
      this.camera.restore();
    }
    else if (degrees >= 76.0F)
    {
      this.camera.save();
      this.camera.rotateY(90.0F);
      this.camera.getMatrix(matrix);
      this.camera.restore();
    }
    else
    {
      this.camera.save();
      // Between those limits the rotation is wrapped in z translations of +pivotX and -pivotX,
      // which adds depth tied to pivotX.
      this.camera.translate(0.0F, 0.0F, px);
      this.camera.rotateY(degrees);
      this.camera.translate(0.0F, 0.0F, -px);
      this.camera.getMatrix(matrix);
      this.camera.restore();
    }

    // Moving the pivot to the origin before the camera matrix and back after it makes the turn
    // happen around (pivotX, pivotY).
    matrix.preTranslate(-px, -py);
    matrix.postTranslate(px, py);
  }
}
