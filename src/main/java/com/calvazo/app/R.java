package com.calvazo.app;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int appeto_ar_modal_action_btn = 0x7f020000;
        public static final int appeto_ar_modal_border = 0x7f020001;
        public static final int cancel = 0x7f020002;
        public static final int closebutton = 0x7f020003;
        public static final int closebutton_onpress = 0x7f020004;
        public static final int closebutton_selector = 0x7f020005;
        public static final int devices = 0x7f020006;
        public static final int exit = 0x7f020007;
        public static final int ic_action_next_item = 0x7f020008;
        public static final int ic_action_previous_item = 0x7f020009;
        public static final int ic_action_remove = 0x7f02000a;
        public static final int icon = 0x7f02000b;
        public static final int text = 0x7f02000c;
        public static final int video = 0x7f02000d;
        public static final int web = 0x7f02000e;
    }
    public static final class id {
        public static final int camera_overlay_layout = 0x7f060000;
        public static final int close_button_top = 0x7f060005;
        public static final int devices_icon_top = 0x7f060003;
        public static final int layout_top = 0x7f060002;
        public static final int loading_indicator = 0x7f060001;
        public static final int overlay_message_top = 0x7f060004;
    }
    public static final class layout {
        public static final int camera_overlay = 0x7f030000;
    }
    public static final class string {
        public static final int activity_name = 0x7f050000;
        public static final int app_name = 0x7f050001;
        public static final int appeto_internet_error = 0x7f050002;
        public static final int button_OK = 0x7f050003;
        public static final int launcher_name = 0x7f050004;
    }
    public static final class xml {
        public static final int config = 0x7f040000;
    }
}
