// Stand-in for the WeChat SDK's API handle: WeChat can't be had here, so requests go nowhere and no answer comes back.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);
}
