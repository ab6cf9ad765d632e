/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.modelpay.PayReq): a payment request the app sends to
 * WeChat (wxapi.WXPayUtil). The stand-in WeChat answers every payment "failed", so nothing is ever paid.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;

    @Override
    public int getType() {
        return 5;
    }
}
