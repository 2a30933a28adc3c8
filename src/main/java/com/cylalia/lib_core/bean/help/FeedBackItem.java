/*
 * One message of a feedback conversation as returned to the app: sessionId, userType, text
 * content, an imgs string, and createTime as a long. It is a plain holder with no parcelling or
 * validation.
 */
package com.cylalia.lib_core.bean.help;

/**
 * 功能：意见反馈返回的结果
 */
public class FeedBackItem {

    /**主键id*/
    private int sessionId;

    /**
     * userType is stored without any check; its values are set by whoever fills the object.
     */
    private int userType;

    /**问题答案*/
    private String content;

    /**答案的图片*/
    private String imgs;

    /**创建时间*/
    private long createTime;

    public String getContent() {
        return content;
    }

    /**
     * createTime is a long and toString prints it raw, with no date formatting.
     */
    public long getCreateTime() {
        return createTime;
    }

    public String getImgs() {
        return imgs;
    }

    public int getSessionId() {
        return sessionId;
    }

    public int getUserType() {
        return userType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    @Override
    public String toString() {
        return "FeedBackItem{" +
                "sessionId=" + sessionId +
                ", userType=" + userType +
                ", content='" + content + '\'' +
                ", imgs='" + imgs + '\'' +
                ", createTime=" + createTime +
                '}';
    }
}
