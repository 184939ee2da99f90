/*
 * Reuses every MDareLabel column but stores its rows in the separate multi_language_truth_label
 * table.
 */
package com.ixdevex.pengpeng.model.preload.multi;

import org.xutils.db.annotation.Table;

@Table(name="multi_language_truth_label")
public class MTruthLabel extends MDareLabel{

}
