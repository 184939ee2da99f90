/*
 * xUtils stores each report as one row of feedreportresult, keyed by feedID.
 */
package com.ixdevex.pengpeng.model.feed;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Id;
import org.xutils.db.annotation.NoAutoIncrement;
import org.xutils.db.annotation.Table;

/**
 * A feed ("1") or comment ("0") that the user reported; reported ones are hidden from the lists.
 */
@Table(name = "feedreportresult")
public class FeedReportResultModel {
	@Id(column = "feedID")
	@NoAutoIncrement
	public String feedID;
	@Column(column = "uid")
	public String uid;
	@Column(column = "type")
	public String type;

	public String getFeedID() {
		return feedID;
	}

	public void setFeedID(String feedID) {
		this.feedID = feedID;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
