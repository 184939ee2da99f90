/*
 * Carries the channel, product type and version id for an update query. Each public field also has
 * a plain getter and setter that neither checks nor converts values.
 */
package com.ixdevex.pengpeng.model.dao.request;

public class UpdateRequestModel {

	public String channel;// 渠道
	public String productType;// 产品类型
	public String versionId;// 版本Id

	public String getChannel() {
		return channel;
	}

	public String getProductType() {
		return productType;
	}

	public String getVersionId() {
		return versionId;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}

}
