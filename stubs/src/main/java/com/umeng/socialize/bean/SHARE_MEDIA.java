// Stand-in for the Umeng share SDK's SHARE_MEDIA (not served here): only the members this app calls.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE
}
