/*
 * LitePal model for a stored watch face, holding its app and face ids, URL, display name, local
 * path, a type and usage counters. Two records count as equal when their face id and URL match,
 * and hashCode is built from the same pair. toString prints the identity, name, path and type
 * fields but omits the three counters.
 */
package cn.selnorex.db.mode;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

import java.util.Objects;

public class WatchFaceDB extends LitePalSupport {
    private int id;
    /**
     * App 手表appid
     */
    private long appId;
    /**
     * watch id
     */
    @Column(unique = true)
    private long watchFaceId;
    /**
     * 手表表盘的链接
     */
    private String watchFaceUrl;
    /**
     * 手表的显示名字
     */
    private String watchFaceName;
    /**
     * 表盘的本地路径
     */
    private String localPath;
    private int type;
    private int enjoyCount;
    private int dislike;
    /**
     * 使用次数
     */
    private int usedCount;

    /**
     * LitePal builds rows read from the database through this no-argument constructor.
     */
    public WatchFaceDB() {
    }

    /**
     * Copies every field, id included, so a caller can set the primary key directly.
     */
    public WatchFaceDB(int id, long appId, long watchFaceId, String watchFaceUrl, String watchFaceName, String localPath, int type, int enjoyCount, int dislike, int usedCount) {
        this.id = id;
        this.appId = appId;
        this.watchFaceId = watchFaceId;
        this.watchFaceUrl = watchFaceUrl;
        this.watchFaceName = watchFaceName;
        this.localPath = localPath;
        this.type = type;

        this.enjoyCount = enjoyCount;
        this.dislike = dislike;
        this.usedCount = usedCount;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getWatchFaceUrl() {
        return watchFaceUrl;
    }

    public void setWatchFaceUrl(String watchFaceUrl) {
        this.watchFaceUrl = watchFaceUrl;
    }

    public String getWatchFaceName() {
        return watchFaceName;
    }

    public void setWatchFaceName(String watchFaceName) {
        this.watchFaceName = watchFaceName;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public long getWatchFaceId() {
        return watchFaceId;
    }

    public void setWatchFaceId(long watchFaceId) {
        this.watchFaceId = watchFaceId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getEnjoyCount() {
        return enjoyCount;
    }

    public void setEnjoyCount(int enjoyCount) {
        this.enjoyCount = enjoyCount;
    }

    public int getDislike() {
        return dislike;
    }

    public void setDislike(int dislike) {
        this.dislike = dislike;
    }

    public int getUsedCount() {
        return usedCount;
    }

    public void setUsedCount(int usedCount) {
        this.usedCount = usedCount;
    }

    @Override
    public boolean equals(Object obj) {
        //判断是不是同一个类型
        if (!(obj instanceof WatchFaceDB)) {
            return false;
        }
        WatchFaceDB bean = (WatchFaceDB) obj;
        //都不为null
        if (this.watchFaceUrl == null
                || bean.watchFaceUrl == null) {
            return false;
        }
        // Example: ids 12 and 12 with URLs "a" and "a" are equal even if names, paths or counters
        // differ; ids 12 and 13 with the same URL are not.
        return this.watchFaceId == bean.watchFaceId && this.watchFaceUrl.equals(bean.watchFaceUrl);
    }

    /**
     * From the same two fields as equals, so equal faces meet in hash sets and maps.
     */
    @Override
    public int hashCode() {
        return Objects.hash(watchFaceId, watchFaceUrl);
    }

    @Override
    public String toString() {
        return "WatchFaceDB{" +
                "id=" + id +
                ", appId=" + appId +
                ", watchFaceId=" + watchFaceId +
                ", watchFaceUrl='" + watchFaceUrl + '\'' +
                ", watchFaceName='" + watchFaceName + '\'' +
                ", localPath='" + localPath + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
