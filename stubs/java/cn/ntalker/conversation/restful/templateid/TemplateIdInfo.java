// Stand-in for Ntalker customer-service SDK: a service reception group.
package cn.ntalker.conversation.restful.templateid;

public class TemplateIdInfo {

    public String templateid;
}
