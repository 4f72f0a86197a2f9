/*
 * Holds a mutable list of ImageFile chunks, starting as an empty ArrayList; getChunks returns that
 * list itself, so changes made through it show in the holder.
 */
package app.model.base;

import app.media.image.ImageFile;
import app.upload2.UploadParams;

import java.util.ArrayList;
import java.util.List;

public final class ChunkList extends UploadParams {
    
    public List<ImageFile> getChunks() {
        return chunks;
    }
    
    private List<ImageFile> chunks = new ArrayList<>();
    
    public void setChunks(List<ImageFile> chunks) {
        this.chunks = chunks;
    }
    
}
