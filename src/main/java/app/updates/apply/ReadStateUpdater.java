/*
 * Writes the millis and flag of a FlaggedRecord into ChatOptions and returns true if either was
 * written. Unlike the Optional-guarded updaters, both values are compared on every call.
 */
package app.updates.apply;

import app.privacy.FlaggedRecord;

import chat.options.ChatOptions;

import com.google.common.base.Objects;
import com.google.common.base.Optional;

public final class ReadStateUpdater {

    private final FlaggedRecord source;

    public ReadStateUpdater(FlaggedRecord source) {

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

                // The source millis is wrapped with Optional.of, so an absent target expiry never
                // matches, and in that case the limit is always written.
                if (!Objects.equal(target.getExpiresAt(), Optional.of(source.getMillis()))) {

            target.withLimit(source.getMillis());

            changed = true;

        }

        if (target.isAllowed() != source.isFlagged()) {

            target.withAllowed(source.isFlagged());

            changed = true;

        }
        return changed;
    }
}
