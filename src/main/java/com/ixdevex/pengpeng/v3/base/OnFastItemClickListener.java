/*
 * BaseFastClickListener subclass with only an implicit no-argument constructor.
 */
package com.ixdevex.pengpeng.v3.base;

public class OnFastItemClickListener extends BaseFastClickListener {
}
