/*
 * Empty class with no fields or methods, so only its type distinguishes it.
 */
package com.ixdevex.pengpeng.model.event;

public class CheckInEvent {
}
