/*
 * Configuration for portrait tracking: the builder starts with process mode 1 and both face and
 * human detection switched on, its setters can turn either one off, and getParam appends the two
 * switches to the base parameter bundle under "is_facedetection_on" and "is_humandetection_on".
 */
package com.huawei.hiai.vision.visionkit.bigscreen;

import android.os.Bundle;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

public class PortraitTrackingConfiguration
  extends VisionConfiguration
{
  private boolean isFaceDetectionOn;
  private boolean isHumanDetectionOn;
  
  private PortraitTrackingConfiguration(Builder builder)
  {
    super(builder);
    // The switches are copied as primitives at build time, so changing the builder afterwards
    // leaves an already built configuration unchanged.
    this.isFaceDetectionOn = builder.isFaceDetectionOn;
    this.isHumanDetectionOn = builder.isHumanDetectionOn;
  }
  
  public Bundle getParam()
  {
    // The base bundle is extended rather than replaced, so the base class's parameters travel
    // alongside the two flags.
    Bundle param = super.getParam();
    param.putBoolean("is_facedetection_on", this.isFaceDetectionOn);
    param.putBoolean("is_humandetection_on", this.isHumanDetectionOn);
    return param;
  }
  
  public static class Builder
    extends VisionConfiguration.Builder<Builder>
  {
    private boolean isFaceDetectionOn;
    private boolean isHumanDetectionOn;
    
    public Builder()
    {
      this.mProcessMode = 1;
      this.isFaceDetectionOn = true;
      this.isHumanDetectionOn = true;
    }
    
    protected Builder self()
    {
      return this;
    }
    
    public PortraitTrackingConfiguration build()
    {
      return new PortraitTrackingConfiguration(this);
    }
    
    public Builder setIsFaceDetectionOn(boolean isFaceDetectionOn)
    {
      this.isFaceDetectionOn = isFaceDetectionOn;
      return self();
    }
    
    public Builder setIsHumanDetectionOn(boolean isHumanDetectionOn)
    {
      this.isHumanDetectionOn = isHumanDetectionOn;
      return self();
    }
  }
}
