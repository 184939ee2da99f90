/*
 * Shows the opening bubble of a spy game with a ready button; pressing the button sends the empty
 * message 2001 to the manager. The bubble container is set to 70% of the screen width, and
 * setChatModel adds nothing to the base class.
 */
package com.ixdevex.pengpeng.v3.dc.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.model.chat.ChatModel;

public class ChatSpyInitHolder extends ChatSpyBaseHolder {

    private LinearLayout container;
    private Button button;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup containers) {
        view = inflater.inflate(R.layout.layout_spy_init_holder, null);
        // The views are bound to the newly inflated layout here; the value returned is whatever
        // the base createView gives back.
        setView(view);

        return super.createView(inflater, containers);
    }


    @Override
    public void setView(View layout) {
        container = (LinearLayout) layout.findViewById(R.id.spyInitContainer);
        button = (Button) layout.findViewById(R.id.readyButton);
        button.setOnClickListener(this);

        setBubbleWidth(container);
    }

    @Override
    public void setChatModel(ChatModel chatModel) {
        super.setChatModel(chatModel);
    }

    @Override
    public void onClicked(View view) {
        switch (view.getId()) {
            case R.id.readyButton:
                manager.sendEmptyMessage(2001);
                break;

            default:
                break;
        }
    }
}
