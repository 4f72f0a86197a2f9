/*
 * Turns a group member event into a GroupAction by reading its count as a GroupEventType and
 * choosing a result for that type. Types that carry member ids, names or call data go to a
 * per-type mapper, which builds a new action from the event. Types with no payload return a shared
 * singleton instance. Types without a case fall to UnknownAction.
 */
package app.chat.call.mapper;

import app.chat.event3.MemberEvent;
import app.group.event.AccountClosedAction;
import app.group.event.DeleteGroupAvatarAction;
import app.group.event.DeleteGroupNameAction;
import app.group.event.DisableMemberAudioAction;
import app.group.event.EditGroupAvatarAction;
import app.group.event.EnableMemberAudioAction;
import app.group.event.GroupAction;
import app.group.event.GroupDisbandedAction;
import app.group.event.InvitationWaitingForApproval;
import app.group.event.MuteGroup;
import app.group.event.ScreenshotNotifyDisabledAction;
import app.group.event.ScreenshotNotifyEnabledAction;
import app.group.event.ScreenshotTakenAction;
import app.group.event.SelfDestructDisabledAction;
import app.group.event.UnknownAction;
import app.group.event.UnmuteGroupAction;
import app.settings3.ConfigException;
import im.group.event.GroupEventType;

/**
 * Holds only the static toMessage method, and nothing in the class keeps state between calls.
 */
public final class GroupEventMapper {

    /*
        群系统事件类型转换
     */
    public static GroupAction toMessage(MemberEvent event)  throws ConfigException {
        // The event's count field selects the event type, so events with the same count take the
        // same branch. ConfigException is not caught here and reaches the caller. If
        // GroupEventType.from returned null, the switch would throw NullPointerException rather
        // than take the default branch.
        switch (GroupEventType.from(event.getCount())) {
            case INVITE_JOIN_GROUP: // 邀请入群
                return RemoteIdsMapper.toRemoteIds(event);
            case JOIN_GROUP: // 增加入群
                return TypedIdsMapper.toTypedIds(event);
            case QUIT_GROUP: // 退群
                return UserPairMapper.toUserPairs(event);
            case GROUP_NAME_CHANGED: // 群名称变更
                return CallCountMapper.toCallCount(event);
            case MEMBER_KICKED_OUT_OF_GROUP: // 被踢出群聊
                return IdListMapper.toIdList(event);
            case SCREENSHOT_TAKEN_IN_SELF_DESTRUCT_MODE: // 自毁模式截屏
                // Returns the same ScreenshotTakenAction singleton as the SCREENSHOT_TAKEN case,
                // so both event types yield one identical object.
                return ScreenshotTakenAction.getInstance();
            case CONTACT_REGISTERED: // 联系人注册触发
                return CallInfoMapper.toCallInfo(event);
            case SELF_DESTRUCT_MODE_ENABLED: // 开启自毁模式
                return CallTimeMapper.toCallTime(event);
            case SELF_DESTRUCT_MODE_DISABLED: // 关闭自毁模式
                return SelfDestructDisabledAction.getInstance();
            case DIALOGIST_ACCOUNT_CLOSED: // 单聊对方账号关闭
                return AccountClosedAction.getInstance();
            case USER_DECLINED_JOIN_GROUP: // 拒绝邀请入群
                return UserIdListMapper.toIdList(event);
            case USER_EDIT_GROUP_AVATAR: // 更新群头像
                return EditGroupAvatarAction.getInstance();
            case USER_DELETE_GROUP_AVATAR: // 删除群头像
                return DeleteGroupAvatarAction.getInstance();
            case REVOKE_MESSAGE: // 撤回消息
                return CallIdMapper.toCallId(event);
            case USER_DELETE_GROUP_NAME: // 删除群名称
                return DeleteGroupNameAction.getInstance();
            case ADD_GROUP_ADMIN: // 新增群管理员
                return ChatMemberIdsMapper.toMemberIds(event);
            case CANCEL_GROUP_ADMIN: // 取消群管理员
                return ParticipantIdsMapper.toParticipantIds(event);
            case MUTE_GROUP: // 禁言
                return MuteGroup.getInstance();
            case UNMUTE_GROUP: // 取消禁言
                return UnmuteGroupAction.getInstance();
            case MUTE_USER_IN_GROUP: // 群内禁言用户
            case PRONHIBIT_CLOSE: // 禁止关闭
                // Both cases fall through to one mapper, which is also given the type, computed
                // again from the count, so it can tell the two apart. For example, an event whose
                // type is MUTE_USER_IN_GROUP passes that value along.
                return TypedParticipantMapper.toTypedParticipants(event, GroupEventType.from(event.getCount()));
            case ENABLE_GROUP_MEMBER_AUDIO_CHAT: // 启用音频聊天
                return EnableMemberAudioAction.getInstance();
            case DISABLE_GROUP_MEMBER_AUDIO_CHAT: // 关闭音频聊天
                return DisableMemberAudioAction.getInstance();
            case INVITE_JOIN_GROUP_PERMISSION_CHANGED: // 拉人入群许可更改
                return CallStatusMapper.toCallStatus(event);
            case INVITATION_WAITING_FOR_APPROVAL: // 拉人入群待审核
                return InvitationWaitingForApproval.getInstance();
            case GROUP_OWNER_CHANGED: // 变更群主
                return CallDurationMapper.toCallDuration(event);
            case SCREENSHOT_TAKEN_NOTIFICATION_ENABLED: // 开启截屏通知开关
                return ScreenshotNotifyEnabledAction.getInstance();
            case SCREENSHOT_TAKEN_NOTIFICATION_DISABLED: // 关闭截屏通知开关
                return ScreenshotNotifyDisabledAction.getInstance();
            case SCREENSHOT_TAKEN: // 截屏
                return ScreenshotTakenAction.getInstance();
            case GROUP_DISBANDED: // 群聊解散
                return GroupDisbandedAction.getInstance();
            case LIKE: // like
                return AudioStatusMapper.toAudioStatus(event);
            case BOMB: // 爆炸
                return AudioSettingsMapper.toAudioSettings(event);
            case CANCEL_BOMB: // 取消爆炸
                return AudioStateMapper.toAudioState(event);
            case AUDIO: // 语音
            case Video: // 视频
                // AUDIO and Video share one branch, and both build the result from the whole event
                // record.
                return CallEvent.fromRecord(event);
            default:
                // Any enum value not listed above yields the shared UnknownAction instead of an
                // error.
                return UnknownAction.getInstance();
        }
    }
}
