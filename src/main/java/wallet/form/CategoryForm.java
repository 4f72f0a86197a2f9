/*
 * Pairs a CardType category with a reference string. Category starts as CardType.UNKNOWN and
 * reference as an empty string until the setters replace them.
 */
package wallet.form;

import app.model.types.CardType;

public final class CategoryForm extends FormBase {
    private CardType category = CardType.UNKNOWN;
    private String reference = "";

    public CardType getCategory() {
        return this.category;
    }

    public String getReference() {
        return this.reference;
    }

    public void setCategory(CardType cardType) {
        this.category = cardType;
    }

    public void setReference(String str) {
        this.reference = str;
    }
}
