// Stand-in for Ntalker customer-service SDK: keeps the unread-message listener; the service can't be reached, so it is never called.
package cn.ntalker.chatuicore;

import cn.ntalker.api.inf.outer.OnUnreadNMsgListener;

public class NSDKMsgUtils {

    private static final NSDKMsgUtils instance = new NSDKMsgUtils();
    private OnUnreadNMsgListener unreadListener;

    public static NSDKMsgUtils getInstance() {
        return instance;
    }

    public void setOnUnreadNMsgListener(OnUnreadNMsgListener listener) {
        this.unreadListener = listener;
    }
}
