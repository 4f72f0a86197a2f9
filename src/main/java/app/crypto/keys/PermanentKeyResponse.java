/*
 * Response holding an integer result code and a SignedPreKeyData record, both assigned through
 * setters after construction. SignedPreKeyData keeps six key and device fields as strings, all set
 * by its constructor, and only the identity key has a getter. Both classes override toString to
 * render every field. The outer toString embeds the nested one by string concatenation, so it
 * prints "null" when no data was set.
 */
package app.crypto.keys;

import app.upload2.UploadParams;

public class PermanentKeyResponse extends UploadParams {
    private int code;
    private SignedPreKeyData data;

    public SignedPreKeyData getData() {
        return data;
    }

    public void setData(SignedPreKeyData data) {
        this.data = data;
    }

    public void setCode(int r) {
        this.code = r;
    }

    @Override
    public String toString() {
        return "CtGetPerManentKeyResponse{" +
                "r=" + code +
                ", data=" + data +
                '}';
    }

    public static  class SignedPreKeyData {
        private String signedPreKeyId;
        private String signedPreKeyPublic;
        private String signedPreKeySignature;
        private String identityKey;
        private String deviceId;
        private String registrationId;

        /**
         * Stores each argument as given, without parsing or checking the string values.
         */
        public SignedPreKeyData(String signedPreKeyId, String signedPreKeyPublic, String signedPreKeySignature, String identityKey, String deviceId, String registrationId) {
            this.signedPreKeyId = signedPreKeyId;
            this.signedPreKeyPublic = signedPreKeyPublic;
            this.signedPreKeySignature = signedPreKeySignature;
            this.identityKey = identityKey;
            this.deviceId = deviceId;
            this.registrationId = registrationId;
        }

        public String getIdentityKey() {
            return identityKey;
        }

        @Override
        public String toString() {
            // Each value is wrapped in single quotes, so a null field prints as 'null' and an
            // empty one as ''.
            return "Data{" +
                    "signedPreKeyId='" + signedPreKeyId + '\'' +
                    ", signedPreKeyPublic='" + signedPreKeyPublic + '\'' +
                    ", signedPreKeySignature='" + signedPreKeySignature + '\'' +
                    ", identityKey='" + identityKey + '\'' +
                    ", deviceId='" + deviceId + '\'' +
                    ", registrationId='" + registrationId + '\'' +
                    '}';
        }
    }
}
