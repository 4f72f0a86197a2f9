/*
 * Upload parameters for an account profile, made up of a nickname and an avatar address. Both stay
 * null until their setters are called.
 */
package app.conversation;

import app.upload2.UploadParams;

/**
 * 账户信息
 */
public final class AccountInfo extends UploadParams
{
    // 昵称
    private String nickname;
    // 头像地址
    private String avatarUrl;

    public String getNickname()
    {
        return this.nickname;
    }

    public String getAvatarUrl()
    {
        return this.avatarUrl;
    }

    public void setNickname(String nickname)
    {
        this.nickname = nickname;
    }

    public void setAvatarUrl(String avatarUrl)
    {
        this.avatarUrl = avatarUrl;
    }

}
