package app.transfer.model;

/**
 * One named form field of an HTTP request.
 */
public interface FileItem {

    String getName();

    String getValue();
}
