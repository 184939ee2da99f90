/*
 * Declares an event class that carries no data.
 */
package com.ixdevex.ppim.im.event;

public class CheckInEvent {
}
