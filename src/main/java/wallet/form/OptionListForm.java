/*
 * Keeps an immutable list of selectable options, which stays empty until setOptions replaces it.
 * Each Option fixes an id, label, selected flag and CardType category at construction and offers
 * only getters.
 */
package wallet.form;

import app.model.types.CardType;
import com.google.common.collect.ImmutableList;

public final class OptionListForm extends FormBase {
    private ImmutableList<Option> options = ImmutableList.of();

    public ImmutableList<Option> getOptions() {
        return this.options;
    }

    public void setOptions(ImmutableList<Option> immutableList) {
        this.options = immutableList;
    }

    /**
     * Argument position matters here. The selected flag is the seventh constructor argument and
     * category the eighth, after the reference, icon and source strings and the isColor flag.
     * Passing them in a different order would store the wrong values.
     */
    public static final class Option {
        private final CardType category;
        private final String id;
        private final String label;
        private final boolean selected;

        // Only id, label, selected and category are kept.
        public Option(String id, String label, String reference, String icon, String source,
                      boolean isColor, boolean selected, CardType category, String color) {
            this.id = id;
            this.label = label;
            this.selected = selected;
            this.category = category;
        }

        public String getLabel() {
            return this.label;
        }

        public CardType getCategory() {
            return this.category;
        }

        public String getId() {
            return this.id;
        }

        public boolean isSelected() {
            return this.selected;
        }
    }
}
