/*
 * Extends HomeHolder with a school row layout and its text, both looked up in setView.
 */
package com.ixdevex.pengpeng.v3.dc.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;

public class ShoolHolder extends HomeHolder {

    public LinearLayout schoolLayout;
    public TextView schoolText;

    public ShoolHolder(){}
    public ShoolHolder(View convertView){
        super(convertView);
    }

    @Override
    public void setView(View convertView){
        super.setView(convertView);
        schoolLayout = (LinearLayout)convertView.findViewById(R.id.group_chat_school);
        schoolText = (TextView)convertView.findViewById(R.id.group_chat_school_text);
    }
}
