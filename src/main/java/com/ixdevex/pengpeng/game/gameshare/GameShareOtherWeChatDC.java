/*
 * Shows a ten-row share panel with a title bar and turns each row tap into a numeric code sent to
 * its manager. initViews looks up every row in the layout and registers this object as the
 * listener for all of them, so onClick is the single place that maps view IDs to codes. The
 * managers in this package then route those codes into GameShareEngine. The title's left button
 * skips that path and calls finishAnimation on the manager's activity.
 */
package com.ixdevex.pengpeng.game.gameshare;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class GameShareOtherWeChatDC extends BaseDC {

    PPTitle title;

    RelativeLayout wechatFriendItem;
    RelativeLayout wechatCircleItem;
    RelativeLayout favoriteItem;
    RelativeLayout copyLinkItem;

    RelativeLayout sinaItem;
    RelativeLayout qzoneItem;
    RelativeLayout qqItem;
    RelativeLayout qqZoneItem;
    RelativeLayout reportItem;
    RelativeLayout cancelItem;

    public GameShareOtherWeChatDC(Context context, int resourceID, BaseManager manager) {
        super(context, resourceID, manager);
        // Runs after super(...) so that the views of resourceID can be found.
        initViews();
    }

    private void initViews() {
        title = (PPTitle) findViewById(R.id.title);

        wechatFriendItem = (RelativeLayout) findViewById(R.id.item_share_wechat_friend);
        wechatCircleItem = (RelativeLayout) findViewById(R.id.item_share_wechat_circle);
        favoriteItem = (RelativeLayout) findViewById(R.id.item_share_favorite);
        copyLinkItem = (RelativeLayout) findViewById(R.id.item_copy_link);

        sinaItem = (RelativeLayout) findViewById(R.id.item_share_sina);
        qzoneItem = (RelativeLayout) findViewById(R.id.item_share_qzone);
        cancelItem = (RelativeLayout) findViewById(R.id.item_cancel);
        // qqItem takes item_share_qq_favorite and qzoneItem takes item_share_qzone, while
        // qqZoneItem takes item_share_qq_zone; clicks are matched by these IDs.
        qqItem = (RelativeLayout) findViewById(R.id.item_share_qq_favorite);
        qqZoneItem = (RelativeLayout) findViewById(R.id.item_share_qq_zone);
        reportItem = (RelativeLayout) findViewById(R.id.item_report);

        wechatFriendItem.setOnClickListener(this);
        wechatCircleItem.setOnClickListener(this);
        favoriteItem.setOnClickListener(this);
        copyLinkItem.setOnClickListener(this);
        sinaItem.setOnClickListener(this);
        qzoneItem.setOnClickListener(this);
        qqItem.setOnClickListener(this);
        qqZoneItem.setOnClickListener(this);
        reportItem.setOnClickListener(this);
        cancelItem.setOnClickListener(this);

        // The title strings come from this DC's own context, while the back button below reaches
        // the activity through manager.context.
        title.setCenterText(context.getString(R.string.sharedialog_oh_topic));
        title.setLeftText(context.getString(R.string.app_back));
        title.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                manager.context.finishAnimation();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Every registered row has a case here, so each tap sends exactly one code; the tracing
        // exit runs after the switch, so cases must break rather than return.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            // item_report sends 108 here, whereas GameShareOtherNormalDC sends 111 for the same
            // ID.
            case R.id.item_report:
                manager.sendEmptyMessage(108);
                break;
            // item_cancel is handled like any share row: it only sends code 112 and does not close
            // the screen itself.
            case R.id.item_cancel:
                manager.sendEmptyMessage(112);
                break;
            case R.id.item_share_qzone:
                manager.sendEmptyMessage(105);
                break;
            case R.id.item_share_wechat_friend:
                manager.sendEmptyMessage(100);
                break;
            case R.id.item_share_wechat_circle:
                manager.sendEmptyMessage(101);
                break;
            case R.id.item_share_qq_favorite:
                manager.sendEmptyMessage(106);
                break;
            case R.id.item_share_qq_zone:
                manager.sendEmptyMessage(107);
                break;
            case R.id.item_share_sina:
                manager.sendEmptyMessage(104);
                break;
            case R.id.item_copy_link:
                manager.sendEmptyMessage(103);
                break;
            case R.id.item_share_favorite:
                manager.sendEmptyMessage(102);
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

}
