/*
 * Configuration for posture correction: the builder starts with process mode 1 and sets all three
 * switches (children only, distance and posture) to true. Each setter changes one switch and
 * returns the builder for chaining, and getParam adds the three values to the base parameter
 * bundle under the posture_correction keys.
 */
package com.huawei.hiai.vision.visionkit.bigscreen;

import android.os.Bundle;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

public class PostureCorrectionConfiguration
  extends VisionConfiguration
{
  private boolean isChildrenOnly;
  private boolean isDistanceOpen;
  private boolean isPostureOpen;
  
  private PostureCorrectionConfiguration(Builder builder)
  {
    super(builder);
    // Values are copied when build runs, so the builder can be changed and reused for another
    // configuration without affecting this one.
    this.isChildrenOnly = builder.isChildrenOnly;
    this.isDistanceOpen = builder.isDistanceOpen;
    this.isPostureOpen = builder.isPostureOpen;
  }
  
  public Bundle getParam()
  {
    Bundle param = super.getParam();
    param.putBoolean("posture_correction_ischildrenonly", this.isChildrenOnly);
    param.putBoolean("posture_correction_isdistanceopen", this.isDistanceOpen);
    param.putBoolean("posture_correction_ispostureopen", this.isPostureOpen);
    return param;
  }
  
  public static class Builder
    extends VisionConfiguration.Builder<Builder>
  {
    private boolean isChildrenOnly;
    private boolean isDistanceOpen;
    private boolean isPostureOpen;
    
    /**
     * Because every switch defaults to true, a caller who wants one of them off must call its
     * setter with false explicitly.
     */
    public Builder()
    {
      this.mProcessMode = 1;
      this.isChildrenOnly = true;
      this.isDistanceOpen = true;
      this.isPostureOpen = true;
    }
    
    protected Builder self()
    {
      return this;
    }
    
    public PostureCorrectionConfiguration build()
    {
      return new PostureCorrectionConfiguration(this);
    }
    
    public Builder setIsChildrenOnly(boolean isChildrenOnly)
    {
      this.isChildrenOnly = isChildrenOnly;
      return self();
    }
    
    public Builder setIsDistanceOpen(boolean isDistanceOpen)
    {
      this.isDistanceOpen = isDistanceOpen;
      return self();
    }
    
    public Builder setIsPostureOpen(boolean isPostureOpen)
    {
      this.isPostureOpen = isPostureOpen;
      return self();
    }
  }
}
