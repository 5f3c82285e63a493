package com.lanrarix.nrm;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.web.VolleySingleton;

/**
 * Prepares what every screen needs before the first one opens: the theme colours, the image
 * pipeline, the request queue and the notification channel the push messages post to.
 */
public class NRMApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // Created from the Application before any screen exists, so every later getInstance call
        // finds the theme colours already loaded.
        Configuration.getInstance(this);
        VolleySingleton.init(this);

        // Fresco without its native libraries: Java memory chunks and the Java transcoder
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .experiment().setNativeCodeDisabled(true)
                .build();
        // This must run before any layout holding a SimpleDraweeView is inflated.
        Fresco.initialize(this, config, null, false);

        // Notification channels exist only from API 26. Posts to "id_noticia" need this exact id.
        // Creating the channel again on each start keeps the existing one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("id_noticia",
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
    }
}
