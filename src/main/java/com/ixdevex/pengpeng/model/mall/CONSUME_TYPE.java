/*
 * Plain int constants for consume kinds, numbered 1 to 5; nothing here restricts a caller to these
 * values.
 */
package com.ixdevex.pengpeng.model.mall;

public class CONSUME_TYPE {
    public static final int CONSUME_VIP = 1;
    public static final int CONSUME_BUBBLES = 2;
    public static final int CONSUME_EMOTION = 3;
    public static final int CONSUME_THEME = 4;
    public static final int CONSUME_TXT_COLOR = 5;

}
