/*
 * Holds the integer result code that subclasses set in their constructors.
 */
package com.melnorix.talkmessage.api;

public abstract class BaseResult {
    protected int code;

    protected int getCode() {
        return this.code;
    }
}
