// Stand-in for Ntalker customer-service SDK: how the service reception groups are handed back.
package cn.ntalker.manager.inf.outer;

import java.util.List;

import cn.ntalker.conversation.restful.templateid.TemplateIdInfo;

public interface NtalkerGetTemplateIdsCallbak {

    void onGetTemplateIdInfos(List<TemplateIdInfo> list);
}
