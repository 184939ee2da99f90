/*
 * Empty event class; its type alone carries the meaning.
 */
package com.ixdevex.pengpeng.model.feed.event;

public class ChoosePicEvent {
}
