/*
 * Mutable holder for one gesture signal: each integer field starts at -1, the same value as
 * DEFAULT_VALUE, until a setter assigns it, and both rectangles start as empty Rect objects rather
 * than null.
 */
package com.huawei.hiai.vision.visionkit.bigscreen;

import android.graphics.Rect;

public class GestureSignal
{
  private final int DEFAULT_VALUE = -1;
  private int gestureEvent = -1;
  /**
   * Getters return this Rect itself, so changing the returned object changes the signal; setters
   * store whatever reference they are given.
   */
  private Rect gestureRect = new Rect();
  private int gestureType = -1;
  private Rect faceRect = new Rect();
  private int msgLength = -1;
  private int msgType = -1;
  private int gestureEventOffset = -1;
  private int portraitStatus = -1;
  
  public Rect getFaceRect()
  {
    return this.faceRect;
  }
  
  public int getGestureEvent()
  {
    return this.gestureEvent;
  }
  
  public int getGestureEventOffset()
  {
    return this.gestureEventOffset;
  }
  
  public Rect getGestureRect()
  {
    return this.gestureRect;
  }
  
  public int getGestureType()
  {
    return this.gestureType;
  }
  
  public int getMsgLength()
  {
    return this.msgLength;
  }
  
  public int getMsgType()
  {
    return this.msgType;
  }
  
  public int getPortraitStatus()
  {
    return this.portraitStatus;
  }
  
  /**
   * Once null is stored here, getFaceRect returns null instead of an empty rectangle, so callers
   * cannot count on a non-null result after this setter runs.
   */
  public void setFaceRect(Rect faceRect)
  {
    this.faceRect = faceRect;
  }
  
  public void setGestureEvent(int gestureEvent)
  {
    this.gestureEvent = gestureEvent;
  }
  
  public void setGestureEventOffset(int gestureEventOffset)
  {
    this.gestureEventOffset = gestureEventOffset;
  }
  
  public void setGestureRect(Rect gestureRect)
  {
    this.gestureRect = gestureRect;
  }
  
  public void setGestureType(int gestureType)
  {
    this.gestureType = gestureType;
  }
  
  public void setMsgLength(int msgLength)
  {
    this.msgLength = msgLength;
  }
  
  public void setMsgType(int msgType)
  {
    this.msgType = msgType;
  }
  
  public void setPortraitStatus(int portraitStatus)
  {
    this.portraitStatus = portraitStatus;
  }
}
