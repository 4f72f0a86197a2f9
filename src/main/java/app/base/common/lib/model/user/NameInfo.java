package app.base.common.lib.model.user;

/**
 * A contact's name (or remark) with its pinyin spellings, as the contact sync lists send them.
 */
public interface NameInfo {
}
