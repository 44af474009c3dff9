/*
 * Empty class with no fields or methods; instances carry no data.
 */
package com.bratatia.mzyx.retrofit.rx.event;

public class JumpToVipEvent {
}
