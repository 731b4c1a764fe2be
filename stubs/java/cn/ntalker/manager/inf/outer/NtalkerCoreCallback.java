// Stand-in for Ntalker customer-service SDK: how login reports its outcome.
package cn.ntalker.manager.inf.outer;

public interface NtalkerCoreCallback {

    void successed();

    void failed(int code);
}
