package com.elveza.android.lib.player;

public final class R {

    public static final class integer {
        private integer() {
        }

        public static final int emplayer_controlbar_hide_duration = 0x7f0a000c;
        public static final int emplayer_controlbar_show_duration = 0x7f0a000d;
    }

    public static final class id {
        private id() {
        }

        public static final int alwaysOn = 0x7f0900aa;
        public static final int auto = 0x7f0900d5;
        public static final int duration = 0x7f0903ea;
        public static final int hours = 0x7f0905b2;
        public static final int minutes = 0x7f0909f4;
        public static final int none = 0x7f090a77;
        public static final int progress = 0x7f090b9e;
        public static final int remaining = 0x7f090c60;
    }

    public static final class attr {
        private attr() {
        }

        public static final int emplayer_controller = 0x7f040179;
        public static final int emplayer_hideDelay = 0x7f04017a;
        public static final int emplayer_keepScreenOnStrategy = 0x7f04017b;
        public static final int emplayer_layout_hideAnimation = 0x7f04017c;
        public static final int emplayer_layout_showAnimation = 0x7f04017d;
        public static final int emplayer_progressFormat = 0x7f04017e;
        public static final int emplayer_progressType = 0x7f04017f;
        public static final int emplayer_ratio = 0x7f040180;
        public static final int emplayer_ringColor = 0x7f040181;
        public static final int emplayer_ringWidth = 0x7f040182;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] ControlBarGroup = {
                0x7f04017a
        };
        public static final int ControlBarGroup_emplayer_hideDelay = 0;
        public static final int[] ControlBarGroup_Layout = {
                0x7f04017c, 0x7f04017d
        };
        public static final int ControlBarGroup_Layout_emplayer_layout_hideAnimation = 0;
        public static final int ControlBarGroup_Layout_emplayer_layout_showAnimation = 1;
        public static final int[] EMVideoView = {
                0x7f040179, 0x7f04017b, 0x7f040180
        };
        public static final int EMVideoView_emplayer_controller = 0;
        public static final int EMVideoView_emplayer_keepScreenOnStrategy = 1;
        public static final int EMVideoView_emplayer_ratio = 2;
        public static final int[] MaterialCircularProgressBar = {
                0x7f040181, 0x7f040182
        };
        public static final int MaterialCircularProgressBar_emplayer_ringColor = 0;
        public static final int MaterialCircularProgressBar_emplayer_ringWidth = 1;
        public static final int[] MediaProgressTextView = {
                0x7f04017e, 0x7f04017f
        };
        public static final int MediaProgressTextView_emplayer_progressFormat = 0;
        public static final int MediaProgressTextView_emplayer_progressType = 1;
    }

    public static final class anim {
        private anim() {
        }
        public static final int emplayer_controlbar_fade_in = 0x7f010042;
        public static final int emplayer_controlbar_fade_out = 0x7f010043;
        public static final int emplayer_controlbar_slide_bottom_in = 0x7f010044;
        public static final int emplayer_controlbar_slide_bottom_out = 0x7f010045;
        public static final int emplayer_controlbar_slide_left_in = 0x7f010046;
        public static final int emplayer_controlbar_slide_left_out = 0x7f010047;
        public static final int emplayer_controlbar_slide_right_in = 0x7f010048;
        public static final int emplayer_controlbar_slide_right_out = 0x7f010049;
        public static final int emplayer_controlbar_slide_top_in = 0x7f01004a;
        public static final int emplayer_controlbar_slide_top_out = 0x7f01004b;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 0x7f0f0071;
    }
}
