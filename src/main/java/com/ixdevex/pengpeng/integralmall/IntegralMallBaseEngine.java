/*
 * Recomputes each decoration model's buy and usage status against the user's owned items and the
 * current purchase. Status is "0" by default, "1" when an owned item has the same model id, and
 * "2" when currentBuyModel has that id; "2" overrides "1" because it is checked after the owned
 * items. Whenever a status comes from a source, that source's expiry time is copied and the expiry
 * description is refreshed. currentDecorateModel, when given, also gets the expiry of its matching
 * owned item.
 */
package com.ixdevex.pengpeng.integralmall;

import android.content.Context;
import android.text.TextUtils;

import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.model.mall.CurrentBuyModel;
import com.ixdevex.pengpeng.model.mall.DecorateBaseModel;
import com.ixdevex.pengpeng.model.mall.PerSettingChildModel;
import com.ixdevex.pengpeng.peng.MsgBaseEngine;
import com.ixdevex.pengpeng.utils.Utils;

import java.util.List;

public class IntegralMallBaseEngine<T> extends MsgBaseEngine {
    protected IntegralMallBaseEngine() {
        super(null);
    }

    /**
     * @param currentDecorateModel 用于替换数据
     */
    public static void updateDecorationStatus(final Context context, final CurrentBuyModel currentBuyModel,
                                              final List<? extends PerSettingChildModel> allChildList, final List<? extends DecorateBaseModel> allDecorateModelList, final DecorateBaseModel currentDecorateModel) {
        // Returns early when either list is empty or perSetting is null, so statuses from an
        // earlier run stay as they were.
        if (Utils.isEmpty(allDecorateModelList) || Utils.isEmpty(allChildList) || UserConfigs.perSetting == null) {
            return;
        }
        final int dressSize = allDecorateModelList.size();
        final int allChildSize = allChildList.size();
        for (int i = 0; i < dressSize; i++) {
            final DecorateBaseModel decorationItemModel = allDecorateModelList.get(i);
            // Reset on every pass so a model that is no longer owned loses an old status.
            decorationItemModel.setBuyUsageStatus("0");
            for (int j = 0; j < allChildSize; j++) {
                final PerSettingChildModel item = allChildList.get(j);
                //更新当前的数据的值
                if (null != currentDecorateModel && item != null && item.getModelId() != null && item.getModelId().equals(currentDecorateModel.getModelId())) {
                    currentDecorateModel.setExpireTime(item.getExpireTime());
                    currentDecorateModel.updateExpireTimeDes(context);
                }
                // Both ids must be non-empty. If several owned items match, the last one's expiry
                // wins.
                if (item != null && !TextUtils.isEmpty(item.getModelId()) && !TextUtils.isEmpty(decorationItemModel.getModelId()))
                    if (item.getModelId().equals(decorationItemModel.getModelId())) {
                        decorationItemModel.setExpireTime(item.getExpireTime());
                        decorationItemModel.updateExpireTimeDes(context);
                        decorationItemModel.setBuyUsageStatus("1");
                    }
            }
            // Runs after the owned-item loop so "2" replaces "1". Example: models A and B, owned
            // A, current buy B gives A "1" and B "2".
            if (currentBuyModel != null && !TextUtils.isEmpty(currentBuyModel.getModelId()) && !TextUtils.isEmpty(decorationItemModel.getModelId()))
                if (currentBuyModel.getModelId().equals(decorationItemModel.getModelId())) {
                    decorationItemModel.setBuyUsageStatus("2");
                    decorationItemModel.setExpireTime(currentBuyModel.getExpireTime());
                    decorationItemModel.updateExpireTimeDes(context);
                }
        }
    }
}
