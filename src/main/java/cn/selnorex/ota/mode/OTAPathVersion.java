/*
 * Holds the file path and version number for each firmware component of an update, plus a picture
 * path array, a beta version and a force flag. isUpdate counts a component as pending only when
 * its path is non-empty and its version is above zero, and returns true if any one is. toString
 * and getVersion read the same public fields to build a multi-line log text and a compact version
 * tag. The fields are public and mutable, so callers fill them in directly before asking.
 */
package cn.selnorex.ota.mode;

import android.text.TextUtils;

public class OTAPathVersion {

    /**
     * An empty path and a zero version are the defaults that isUpdate reads as "nothing for this
     * component".
     */
    public String apolloPath = "";
    public float apolloVersion = 0;

    public String nordicPath = "";
    public float nordicVersion = 0;

    public String freeScalePath = "";
    public float freeScaleVersion = 0;

    public String tePath = "";
    public float teVersion = 0;

    /**
     * Null by default rather than empty; isUpdate and toString treat null and a zero-length array
     * alike.
     */
    public String[] picturePathArray = null;
    public float pictureVersion = 0;

    public String touchPanelPath = "";
    public float touchPanelVersion = 0;

    public String heartRatePath = "";
    public float heartRateVersion = 0;

    /**
     * Neither betaVersion nor isForce affects isUpdate.
     */
    public float betaVersion = 0;

    public boolean isForce = false;


    public boolean isUpdate() {

        boolean isUpdate = false;
        // Each flag needs both a path and a version above zero: a path with version 0, or a
        // version with an empty path, counts as nothing to install.
        boolean isApollo = (!TextUtils.isEmpty(apolloPath) && apolloVersion > 0);        //Apollo版本判断
        boolean isNordic = (!TextUtils.isEmpty(nordicPath) && nordicVersion > 0);        //Nordic版本判断
        boolean isPicture = (picturePathArray != null && picturePathArray.length > 0 && pictureVersion > 0); //Picture版本判断
        boolean isTouch = (!TextUtils.isEmpty(touchPanelPath) && touchPanelVersion > 0);  //触摸屏版本判断
        boolean isHeartRate = (!TextUtils.isEmpty(heartRatePath) && heartRateVersion > 0);  //心率版本判断
        boolean isFreeScale = (!TextUtils.isEmpty(freeScalePath) && freeScaleVersion > 0);
        boolean isTe = (!TextUtils.isEmpty(tePath) && teVersion > 0);                       //text版本判断

        // Example: with only nordicPath "a.bin" and nordicVersion 1.2 set, isNordic alone is true
        // and the result is true.
        if (isApollo || isNordic || isPicture || isTouch || isHeartRate || isFreeScale || isTe) {
            isUpdate = true;
        }

        return isUpdate;
    }

    @Override
    public String toString() {
        // Calls isUpdate so the log leads with the same decision; the picture part prints one line
        // per path, or a single line with an empty path when the array is null or empty.
        String updateStr = "是否需要升级:" + this.isUpdate() + "\r\n";
        updateStr += "OTA：ApolloPath(" + apolloPath + ") ApolloVersion(" + apolloVersion + ")" + "\r\n";
        updateStr += "OTA：NordicPath(" + nordicPath + ") NordicVersion(" + nordicVersion + ")" + "\r\n";
        if (picturePathArray != null && picturePathArray.length > 0) {
            for (String tempFilePath : picturePathArray) {
                updateStr += "OTA：PicturePath(" + tempFilePath + ") PictureVersion(" + pictureVersion + ")" + "\r\n";
            }
        } else {
            updateStr += "OTA：PicturePath(" + ") PictureVersion(" + pictureVersion + ")" + "\r\n";
        }
        updateStr += "OTA：TouchPanelPath(" + touchPanelPath + ") TouchPanelVersion(" + touchPanelVersion + ")" + "\r\n";
        updateStr += "OTA：HeartRatePath(" + heartRatePath + ") HeartRateVersion(" + heartRateVersion + ")" + "\r\n";
        updateStr += "OTA：FreeScalePath(" + freeScalePath + ") FreeScaleVersion(" + freeScaleVersion + ")" + "\r\n";
        updateStr += "OTA: BetaVersion(" + betaVersion + ")" + " TeVersion(" + teVersion + ")";
        return updateStr;
    }

    public String getVersion() {
        // Versions are joined in a fixed order behind single letters, and floats print with a
        // decimal: nordicVersion 1 and apolloVersion 2.5 with all else zero give
        // "N1.0A2.5R0.0T0.0H0.0K0.0B0.0"; teVersion is not part of it.
        return "N" + nordicVersion + "A" + apolloVersion + "R" + pictureVersion + "T" + touchPanelVersion + "H" + heartRateVersion + "K" + freeScaleVersion + "B" + betaVersion;
    }
}
