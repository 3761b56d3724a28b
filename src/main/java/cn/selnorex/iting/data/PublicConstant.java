package cn.selnorex.iting.data;

import cn.selnorex.presenter.PPublicConstant;
import cn.selnorex.presenter.PresenterAppContext;

import java.io.File;

/**
 * App constants, reached as PublicConstant.Companion.getX().
 */
public class PublicConstant {

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private static final String WEATHER_LIST_KEY = "weather_list";
        private static final String SP_WATCH_FACE_CURRENT_CUSTOM_ID = "sp_watch_face_current_custom_id";
        private static final String WATCH_FACE_TAKE_PHOTO_BIG_TEMP = "watch_face_take_photo_big_temp.bmp";

        private Companion() {
        }

        /**
         * The key sent with a weather request by place id.
         */
        public String getWEATHER_LIST_KEY() {
            return WEATHER_LIST_KEY;
        }

        /**
         * Stored-setting key of the id of the custom face now on the watch.
         */
        public String getSP_WATCH_FACE_CURRENT_CUSTOM_ID() {
            return SP_WATCH_FACE_CURRENT_CUSTOM_ID;
        }

        /**
         * The custom face image before upload, in the app's watchface folder, which is made here
         * when missing.
         */
        public String getPATH_WATCH_FACE_TAKE_PHOTO_BIG_TEMP() {
            File dir = new File(PresenterAppContext.INSTANCE.getContext().getFilesDir(), PPublicConstant.WATCHFACE_DIR);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return new File(dir, WATCH_FACE_TAKE_PHOTO_BIG_TEMP).getAbsolutePath();
        }
    }
}
