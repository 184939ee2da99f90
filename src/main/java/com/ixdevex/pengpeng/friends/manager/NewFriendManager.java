/*
 * Connects the new-friends list screen to NewFriendEngine. Constructing the manager first marks
 * every entry as shown, and only then creates and registers the screen's controller. handleMessage
 * dispatches on the message code to set the list (103), redraw it (101), or open a friend by
 * position (100) or by model (102). refresh asks the engine to load the list again.
 */
package com.ixdevex.pengpeng.friends.manager;

import android.os.Message;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.friends.NewFriendEngine;
import com.ixdevex.pengpeng.friends.dc.NewFriendDC;
import com.ixdevex.pengpeng.model.friends.NewFriendModel;

import java.util.List;

public class NewFriendManager extends BaseManager {
    NewFriendDC newFriendDC;
    NewFriendEngine newFriendEngine;

    public NewFriendManager(BaseActivity activity) {
        super(activity);
        newFriendEngine = new NewFriendEngine(this, null);
        //设置消息已读
        newFriendEngine.markAllShown();
        newFriendDC = new NewFriendDC(context, 2130903396, this);
        setMainDC(newFriendDC);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 103:
                // For code 103, msg.obj must be a List of NewFriendModel; the cast is unchecked,
                // so a wrong element type only fails later, when an element is used.
                List<NewFriendModel> list = (List<NewFriendModel>) msg.obj;
                newFriendDC.setNewFriendDatas(list);
                break;
            case 101:
                newFriendDC.refreshAdapter();
                break;
            case 100:
                // Code 100 carries a boxed Integer position, and a null obj would throw when it is
                // unboxed.
                int position = (int) msg.obj;
                newFriendEngine.openFriendAt(position);
                break;
            case 102:
                NewFriendModel model = (NewFriendModel) msg.obj;
                // For code 102, a null model is ignored, so no friend is opened.
                if (model != null) {
                    newFriendEngine.openFriend(model);
                }
                break;
        }
    }

    public void refresh() {
        newFriendEngine.loadNewFriends();
    }
}
