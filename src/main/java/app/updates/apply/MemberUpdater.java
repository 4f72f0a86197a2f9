/*
 * Copies the count and level of a PrivateChat onto ChatOptions and returns true when either is
 * written; each value is skipped while absent on the source.
 */
package app.updates.apply;

import app.model.chat.PrivateChat;

import chat.options.ChatOptions;

import com.google.common.base.Objects;

public final class MemberUpdater {
    private final PrivateChat source;

    public MemberUpdater(PrivateChat source) {
        this.source = source;
    }

    /**
     * 更新需要更新的属性
     *
     * @param target 待更新的目标数据
     * @return {@code true} 表示数据发生了改变，无论任何方式
     */
    public boolean applyUpdate(ChatOptions target) {
        boolean changed = false;
        // An absent target duration becomes -1 before Guava's equal. For example, no duration and
        // count 5 compares -1 with 5, so 5 is written.
        if (source.getCount().isPresent() && !Objects.equal(target.getDurationSeconds().or(-1), source.getCount().get())) {

            target.withCount(source.getCount().get());

            changed = true;

        }

        if (source.getLevel().isPresent() && target.getCount() != source.getLevel().get()) {
            target.withLevel(source.getLevel().get());
            changed = true;
        }

        return changed;
    }
}
