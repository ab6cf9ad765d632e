/*
 * Defines the "order_pay" request: it adds the order id, seller account and pay type to the base
 * request parameters, and wraps the returned JSON array in a response type that leaves all parsing
 * to BasicResponse.
 */
package com.dranebex.hs.api;

import android.content.Context;

import com.dranebex.hs.BasicRequest;
import com.dranebex.hs.BasicResponse;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class OrderPayAPI extends BasicRequest {

    private final String orderId;
    private final String sellerAcc;
    private final int payType;

    public OrderPayAPI(Context context, String orderId,
                       String sellerAcc,
                       int payType,
                       BasicResponse.RequestListener listener) {
        super(context, listener);
        this.orderId = orderId;
        this.sellerAcc = sellerAcc;
        this.payType = payType;
    }

    @Override
    public String getServiceName() {
        return "order_pay";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        // Entries go into the base class's map so that whatever BasicRequest supplies is kept
        // alongside these three.
        Map<String, Object> params =  super.getRequestParams();
        params.put("orderId", orderId);
        params.put("sellerAcc", sellerAcc);
        params.put("payType", payType);
        return params;
    }

    @Override
    public OrderPayAPIResponse parseResponse(JSONArray responseContent) throws JSONException {
        return new OrderPayAPIResponse(responseContent);
    }

    /**
     * As a non-static inner class, each response holds a reference to the OrderPayAPI that created
     * it.
     */
    public class OrderPayAPIResponse extends BasicResponse {
        public OrderPayAPIResponse(JSONArray response) throws JSONException {
            super(response);
        }
    }

}
