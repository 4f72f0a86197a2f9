/*
 * Maps platform codes to constants without an UNKNOWN entry; from falls back to ANDROID_OFFICIAL
 * (0), the same default AbstractAccountCache starts with, so an unmatched code like 7 reads as
 * ANDROID_OFFICIAL.
 */
package app.session2;

public enum ClientPlatform {

    ANDROID_OFFICIAL(0),
    ANDROID_GOOGLE(1),
    IOS_OFFICIAL(2),
    IOS_TF(3),
    ;

    public static ClientPlatform from(int value) {
        ClientPlatform platform = ANDROID_OFFICIAL;
        for (ClientPlatform item : values()) {
            if (value == item.getValue()) {
                platform = item;
                break;
            }
        }

        return platform;
    }

    private final int value;

    ClientPlatform(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
