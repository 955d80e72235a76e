// Stand-in for the WeChat SDK's answer base class: the answer's code (ERR_OK or ERR_USER_CANCEL) and the signed-in user's id.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
    public String openId;
}
