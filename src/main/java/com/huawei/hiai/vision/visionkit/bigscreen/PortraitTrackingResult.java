/*
 * Holds the face and human rectangles produced by portrait tracking and converts them to and from
 * a Bundle, using the same keys as the Gson field names. fromBundle rebuilds both lists from a
 * bundle and toBundle writes them back under those keys, so toBundle followed by fromBundle on the
 * same bundle gives back the same rectangles.
 */
package com.huawei.hiai.vision.visionkit.bigscreen;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.ArrayList;

public class PortraitTrackingResult
{
  private static final String TAG = "PortraitTrackingResult";
  @SerializedName("portrait_tracking_face_coordinate")
  private ArrayList<Rect> faceCoordinate;
  @SerializedName("portrait_tracking_human_coordinate")
  private ArrayList<Rect> humanCoordinate;
  
  /**
   * A null bundle is logged and yields a result whose lists are both null, while any other bundle
   * yields non-null lists that are empty when a key is missing. For example, a bundle with two
   * face Rects and no human key gives a faceCoordinate of size 2 and an empty humanCoordinate.
   */
  public static PortraitTrackingResult fromBundle(Bundle bundle)
  {
    if (bundle == null)
    {
      HiAILog.e("PortraitTrackingResult", "Get bundle from Bundle failed");
      return new PortraitTrackingResult();
    }
    PortraitTrackingResult result = new PortraitTrackingResult();
    ArrayList<Parcelable> faceParcelables = bundle.getParcelableArrayList("portrait_tracking_face_coordinate");
    ArrayList<Parcelable> humanParcelables = bundle.getParcelableArrayList("portrait_tracking_human_coordinate");
    ArrayList<Rect> faceRects = new ArrayList<Rect>();
    ArrayList<Rect> humanRects = new ArrayList<Rect>();
    // keep only the entries that are rectangles
    if (faceParcelables != null)
    {
      for (Parcelable parcelable : faceParcelables)
      {
        if ((parcelable instanceof Rect)) {
          faceRects.add((Rect)parcelable);
        }
      }
    }
    if (humanParcelables != null)
    {
      for (Parcelable parcelable : humanParcelables)
      {
        if ((parcelable instanceof Rect)) {
          humanRects.add((Rect)parcelable);
        }
      }
    }
    result.setFaceCoordinate(faceRects);
    result.setHumanCoordinate(humanRects);
    return result;
  }
  
  public ArrayList<Rect> getFaceCoordinate()
  {
    return this.faceCoordinate;
  }
  
  public ArrayList<Rect> getHumanCoordinate()
  {
    return this.humanCoordinate;
  }
  
  public void setFaceCoordinate(ArrayList<Rect> faceCoordinate)
  {
    this.faceCoordinate = faceCoordinate;
  }
  
  public void setHumanCoordinate(ArrayList<Rect> humanCoordinate)
  {
    this.humanCoordinate = humanCoordinate;
  }
  
  public Bundle toBundle()
  {
    Bundle bundle = new Bundle();
    // Null lists are stored as null entries, which fromBundle later turns into empty lists.
    bundle.putParcelableArrayList("portrait_tracking_face_coordinate", this.faceCoordinate);
    bundle.putParcelableArrayList("portrait_tracking_human_coordinate", this.humanCoordinate);
    return bundle;
  }
}
