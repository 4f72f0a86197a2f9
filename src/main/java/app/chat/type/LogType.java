/*
 * Names log kinds as plain constants with no numeric code and no lookup method.
 */
package app.chat.type;

public enum LogType {
    UNKNOWN,
    SERVICE,
    RESOURCE_UPLOAD,
    RESOURCE_DOWNLOAD,
}
