// Part of the local chat-server stand-in (see LocalServer): the key store of the app's end-to-end
// encryption (the calls under auc-server/api/secret/, the app's keys package). It keeps each user's
// keys as last uploaded (putBundleKey): the permanent key (identity key, registration id, signed
// pre key) and the one-time pre keys. popBundleKey hands out the permanent key with one one-time
// key of the user asked for, and removes that key; it fails when none is left. The keys are the
// user's, whichever device or platform asks.
package server;

import com.google.gson.JsonObject;

final class KeysApi {

    static final String PATH = "auc-server/api/secret/";
    /** How many one-time keys a user should have here: as many as the app makes at once (PreKeyManager). */
    static final int KEPT = 500;

    private KeysApi() {
    }

    static JsonObject handle(Store store, Store.User me, String call, Req req) {
        switch (call) {
            case "putBundleKey": {
                // {userId, devuuid, platform, permanentKey, temporalKeys}: the new keys replace the old.
                JsonObject keys = new JsonObject();
                keys.add("permanentKey", req.child("permanentKey"));
                keys.add("temporalKeys", req.array("temporalKeys"));
                store.keys.put(me.uid, keys);
                return ChatApi.ok();
            }
            case "requiredKeyQuantity": {
                // {userId, devuuid, platform}: how many one-time keys the user should upload.
                JsonObject keys = store.keys.get(me.uid);
                JsonObject answer = ChatApi.ok();
                answer.addProperty("count", Math.max(0, KEPT - (keys == null ? 0 : keys.getAsJsonArray("temporalKeys").size())));
                return answer;
            }
            case "popBundleKey": {
                // {userId, targetUserId, devuuid, platform, targetPlatform}
                long target = req.lng("targetUserId", -1);
                JsonObject keys = store.keys.get(target);
                if (keys == null || keys.getAsJsonArray("temporalKeys").size() == 0) {
                    return ChatApi.error(ChatApi.FAIL, "No keys of this user are left.");
                }
                JsonObject permanent = keys.getAsJsonObject("permanentKey").deepCopy();
                permanent.addProperty("userId", target);
                JsonObject answer = ChatApi.ok();
                answer.add("permanentKey", permanent);
                answer.add("temporalKey", keys.getAsJsonArray("temporalKeys").remove(0));
                return answer;
            }
            case "getPermanentKey": {
                JsonObject keys = store.keys.get(req.lng("targetUserId", -1));
                if (keys == null) {
                    return ChatApi.error(ChatApi.FAIL, "This user has no keys.");
                }
                JsonObject answer = ChatApi.ok();
                keys.getAsJsonObject("permanentKey").entrySet().forEach(e -> answer.add(e.getKey(), e.getValue()));
                return answer;
            }
            default:
                LocalServer.log("http: " + PATH + call + " is not provided by the local server");
                return ChatApi.error(ChatApi.FAIL, "Not provided by the local server: " + PATH + call);
        }
    }
}
