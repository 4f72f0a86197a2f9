package com.melnorix.talkmessage.chat.talkmodule;

import com.melnorix.talkmessage.chat.ImageLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * The on-screen places of the images last shown in a list, kept while the photo viewer is open.
 */
public final class ImageLocationHolder {

    private static final ImageLocationHolder INSTANCE = new ImageLocationHolder();

    private List<ImageLocation> locations = new ArrayList<>();

    private ImageLocationHolder() {
    }

    public static ImageLocationHolder getInstance() {
        return INSTANCE;
    }

    public synchronized void setLocations(List<ImageLocation> locations) {
        this.locations = locations;
    }
}
