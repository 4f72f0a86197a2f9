/*
 * Wraps one StarEntry given at construction; the final field has no setter and is read through
 * getGenre.
 */
package app.response.model;

import app.upload2.UploadParams;
import app.user.option.StarEntry;

public final class GenreHolder extends UploadParams {

    private final StarEntry genre;

    public GenreHolder(StarEntry genre) {
        this.genre = genre;
    }

    public StarEntry getGenre() {
        return genre;
    }
}
