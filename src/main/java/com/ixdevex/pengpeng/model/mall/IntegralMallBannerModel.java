/*
 * Maps one mall banner into the integralMallBannerModel table through xUtils, with id as the
 * primary key; fields are public and set directly since there are no accessors, and createTime and
 * updateTime are ints here, unlike the string times in the other mall models.
 */
package com.ixdevex.pengpeng.model.mall;

import org.xutils.db.annotation.Id;
import org.xutils.db.annotation.Table;

@Table(name = "integralMallBannerModel")
public class IntegralMallBannerModel {
    @Id
    public int id;
    /**
     * Banner图片Url
     */
    public String url;

    /**
     * banner类型
     */
    public int type;
    /**
     * 创建时间
     */
    public int createTime;
    /**
     * 修改时间
     */
    public int updateTime;
    /**
     * banner描述
     */
    public String description;

    /**
     * 消费类型
     */
    public int consumeType;

    /**
     * 消费ID
     */
    public int productId;

    /**
     * 气泡名称
     */
    public String bubbleName;

    /**
     * 文字颜色
     */
    public String textColor;
}
