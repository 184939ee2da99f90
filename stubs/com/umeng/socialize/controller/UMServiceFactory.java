// Stand-in for the Umeng social SDK (share and SSO sign-in), which can't be had: gives the share service for a descriptor.
package com.umeng.socialize.controller;

public class UMServiceFactory {
    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService();
    }
}
