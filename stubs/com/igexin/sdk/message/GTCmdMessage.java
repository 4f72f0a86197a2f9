// Stand-in for the Getui push SDK (not available from a registry): a push message type, which
// nothing here ever delivers.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
