package com.melnorix.talkmessage.utils;

import com.bumptech.glide.load.Key;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * The key Glide files a downloaded source under in its disk cache: the url and the request's
 * signature.
 */
class CacheKeyPair implements Key {

    private final String id;
    private final Key signature;

    CacheKeyPair(String id, Key signature) {
        this.id = id;
        this.signature = signature;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) throws UnsupportedEncodingException {
        messageDigest.update(id.getBytes(STRING_CHARSET_NAME));
        signature.updateDiskCacheKey(messageDigest);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CacheKeyPair)) {
            return false;
        }
        CacheKeyPair other = (CacheKeyPair) o;
        return id.equals(other.id) && signature.equals(other.signature);
    }

    @Override
    public int hashCode() {
        return 31 * id.hashCode() + signature.hashCode();
    }
}
