/*
 * Timed record, built from an AccountSet through TimedRecord, that holds a list of chats and a
 * list of card elements, each starting empty.
 */
package app.model.base;

import app.account.AccountSet;
import app.model.account.TimedRecord;
import app.model.chat.Chat;
import app.upload.element.Element;

import com.google.common.collect.ImmutableList;

import java.util.List;

public final class DetailHolder extends TimedRecord {
    
    public DetailHolder(AccountSet accountSet) {
        super(accountSet);
    }
    
    /**
     * Returns the stored ImmutableList typed as List, so callers get a list that rejects changes;
     * use setItems to replace it.
     */
    public List<Chat> getItems() {
        return items;
    }
    
    private ImmutableList<Chat> items = ImmutableList.of();
    
    public List<Element> getCards() {
        return cards;
    }
    
    private ImmutableList<Element> cards = ImmutableList.of();
    
    public void setItems(ImmutableList<Chat> items) {
        this.items = items;
    }
    
    public void setCards(ImmutableList<Element> cards) {
        this.cards = cards;
    }
}
