/*
 * Empty class with no state; an instance means something only through its type.
 */
package com.bratatia.mzyx.retrofit.event;

public class TriggerEvent {
}
