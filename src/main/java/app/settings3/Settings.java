package app.settings3;

/**
 * Settings2's readers under the name some codecs call them by.
 */
public class Settings extends Settings2 {

    protected Settings() {
    }
}
