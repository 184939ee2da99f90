/*
 * Holds the view controller for a QR-code screen; the constructor only creates it, and any message
 * or click handling comes from BaseManager.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.FriMyQrCodeDC;

public class FriMyQrCodeManager extends BaseManager {
    public FriMyQrCodeDC qrCodeDC;
    public FriMyQrCodeManager(Fragment fragment, LayoutInflater layoutInflater, ViewGroup viewGroup) {
        super(fragment, layoutInflater, viewGroup);
        qrCodeDC = new FriMyQrCodeDC(this, layoutInflater, viewGroup);
    }
}
