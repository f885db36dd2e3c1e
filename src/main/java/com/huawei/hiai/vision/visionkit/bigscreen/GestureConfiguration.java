/*
 * Gesture configuration whose builder only sets process mode 1 and adds no parameters of its own,
 * so getParam is entirely inherited from the base configuration.
 */
package com.huawei.hiai.vision.visionkit.bigscreen;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

public class GestureConfiguration
  extends VisionConfiguration
{
  private GestureConfiguration(Builder builder)
  {
    super(builder);
  }
  
  public static class Builder
    extends VisionConfiguration.Builder<Builder>
  {
    public Builder()
    {
      this.mProcessMode = 1;
    }
    
    protected Builder self()
    {
      return this;
    }
    
    public GestureConfiguration build()
    {
      return new GestureConfiguration(this);
    }
  }
}
