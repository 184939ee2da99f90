package com.ixdevex.pengpeng.model.preload.personcustomset;

import org.xutils.db.annotation.Table;

/**
 * Same columns as PersonDareLabelModel, kept in the truth label table.
 */
@Table(name = "gameTruthLabel")
public class PersonTruthLabelModel extends PersonDareLabelModel {
}
