// Stand-in: the app hides some of its own strings and passes them through a decrypter. This
// stand-in decodes nothing and holds no key: decrypt returns its input unchanged.
package app.util2;

public final class StringDecrypter {

    private StringDecrypter() {
    }

    public static String decrypt(String text) {
        return text;
    }
}
