// Stand-in for the Umeng social SDK (share and SSO sign-in), which can't be had: the entity handed to share listeners; nothing is shared, so it carries nothing.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
