/*
 * Prompt item with a title and a prompt string; equality requires both to match case-sensitively
 * on top of the base text-and-type check.
 */
package app.chat.model.message;

import app.util.collect.StringUtils;

public final class PromptMessage extends BaseMessage {
    private final String prompt;
    private final String title;

    public PromptMessage(String text, String title, String prompt, RequirementLevel requirement) {
        super(text, requirement);
        this.title = title;
        this.prompt = prompt;
    }

    public String getTitle() {
        return this.title;
    }

    public String getPrompt() {
        return this.prompt;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof PromptMessage)) {
            return false;
        }
        PromptMessage other = (PromptMessage) obj;
        // hashCode is inherited from BaseMessage, which stays consistent because prompts that are
        // equal here also have equal text and type.
        if (!StringUtils.equalsCaseSensitive(this.title, other.getTitle()) || !StringUtils.equalsCaseSensitive(this.prompt, other.getPrompt()) || !super.equals(other)) {
            return false;
        }
        return true;
    }

    @Override
    public ItemType getType() {
        return ItemType.PROMPT;
    }
}
