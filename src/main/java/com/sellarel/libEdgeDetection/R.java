package com.sellarel.libEdgeDetection;

public final class R {
    public static final class drawable {
        public static final int jcd_add_btn_photo_default = 0x7f0702c9;
        public static final int jcd_add_ic_back = 0x7f0702ca;
        public static final int jcd_text = 0x7f0702e6;
    }
    public static final class id {
        public static final int cameraSurfaceView = 0x7f0800ce;
        public static final int cancelButton = 0x7f0800cf;
        public static final int drawSurfaceView = 0x7f080169;
        public static final int snapButton = 0x7f080594;
        public static final int snapTips = 0x7f080595;
        public static final int snapTips2 = 0x7f080596;
    }
    public static final class layout {
        public static final int activity_preview_camera = 0x7f0a0069;
    }
}
