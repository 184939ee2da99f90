/*
 * Dialog that always applies the app's dialog_pop style.
 */
package com.ixdevex.pengpeng.common.ui;

import android.app.Dialog;
import android.content.Context;

import com.ixdevex.pengpeng.R;

public class PengDialog extends Dialog {


    public PengDialog(Context context) {
        super(context, R.style.dialog_pop);
    }

}
