package cn.selnorex.messagepushnew.impl.notification.model;

/**
 * Snapshot of a posted notification, read from its extras.
 */
public class NotificationMode {

    private String mId;
    private String mPackageName;
    private String mTitle;
    private String mContent;
    private String mDetail;
    private long mPostTime;
    private boolean mIsProgress;

    public NotificationMode(String id, String packageName, String title, String content, String detail, long postTime, boolean isProgress) {
        this.mId = id;
        this.mPackageName = packageName;
        this.mTitle = title;
        this.mContent = content;
        this.mDetail = detail;
        this.mPostTime = postTime;
        this.mIsProgress = isProgress;
    }

    /**
     * The notification key; the same for the post and the removal of one notification.
     */
    public String getId() {
        return mId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    /**
     * Notification title, may be null.
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * Notification text, may be null.
     */
    public String getContent() {
        return mContent;
    }

    /**
     * Big text, else sub text; may be null.
     */
    public String getDetail() {
        return mDetail;
    }

    /**
     * Epoch ms.
     */
    public long getPostTime() {
        return mPostTime;
    }

    /**
     * True when the notification shows a progress bar (determinate or not).
     */
    public boolean isProgress() {
        return mIsProgress;
    }
}
