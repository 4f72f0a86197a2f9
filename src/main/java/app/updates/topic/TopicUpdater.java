/*
 * Syncs one value, the note of the holder's detail, onto a GroupInfo and reports whether it was
 * written.
 */
package app.updates.topic;

import app.group.detail.GroupInfo;

import app.response.model.DetailHolder;

import com.google.common.base.Objects;
import com.google.common.base.Optional;

public final class TopicUpdater {

    private final DetailHolder source;

    public TopicUpdater(DetailHolder source) {
        this.source = source;
    }

    /**
     * 更新需要更新的属性
     *
     * @param target 待更新的目标数据
     * @return {@code true} 表示数据发生了改变，无论任何方式
     */
    public boolean applyUpdate(GroupInfo target) {
        boolean changed = false;
        Optional<String> avatar = source.getDetail().getNote();
        // Guava's equal is null-safe. On a mismatch the note is unwrapped with orNull, so an
        // absent note writes null through setWelcome, and the result is true.
        if (!Objects.equal(target.getAvatar(), avatar)) {
            target.setWelcome(avatar.orNull());
            changed = true;
        }
        return changed;
    }
}
