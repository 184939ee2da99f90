/*
 * Has no fields or methods, so only its type carries meaning.
 */
package com.ixdevex.pengpeng.model.v3;

public class Main2BaseEvent {
}
