package cn.selnorex.presenter.util;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class CommonUtil {

    /**
     * Registers the subscriber on the default EventBus, or unregisters it.
     */
    public static void setEventBus(boolean register, Object subscriber) {
        if (register) {
            EventBus.getDefault().register(subscriber);
        } else {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /**
     * The phone's language as a BCP 47 tag, e.g. "en-US", for the weather request.
     */
    public static String returnLanguage() {
        return Locale.getDefault().toLanguageTag();
    }
}
