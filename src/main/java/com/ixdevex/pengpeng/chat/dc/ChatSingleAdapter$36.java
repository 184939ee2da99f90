/*
 * Handles a pick from a message's quick action menu by passing the action id and the message to
 * the adapter's sendMessage. Ids 1000 to 1004 are sent at once, 1006 and 1007 only after the user
 * confirms an alert, and any other id is ignored.
 */
package com.ixdevex.pengpeng.chat.dc;

import com.ixdevex.pengpeng.model.chat.ImBaseModel;
import com.ixdevex.pengpeng.widget.quickaction.QuickAction;

class ChatSingleAdapter$36 implements QuickAction.OnActionItemClickListener {
    final ChatSingleAdapter adapter;
    final ImBaseModel model;

    ChatSingleAdapter$36(ChatSingleAdapter adapter, ImBaseModel model) {
        this.adapter = adapter;
        this.model = model;
    }

    @Override
    public void onItemClick(QuickAction quickAction, int position, int actionId) {
        switch (actionId) {
            case 1000:
                this.adapter.sendMessage(this.model, 1000);
                break;
            case 1001:
                this.adapter.sendMessage(this.model, 1001);
                break;
            case 1002:
                this.adapter.sendMessage(this.model, 1002);
                break;
            case 1003:
                this.adapter.sendMessage(this.model, 1003);
                break;
            case 1004:
                this.adapter.sendMessage(this.model, 1004);
                break;
            case 1006:
                // The alert text comes from a string resource, and its confirm listener,
                // ChatSingleAdapter$36$1, sends 1006 later, so nothing is sent from here.
                this.adapter.chatManager.showAlert(this.adapter.chatManager.context.getString(2131165985), new ChatSingleAdapter$36$1(this), null);
                break;
            case 1007:
                this.adapter.chatManager.showAlert(this.adapter.chatManager.context.getString(2131165984), new ChatSingleAdapter$36$2(this), null);
                break;
            default:
                break;
        }
    }
}
