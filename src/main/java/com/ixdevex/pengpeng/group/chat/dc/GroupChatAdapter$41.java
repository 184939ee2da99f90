/*
 * Handles a pick in a message's quick-action menu by forwarding its action id to the adapter's
 * handleMenuAction for the captured message. Ids 1000 to 1004 go straight through. Ids 1006 and
 * 1007 first show an alert through the adapter's manager, titled for deleting a message or a
 * conversation. Those two actions run only from the alert's click callback, and any other id does
 * nothing.
 */
package com.ixdevex.pengpeng.group.chat.dc;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.model.chat.ImBaseModel;
import com.ixdevex.pengpeng.widget.CommonDialog;
import com.ixdevex.pengpeng.widget.quickaction.QuickAction;

class GroupChatAdapter$41 implements QuickAction.OnActionItemClickListener {
    final GroupChatAdapter adapter;
    final ImBaseModel model;

    GroupChatAdapter$41(GroupChatAdapter adapter, ImBaseModel model) {
        this.adapter = adapter;
        this.model = model;
    }

    @Override
    public void onItemClick(QuickAction source, int pos, int actionId) {
        // Only actionId picks the branch, and each id is passed on unchanged, so these values must
        // match the ones handleMenuAction checks.
        switch (actionId) {

            case 1000:
                adapter.handleMenuAction(model, 1000);
                break;

            case 1001:
                adapter.handleMenuAction(model, 1001);
                break;

            case 1002:
                adapter.handleMenuAction(model, 1002);
                break;

            case 1003:
                adapter.handleMenuAction(model, 1003);
                break;

            case 1004:
                adapter.handleMenuAction(model, 1004);
                break;

            // The delete runs inside the dialog listener, so it happens only when that alert's
            // button is clicked; closing the alert any other way leaves the message in place.
            case 1006:
                adapter.manager.showAlert(adapter.manager.context.getString(R.string.group_chat_delete_message_title), new CommonDialog.CommonOnClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        adapter.handleMenuAction(model, 1006);
                    }
                }, null);
                break;

            case 1007:
                adapter.manager.showAlert(adapter.manager.context.getString(R.string.group_chat_delete_conversation_title), new CommonDialog.CommonOnClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        adapter.handleMenuAction(model, 1007);
                    }
                }, null);
                break;

        }
    }
}
