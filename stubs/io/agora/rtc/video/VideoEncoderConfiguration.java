// Stand-in for the Agora RTC SDK's io.agora.rtc.video.VideoEncoderConfiguration: holds the
// dimensions, frame rate, bitrate and orientation given to RtcEngine.setVideoEncoderConfiguration.
// Nothing is encoded.
package io.agora.rtc.video;

public class VideoEncoderConfiguration {

    /** A width and height in pixels. */
    public static class VideoDimensions {
        private final int width;
        private final int height;

        private VideoDimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public String toString() {
            return width + "x" + height;
        }
    }

    public static final VideoDimensions VD_320x240 = new VideoDimensions(320, 240);

    public enum FRAME_RATE {
        FRAME_RATE_FPS_15
    }

    public enum ORIENTATION_MODE {
        ORIENTATION_MODE_FIXED_PORTRAIT
    }

    private final VideoDimensions dimensions;
    private final FRAME_RATE frameRate;
    private final int bitrate;
    private final ORIENTATION_MODE orientationMode;

    /** bitrate 0 means "let the engine choose". */
    public VideoEncoderConfiguration(VideoDimensions dimensions, FRAME_RATE frameRate, int bitrate,
                                     ORIENTATION_MODE orientationMode) {
        this.dimensions = dimensions;
        this.frameRate = frameRate;
        this.bitrate = bitrate;
        this.orientationMode = orientationMode;
    }

    @Override
    public String toString() {
        return "VideoEncoderConfiguration{" + dimensions + ", " + frameRate + ", bitrate=" + bitrate
                + ", " + orientationMode + "}";
    }
}
