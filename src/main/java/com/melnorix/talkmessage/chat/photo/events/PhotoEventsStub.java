/*
 * Declares an empty class in the photo events package; it holds no state and does nothing.
 */
package com.melnorix.talkmessage.chat.photo.events;

public class PhotoEventsStub{
}
