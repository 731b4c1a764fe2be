/*
 * Request parameters whose values are fixed when the object is built: the device id from
 * DeviceUtil and a constant activity id.
 */
package com.zenbetra.benben.network.model.req.user;

import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.network.model.base.BaseParam;
import com.zenbetra.benben.utils.DeviceUtil;

public class ActivityPopupParam extends BaseParam {
    public String identityNo = DeviceUtil.getDeviceId(AppContext.getInstance());
    public String activiyId = "0002";
}
