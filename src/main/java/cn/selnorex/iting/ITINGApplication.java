package cn.selnorex.iting;

import android.app.Application;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.service.GlobalNewService;
import cn.selnorex.iting.utils.ActivityUtils;
import cn.selnorex.presenter.PowerContext;
import cn.selnorex.presenter.PresenterAppContext;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;

import org.litepal.LitePal;

/**
 * The app's Application: settings, database and image loading first, then the one app-wide
 * PowerContext, the activity stack and the foreground service.
 */
public class ITINGApplication extends Application {

    private static PowerContext sPowerContext;

    public static PowerContext getPowerContext() {
        return sPowerContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferenceService.init(this);
        LitePal.setContext(this);
        initFresco();

        sPowerContext = new PowerContext(this);
        PresenterAppContext.INSTANCE.init(this, sPowerContext);
        ActivityUtils.init(this);

        // The service calls startForeground as soon as it starts.
        ContextCompat.startForegroundService(this, new Intent(this, GlobalNewService.class));
    }

    /**
     * Images are decoded in Java on the heap, so no native library is loaded.
     */
    private void initFresco() {
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .experiment().setNativeCodeDisabled(true)
                .build();
        Fresco.initialize(this, config, null, false);
    }
}
