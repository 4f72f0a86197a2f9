/*
 * An immutable holder for a single boolean, set at construction and read back through getEnabled.
 */
package com.melnorix.talkmessage.setting.myself.keepalive;

public class FlagValue {
    private boolean enabled;
    public FlagValue(boolean enabled){
        this.enabled = enabled;
    }

    public boolean getEnabled(){
        return this.enabled;
    }
}
