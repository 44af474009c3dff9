/*
 * Carries no data; the event type alone is the signal, so any two instances are interchangeable.
 */
package com.bratatia.mzyx.retrofit.bus.event;

public class RefreshOrderEvent {
}
