/*
 * Declares an empty class in the photo events package, with no members or behaviour yet.
 */
package com.melnorix.talkmessage.chat.photo.events;

public class PhotoEventsHelper {
}
