/*
 * Mirrors the base camera orientation when the front camera is used, returning 360 minus the
 * angle, so 90 becomes 270.
 */
package com.priverel.iam.mfa.android.sdk.faceprint.fragment;

public class LivenessFragment extends CameraFragment {

  /**
   * 获取摄像头实际旋转的角度
   *
   * @return 返回角度值
   */
  @Override
  protected int getCameraOrientation() {

    int rotation = super.getCameraOrientation();
    if (isUsingFrontCamera()) {
      rotation = 360 - rotation;
    }
    return rotation;
  }

}
