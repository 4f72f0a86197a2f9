/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.melnorix.talkmessage.chat.request;

class RequestConstants {
}
