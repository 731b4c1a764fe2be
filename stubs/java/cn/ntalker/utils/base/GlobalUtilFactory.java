// Stand-in for Ntalker customer-service SDK: the application context, set by Ntalker.initSDK.
package cn.ntalker.utils.base;

import android.content.Context;

public class GlobalUtilFactory {

    public static Context appContext;
}
