package app.net.task;

import app.transfer.model.FileItem;

/**
 * Request parameter holding FileItems; the varargs array is stored without copying.
 */
public class ArrayInput implements RequestParam {
    private final FileItem[] items;

    public ArrayInput(FileItem... items) {
        this.items = items;
    }

    public FileItem[] getItems() {
        return items;
    }
}
