// Stand-in for the openinstall SDK (not available from a registry): the wake-up data, under its
// shipped name (a = channel code, getData = the parameters as JSON text).
package com.fm.openinstall.d;

public class a {
    private final String channel;
    private final String data;

    public a(String channel, String data) {
        this.channel = channel;
        this.data = data;
    }

    public String a() {
        return channel;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "AppData{channel='" + channel + "', data='" + data + "'}";
    }
}
