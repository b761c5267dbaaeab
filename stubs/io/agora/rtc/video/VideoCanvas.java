// Stand-in for the Agora RTC SDK's io.agora.rtc.video.VideoCanvas: the view, render mode and uid
// handed to RtcEngine.setupLocalVideo / setupRemoteVideo. Nothing is ever drawn into the view.
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {
    /** Fill the view, cropping what does not fit. */
    public static final int RENDER_MODE_HIDDEN = 1;

    private final View view;
    private final int renderMode;
    private final int uid;

    /** view may be null, which unbinds the uid's video. uid 0 stands for the local user. */
    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "VideoCanvas{uid=" + uid + ", renderMode=" + renderMode + ", view=" + view + "}";
    }
}
