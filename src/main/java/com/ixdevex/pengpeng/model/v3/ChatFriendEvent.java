/*
 * Has no fields or methods, so an instance carries meaning only by its type.
 */
package com.ixdevex.pengpeng.model.v3;

public class ChatFriendEvent {

}
