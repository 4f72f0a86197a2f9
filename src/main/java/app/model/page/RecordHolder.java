/*
 * Wraps at most one RecordDetails, exposed as an Optional that is absent until setDetails gives a
 * non-null value. RecordDetails is an immutable bundle of sizes, coordinates, flags, an optional
 * label and a list of RecordSummary entries, and RecordSummary is an immutable per-entry value.
 * Several constructor parameters of both nested types feed fields with different names, as listed
 * at each constructor.
 */
package app.model.page;

import app.redpacket.state.RedPacketCollectState;
import app.redpacket.state.RedPacketSplitType;
import app.upload2.UploadParams;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

public final class RecordHolder extends UploadParams {
    
    public Optional<RecordDetails> getDetails() {
        return Optional.fromNullable(details);
    }
    
    private RecordDetails details;
    
    public void setDetails(RecordDetails optionalDetails) {
        this.details = optionalDetails;
    }
    
    public final static class RecordDetails {
        
        /**
         * getTimestamp returns timestamp1, the ninth argument. By position, redPacketSplitType
         * becomes source, redPacketCollectState becomes extra, gidetails becomes label, offX
         * becomes scale, offY becomes rotation, retained becomes visible, offP becomes weight and
         * dur becomes duration.
         */
        public RecordDetails(long timestamp, RedPacketSplitType redPacketSplitType,
                             RedPacketCollectState redPacketCollectState,
                             String gidetails, int width, int height, double offX, double offY,
                             long timestamp1, boolean retained,
                             ImmutableList<RecordSummary> items, float offP, long dur) {
            this.source = redPacketSplitType;
            this.extra = redPacketCollectState;
            this.label = gidetails;
            this.width = width;
            this.height = height;
            this.scale = offX;
            this.rotation = offY;
            this.timestamp = timestamp1;
            this.visible = retained;
            this.items = items;
            this.weight = offP;
            this.duration = dur;
        }
        
        /**
         * weight is a float taken from offP, while scale and rotation are doubles.
         */
        public float getWeight() {
            return weight;
        }
        
        private final float weight;
        
        public int getWidth() {
            return width;
        }
        
        private final int width;
        
        /**
         * Returns the ImmutableList passed in, so entries cannot be added or removed through it.
         */
        public ImmutableList<RecordSummary> getItems() {
            return items;
        }
        
        private final ImmutableList<RecordSummary> items;
        
        public long getTimestamp() {
            return timestamp;
        }
        
        public long getDuration() {
            return duration;
        }
        
        private final long duration;
        
        public RedPacketCollectState getExtra() {
            return extra;
        }
        
        private final RedPacketCollectState extra;
        
        /**
         * Empty text counts as absent, so an empty label and a null label both give an absent
         * Optional.
         */
        public Optional<String> getLabel() {
            return Optional.fromNullable(Strings.emptyToNull(label));
        }
        
        private final String label;
        
        public int getHeight() {
            return height;
        }
        
        private final int height;
        
        /**
         * Stored from offY; getScale, in contrast, returns offX.
         */
        public double getRotation() {
            return rotation;
        }
        private final double rotation;
    
        public double getScale() {
            return scale;
        }
        private final double scale;
        
        private final long timestamp;
    
        public RedPacketSplitType getSource() {
            return source;
        }
        private final RedPacketSplitType source;
        
        public boolean isVisible() {
            return visible;
        }
        
        private final boolean visible;
        
    }
    
    /**
     * Immutable per-entry value held in RecordDetails items.
     */
    public final static class RecordSummary {
        
        /**
         * Arguments land in fields by position, not by name: timestamp fills id, id fills size,
         * limit fills active and metadata fills timestamp. For example, new RecordSummary(5, 9,
         * "a", 0.5, true, 7) gives getId 5, getSize 9, isActive true and getTimestamp 7.
         */
        public RecordSummary(final long timestamp, final long id, final String name,
                             final double ratio, final boolean limit, final long metadata) {
            this.id = timestamp;
            this.size = id;
            this.name = name;
            this.ratio = ratio;
            this.active = limit;
            this.timestamp = metadata;
        }
        
        private final long timestamp;
        public double getRatio() {
            return ratio;
        }
        
        private final double ratio;
        
        public long getId() {
            return id;
        }
        
        private final long id;
        
        public String getName() {
            return name;
        }
        
        private final String name;
        
        public long getTimestamp() {
            return timestamp;
        }
        
        public long getSize() {
            return size;
        }
        
        private final long size;
        
        public boolean isActive() {
            return active;
        }
        
        private final boolean active;
        
    }
    
}
