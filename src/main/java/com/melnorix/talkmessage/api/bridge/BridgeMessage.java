package com.melnorix.talkmessage.api.bridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One message of the web page bridge (WebViewJavascriptBridge.js): a call to a named handler with
 * its data and the id its answer is to come back under, or an answer (responseId, responseData).
 * It travels as a JSON object; the page hands its queue over as a JSON array of them.
 */
public class BridgeMessage {

    private static final String CALLBACK_ID = "callbackId";
    private static final String RESPONSE_ID = "responseId";
    private static final String RESPONSE_DATA = "responseData";
    private static final String DATA = "data";
    private static final String HANDLER_NAME = "handlerName";

    private String callbackId;
    private String responseId;
    private String responseData;
    private String data;
    private String handlerName;

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(CALLBACK_ID, callbackId);
            json.put(DATA, data);
            json.put(HANDLER_NAME, handlerName);
            json.put(RESPONSE_DATA, responseData);
            json.put(RESPONSE_ID, responseId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * The page's message queue; an empty or missing queue gives an empty list.
     */
    public static List<BridgeMessage> parseList(String json) throws JSONException {
        List<BridgeMessage> list = new ArrayList<>();
        if (json == null || json.isEmpty() || "null".equals(json)) {
            return list;
        }
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            BridgeMessage message = new BridgeMessage();
            message.setCallbackId(item.optString(CALLBACK_ID, null));
            message.setResponseId(item.optString(RESPONSE_ID, null));
            message.setResponseData(item.optString(RESPONSE_DATA, null));
            message.setData(item.optString(DATA, null));
            message.setHandlerName(item.optString(HANDLER_NAME, null));
            list.add(message);
        }
        return list;
    }
}
