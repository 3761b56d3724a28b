package cn.selnorex.architecture.impl.messagePush;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The apps whose notifications go to the watch, each with the message type byte the watch shows
 * it as. 3 is e-mail and 4 calendar; social apps have a type of their own.
 */
public class PackageTypeData {

    public static final byte TYPE_EMAIL = 3;
    public static final byte TYPE_CALENDAR = 4;
    /** Type of a supported package that has no type of its own. */
    public static final byte TYPE_SOCIAL = 2;

    private final Map<String, Byte> mPackageTypes = new LinkedHashMap<>();

    public PackageTypeData(Context context) {
        mPackageTypes.put("com.google.android.gm", TYPE_EMAIL);
        mPackageTypes.put("com.android.email", TYPE_EMAIL);
        mPackageTypes.put("com.microsoft.office.outlook", TYPE_EMAIL);
        mPackageTypes.put("com.google.android.calendar", TYPE_CALENDAR);
        mPackageTypes.put("com.android.calendar", TYPE_CALENDAR);
        mPackageTypes.put("com.tencent.mm", (byte) 7);
        mPackageTypes.put("com.tencent.mobileqq", (byte) 8);
        mPackageTypes.put("com.facebook.katana", (byte) 9);
        mPackageTypes.put("com.twitter.android", (byte) 10);
        mPackageTypes.put("com.whatsapp", (byte) 11);
        mPackageTypes.put("com.facebook.orca", (byte) 12);
        mPackageTypes.put("com.instagram.android", (byte) 13);
        mPackageTypes.put("jp.naver.line.android", (byte) 14);
        mPackageTypes.put("com.skype.raider", (byte) 15);
        mPackageTypes.put("org.telegram.messenger", (byte) 16);
    }

    public List<String> getAllSupportPackageList() {
        return new ArrayList<>(mPackageTypes.keySet());
    }

    public byte getSocialType(String packageName) {
        Byte type = mPackageTypes.get(packageName);
        return type == null ? TYPE_SOCIAL : type;
    }
}
