// Stand-in for Tencent's QQ SDK: the listener that gets the outcome of a login, share or profile request.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
