/*
 * Turns two kinds of payment URL into bean objects. Each method strips a fixed prefix, splits the
 * rest on '&' and copies each recognized key=value pair into a setter. Parsing works by substring
 * tests and text replacement, not by a URL parser. Keys that are absent leave their fields unset,
 * and a bean is still returned.
 */
package com.melnorix.talkmessage.utils;

import com.melnorix.talkmessage.business.bean.pay.CollectionPayInfo;
import com.melnorix.talkmessage.business.bean.pay.JdMallPayInfo;

import java.net.URLDecoder;

public class PayUrlParser {
    public static JdMallPayInfo parseJdMallUrl(String json) {
        // A null input throws NullPointerException here, and only this exact prefix text is
        // removed.
        String url = json.replace("http://pay.payhost.example/jdmall?", "");
        JdMallPayInfo jdMallPayInfo = new JdMallPayInfo();
        String[] params = url.split("&");
        for (int i = 0; i < params.length; i++) {
            // Each parameter is tested against every key with contains(), and replace() deletes
            // the key text wherever it occurs; for example "orderId=A17" yields "A17". Values are
            // kept as raw strings without URL decoding.
            if(params[i].contains("uid=")){
                jdMallPayInfo.setUid(params[i].replace("uid=", ""));
            }

            if(params[i].contains("submitOrderTime=")){
                jdMallPayInfo.setSubmitOrderTime(params[i].replace("submitOrderTime=", ""));
            }

            if(params[i].contains("orderId=")){
                jdMallPayInfo.setOrderId(params[i].replace("orderId=", ""));
            }

            if(params[i].contains("totalMoney=")){
                jdMallPayInfo.setTotalMoney(params[i].replace("totalMoney=", ""));
            }

            if(params[i].contains("freight=")){
                jdMallPayInfo.setFreight(params[i].replace("freight=", ""));
            }
            if(params[i].contains("sign=")){
                jdMallPayInfo.setSign(params[i].replace("sign=", ""));
            }

            if(params[i].contains("fee=")){
                jdMallPayInfo.setFee(params[i].replace("fee=", ""));
            }

        }

        return jdMallPayInfo;
    }

    public static CollectionPayInfo parseCollectionUrl(String json) {
        // This strip sits outside the try, so a null input still throws NullPointerException.
        String url = json.replace("http://pay.payhost.example/collection?", "");
        CollectionPayInfo jdMallPayInfo = new CollectionPayInfo();
        // Any exception in the loop, such as a non-numeric amount in Double.parseDouble, is
        // swallowed. Fields set before it keep their values, later parameters are skipped, and the
        // partly filled bean is returned.
        try {
            String[] params = url.split("&");
            for (int i = 0; i < params.length; i++) {
                if (params[i].contains("Buser_name=")) {
                    // Only Buser_name is URL-decoded as UTF-8; the other values stay as they
                    // arrive.
                    jdMallPayInfo.setBuserName(URLDecoder.decode(params[i].replace("Buser_name=", ""), "UTF-8"));
                }

                if (params[i].contains("Buser_code=")) {
                    jdMallPayInfo.setBuserCode(params[i].replace("Buser_code=", ""));
                }

                if (params[i].contains("amount=")) {
                    // For example amount=12.50 is stored as the double 12.5.
                    jdMallPayInfo.setAmount(Double.parseDouble(params[i].replace("amount=", "")));
                }
                if (params[i].contains("order_info=")) {
                    jdMallPayInfo.setOrderInfo(params[i].replace("order_info=", ""));
                }

            }
        }catch (Exception e){
        }

        return jdMallPayInfo;
    }
}
