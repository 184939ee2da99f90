/*
 * Wraps a list of FeedAddH5WebContentModel entries as a feed post, adding a plain getter and
 * setter on top of FeedSendBaseModel.
 */
package com.ixdevex.pengpeng.model.feed;

import java.util.List;

public class FeedAddWebContentListModel extends FeedSendBaseModel {
	public List<FeedAddH5WebContentModel> webContent;

	public List<FeedAddH5WebContentModel> getWebContent() {
		return webContent;
	}

	public void setWebContent(List<FeedAddH5WebContentModel> webContent) {
		this.webContent = webContent;
	}
}
