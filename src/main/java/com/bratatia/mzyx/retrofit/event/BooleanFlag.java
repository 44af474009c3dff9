/*
 * Immutable holder for one boolean fixed when the object is constructed.
 */
package com.bratatia.mzyx.retrofit.event;

/**
 * 涉及到布尔类型的可采用此
 */
public class BooleanFlag {
  private boolean flag;
  public BooleanFlag(boolean flag) {
    this.flag = flag;
  }

  public boolean getFlag() {
    return flag;
  }
}
