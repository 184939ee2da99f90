/*
 * Shows a share panel with six clickable rows and a title bar, and turns each row tap into a
 * numeric code for its manager. initViews binds the rows from the layout and registers this object
 * as their click listener, so every tap ends in onClick, which maps the tapped view's ID to a code
 * and sends it with sendEmptyMessage. The managers in this package pass those messages on to
 * GameShareEngine. The title's left button calls finishAnimation on the manager's activity
 * instead.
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
public class GameShareOtherNormalDC extends BaseDC {

    PPTitle title;

    RelativeLayout wechatCircleItem;
    RelativeLayout wechatItem;
    RelativeLayout qzoneItem;
    RelativeLayout sinaItem;
    RelativeLayout qqItem;
    RelativeLayout copyLinkItem;

    public GameShareOtherNormalDC(Context context, int resourceID, BaseManager manager) {
        super(context, resourceID, manager);
        // initViews must run after super(...), which receives the layout ID that the findViewById
        // lookups below depend on.
        initViews();
    }

    private void initViews() {
        title = (PPTitle) findViewById(R.id.title);

        // Each field takes the view of the ID given here, whatever its name: wechatCircleItem is
        // item_copy_link, wechatItem is item_share_sina, copyLinkItem is item_report, sinaItem is
        // item_share_qq_favorite and qqItem is item_share_qq_zone.
        wechatCircleItem = (RelativeLayout) findViewById(R.id.item_copy_link);
        wechatItem = (RelativeLayout) findViewById(R.id.item_share_sina);
        qzoneItem = (RelativeLayout) findViewById(R.id.item_share_qzone);
        copyLinkItem = (RelativeLayout) findViewById(R.id.item_report);
        sinaItem = (RelativeLayout) findViewById(R.id.item_share_qq_favorite);
        qqItem = (RelativeLayout) findViewById(R.id.item_share_qq_zone);

        wechatCircleItem.setOnClickListener(this);
        wechatItem.setOnClickListener(this);
        qzoneItem.setOnClickListener(this);
        sinaItem.setOnClickListener(this);
        qqItem.setOnClickListener(this);
        copyLinkItem.setOnClickListener(this);

        title.setCenterText(manager.context.getString(R.string.sharedialog_oh_topic));
        title.setLeftText(manager.context.getString(R.string.app_back));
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
        // The enter/exit pair wraps the whole switch for click tracing, so every case ends with
        // break; a return would skip onClickEventExit.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            // Tapping item_report sends 111 and item_copy_link sends 103; an ID with no case sends
            // nothing.
            case R.id.item_report:
                manager.sendEmptyMessage(111);
                break;
            case R.id.item_share_qzone:
                manager.sendEmptyMessage(105);
                break;
            case R.id.item_share_wechat_friend:
                manager.sendEmptyMessage(100);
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
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
