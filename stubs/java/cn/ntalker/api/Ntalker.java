// Stand-in for Ntalker customer-service SDK: login keeps the visitor id on the device once initSDK had a site id; the service itself can't be reached, so no reception group is found and no chat window opens.
package cn.ntalker.api;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import cn.ntalker.api.inf.outer.OnCustomButtonListener;
import cn.ntalker.conversation.restful.templateid.TemplateIdInfo;
import cn.ntalker.manager.bean.ChatParamsBody;
import cn.ntalker.manager.inf.outer.NtalkerCoreCallback;
import cn.ntalker.manager.inf.outer.NtalkerGetTemplateIdsCallbak;
import cn.ntalker.utils.LifecycleHandler;
import cn.ntalker.utils.base.GlobalUtilFactory;

public class Ntalker {

    private static final String TAG = "Ntalker";
    private static final int ERROR_NOT_INITIALIZED = 2;
    private static final Ntalker instance = new Ntalker();

    /**
     * debug, statusBarDark, notificationsOpen and customButton are only stored and nothing here
     * reads them, whereas the SDK uses such settings for its logging and chat window.
     */
    private boolean debug;
    private String siteId;
    private String userId;
    private boolean statusBarDark;
    private boolean notificationsOpen;
    private OnCustomButtonListener customButton;

    public static Ntalker getInstance() {
        return instance;
    }

    public void enableDebug(boolean debug) {
        this.debug = debug;
    }

    public void initSDK(Context context, String siteId) {
        if (GlobalUtilFactory.appContext == null) {
            GlobalUtilFactory.appContext = context.getApplicationContext();
            if (GlobalUtilFactory.appContext instanceof Application) {
                ((Application) GlobalUtilFactory.appContext).registerActivityLifecycleCallbacks(LifecycleHandler.getInstance());
            }
        }
        this.siteId = siteId;
    }

    public void statusBarDarkMode(boolean dark) {
        this.statusBarDark = dark;
    }

    public void setCustomButton(OnCustomButtonListener listener) {
        this.customButton = listener;
    }

    public void openNotifications(boolean open) {
        this.notificationsOpen = open;
    }

    public boolean hasLogin(String userId, String userName) {
        return userId != null && userId.equals(this.userId);
    }

    public void login(String userId, String userName, NtalkerCoreCallback callback) {
        if (TextUtils.isEmpty(siteId) || TextUtils.isEmpty(userId)) {
            callback.failed(ERROR_NOT_INITIALIZED);
            return;
        }
        this.userId = userId;
        callback.successed();
    }

    public void logout() {
        userId = null;
    }

    public void getTemplateIdInfo(NtalkerGetTemplateIdsCallbak callback) {
        // The reception groups live on the service, which can't be reached.
        callback.onGetTemplateIdInfos(new ArrayList<TemplateIdInfo>());
    }

    public void startChat(Context context, ChatParamsBody body) {
        Log.w(TAG, "客服服务不可用, templateId = " + (body == null ? null : body.templateId));
    }
}
