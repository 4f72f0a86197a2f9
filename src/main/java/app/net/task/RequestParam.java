package app.net.task;

/**
 * What a request sends: a Config (ConfigInput) or form fields (ArrayInput).
 */
public interface RequestParam {
}
