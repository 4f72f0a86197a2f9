/*
 * Wraps one BasicMessageChannel, named com.melnorix.messageChannel, to send maps holding a path
 * and data to Flutter. init must run with the engine's BinaryMessenger before sendMessage; until
 * then sendMessage answers its callback with an error text. The instance is created lazily on the
 * first getInstance call.
 */
package com.melnorix.talkmessage.flutter.bridge;

import app.log.AsyncLog;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.HashMap;
import java.util.Map;

public class ChannelMessageUtil {
    private BasicMessageChannel channel;

    private static ChannelMessageUtil instance;
    private ChannelMessageUtil() {
    }
    public static ChannelMessageUtil getInstance(){
        if (instance == null){
            instance = new ChannelMessageUtil();
        }
        return instance;
    }

    public void init(BinaryMessenger bm){
        AsyncLog.info("FlutterChannelMsgUtil init ");
        // Calling init again replaces the channel, so later sends use the newest messenger.
        // Incoming messages are only logged, and no reply is sent.
        channel = new BasicMessageChannel<>(bm,"com.melnorix.messageChannel",StandardMessageCodec.INSTANCE);
        channel.setMessageHandler(new BasicMessageChannel.MessageHandler<Object>() {

            @Override
            public void onMessage(Object o, BasicMessageChannel.Reply<Object> reply) {
                AsyncLog.info("FlutterChannelMsgUtil onMessage:"+o);
            }
        });
    }

    public void sendMessage(String route, String data,ReplyCallback callback){
        AsyncLog.info("FlutterChannelMsgUtil send path:"+route);
        if (channel == null){
            if (callback!= null){
                callback.onReply("Flutter Engine Not Created or Destroyed ");
            }
        }else{
            Map<String,String> params = new HashMap<>();
            params.put("path","melnorix://messageChannel/"+route);
            params.put("data",data);
            channel.send(params,new BasicMessageChannel.Reply<Object>() {
                @Override
                public void reply(Object o) {
                    AsyncLog.info("FlutterChannelMsgUtil sned->reply "+o);
                    if (callback !=null){
                        callback.onReply(o);
                    }
                }
            });
        }
    }
    public interface ReplyCallback{
        void onReply(Object o);
    }
}
