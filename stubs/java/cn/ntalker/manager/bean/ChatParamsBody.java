// Stand-in for Ntalker customer-service SDK: what a chat window is opened with.
package cn.ntalker.manager.bean;

public class ChatParamsBody {

    public String templateId;
}
