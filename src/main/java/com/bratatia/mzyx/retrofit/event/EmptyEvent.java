/*
 * Carries no data; an instance conveys meaning only through its class.
 */
package com.bratatia.mzyx.retrofit.event;

public class EmptyEvent {
}
