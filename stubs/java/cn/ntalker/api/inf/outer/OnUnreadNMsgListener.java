// Stand-in for Ntalker customer-service SDK: how unread service messages are reported (none arrive here).
package cn.ntalker.api.inf.outer;

public interface OnUnreadNMsgListener {

    void onUnReadNMsg(String customerUID, String sid, String eid, String userPhotoRL, String content,
                      String url, long localTime, int miMsgCount, boolean unreadCount);
}
