/*
 * Builds the barcode configuration: the builder collects a list of integer format codes, and
 * getParam adds that list under "barcode_format" to the base parameter bundle.
 */
package com.huawei.hiai.vision.visionkit.barcode;

import android.os.Bundle;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

import java.util.ArrayList;

public class ZxingBarcodeConfiguration
  extends VisionConfiguration
{
  private ArrayList<Integer> mFormatList;
  
  private ZxingBarcodeConfiguration(Builder builder)
  {
    super(builder);
    // The list is shared, not copied, so later changes to the caller's list show up in the
    // parameters; if setFormatList was never called, the stored value is null.
    this.mFormatList = builder.mFormatList;
  }
  
  public Bundle getParam()
  {
    Bundle param = super.getParam();
    param.putIntegerArrayList("barcode_format", this.mFormatList);
    return param;
  }
  
  public static class Builder
    extends VisionConfiguration.Builder<Builder>
  {
    private ArrayList<Integer> mFormatList;
    
    public Builder()
    {
      this.mProcessMode = 0;
    }
    
    protected Builder self()
    {
      return this;
    }
    
    public ZxingBarcodeConfiguration build()
    {
      return new ZxingBarcodeConfiguration(this);
    }
    
    public Builder setFormatList(ArrayList<Integer> formatList)
    {
      this.mFormatList = formatList;
      return self();
    }
  }
}
