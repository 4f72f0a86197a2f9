/*
 * Holds a CountEntry fixed at construction plus three strings, raw, label and caption, set
 * afterwards. getNormalized passes the current raw value through UrlUtils.resolveUrl on each call.
 * The result therefore follows the latest setRaw and is never cached.
 */
package app.response.model;

import app.upload2.UploadParams;
import app.user.option.CountEntry;
import app.util2.UrlUtils;

public final class TextState extends UploadParams {

    private final CountEntry holder;
    private String raw;
    private String label;
    private String caption;

    public TextState(CountEntry holder) {
        // The strings start empty rather than null, so getNormalized passes "" to
        // UrlUtils.resolveUrl until setRaw is called.
        raw = "";
        label = "";
        caption = "";
        this.holder = holder;
    }

    // private

    private String normalize(String urlOrDomain) {
        return UrlUtils.resolveUrl(urlOrDomain);
    }

    // GETTERS

    public String getCaption() {
        return caption;
    }

    public String getLabel() {
        return label;
    }

    public CountEntry getHolder() {
        return holder;
    }

    public String getNormalized() {
        // Recomputed from getRaw on every call; no field stores the normalized form.
        return normalize(getRaw());
    }

    public String getRaw() {
        return raw;
    }

    // SETTERS

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * No normalization happens here; the next getNormalized call sees this value.
     */
    public void setRaw(String raw) {
        this.raw = raw;
    }
}
