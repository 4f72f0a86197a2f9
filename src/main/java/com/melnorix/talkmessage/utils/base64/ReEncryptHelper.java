/*
 * Re-encrypts every tag of a TagGroup through the crypto service from AppConfig, passing roomId as
 * both the room and the target id. Each encrypted result becomes a new Tag with the old id and the
 * returned content. A CountDownLatch sized to the tag count is counted down once per callback, so
 * the caller can block until every message has answered. The sync variant posts one collected
 * group after waiting. The async variant posts a group from inside each successful callback and
 * then waits.
 */
package com.melnorix.talkmessage.utils.base64;

import app.chat.group.PrivateChatManager;
import app.log.AsyncLog;
import app.config4.AppConfig;
import app.im.tagging.Tag;
import app.im.tagging.TagGroup;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public class ReEncryptHelper {

    /**
     * 重新加密
     *
     * @param event  {@link TagGroup} 需重新加密的消息列表
     */
    public static void reEncryptAppSync(String roomId, TagGroup event) {
        // The count equals the number of tags, and each encrypt callback counts down once, so
        // await returns after the last reply; with zero tags it returns at once and an empty group
        // is posted.
        CountDownLatch countDownLatch = new CountDownLatch(event.getTags().size());
        // Only successful results are appended, and they are appended in the order the callbacks
        // run, so the posted group can be shorter than the input and ordered differently.
        ArrayList<Tag> reEncryptQueue = new ArrayList<>();
        for (Tag tag : event.getTags()) {
            reEncryptMessage(roomId, roomId, tag, countDownLatch, reEncryptQueue);

        }
        try {
            // Posting happens only after this wait; if the thread is interrupted, the stack trace
            // is printed and no group is posted.
            countDownLatch.await();
            TagGroup newEvent = new TagGroup(roomId, reEncryptQueue);
            // 构造新的 event 并投递.
            PrivateChatManager.getInstance().postGroupEvent(newEvent);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 重新加密
     *
     * @param event  {@link TagGroup} 需重新加密的消息列表
     */
    public static void reEncryptAppAsync(String roomId, TagGroup event) {
        CountDownLatch countDownLatch = new CountDownLatch(event.getTags().size());
        for (Tag tag : event.getTags()) {
            // A fresh list per tag means each group posted from a callback holds just that one
            // re-encrypted tag.
            reEncryptMessageAndSend(roomId, roomId, tag, countDownLatch, new ArrayList<>());
        }

        try {
            // 阻塞等待所有消息应答
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    /**
     * 重新加密
     *
     * @param roomId  房间 id
     * @param toUid   目标 appUID
     * @param message 单个需要重新加密的消息
     */
    public static void reEncryptMessage(String roomId, String toUid, Tag message,
                                        CountDownLatch countDownLatch, ArrayList<Tag> queue) {
        // Both ids are parsed with Long.parseLong, so a non-numeric roomId throws
        // NumberFormatException here, before encrypt is called.
        AppConfig.getInstance().getCryptoService().encrypt(Long.parseLong(roomId), Long.parseLong(toUid), message.getLabel(), (result) -> {
            if (result.isSuccess()) {
                String content = result.getContent();
                // 构造新的 message 重新放入组事件中去
                queue.add(new Tag(message.getId(), content));
            } else {
                AsyncLog.info("signal: reEncryptApp message fail -roomId:" + roomId + " -uuid:" + message.getId());
            }
            // The count-down runs after both branches so that a failed encryption still releases
            // the waiting thread.
            countDownLatch.countDown();
        });
    }


    public static void reEncryptMessageAndSend(String roomId, String toUid, Tag message,
                                               CountDownLatch countDownLatch, ArrayList<Tag> queue) {
        AppConfig.getInstance().getCryptoService().encrypt(Long.parseLong(roomId), Long.parseLong(toUid), message.getLabel(), (result) -> {
            if (result.isSuccess()) {
                String content = result.getContent();
                // 构造新的 message 重新放入组事件中去
                queue.add(new Tag(message.getId(), content));

                // 每条消息成功后单独投递
                TagGroup newEvent = new TagGroup(roomId, queue);
                PrivateChatManager.getInstance().postGroupEvent(newEvent);
            } else {
                AsyncLog.info("signal: reEncryptApp message fail -roomId:" + roomId + " -uuid:" + message.getId());
            }
            countDownLatch.countDown();
        });
    }
}
