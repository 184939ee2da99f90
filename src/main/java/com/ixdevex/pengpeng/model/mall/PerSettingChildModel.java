package com.ixdevex.pengpeng.model.mall;

/**
 * PerSettingModel 列表字段（bubbles、chatBackgrounds、profileDecorations）里的一项：已购买的商品，
 * buyType、expireTime、platform 和 getModelId 来自 CurrentBuyModel，子类返回自己的ID
 */
public class PerSettingChildModel extends CurrentBuyModel {
}
