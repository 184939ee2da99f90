/*
 * Same fields as MsgVersionModel, inherited unchanged, but mapped to its own MsgSysVersion table.
 */
package com.ixdevex.pengpeng.model.im;

import org.xutils.db.annotation.Table;

@Table(name = "MsgSysVersion")
public class MsgSysVersionModel extends MsgVersionModel {
}
