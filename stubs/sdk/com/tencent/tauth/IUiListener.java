/*
 * Stand-in for the QQ connect SDK (com.tencent.tauth.IUiListener): the answer to a QQ sign-in or call.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
