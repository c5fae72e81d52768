package com.quavilia.playknowlib;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f080033;
        public static final int activity_vertical_margin=0x7f080034;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020033;
    }
    public static final class id {
        public static final int action_settings=0x7f0d008e;
        public static final int buttonLogin=0x7f0d002f;
        public static final int buttonRegister=0x7f0d0030;
        public static final int editPassword=0x7f0d002e;
        public static final int editPhoneNo=0x7f0d0039;
        public static final int editUserName=0x7f0d002d;
    }
    public static final class layout {
        public static final int activity_login=0x7f040006;
        public static final int activity_main=0x7f040007;
        public static final int activity_register=0x7f040009;
    }
    public static final class menu {
        public static final int main=0x7f0c0000;
    }
    public static final class string {
        public static final int action_settings=0x7f070013;
        public static final int app_name=0x7f070014;
        public static final int hello_world=0x7f070040;
        public static final int title_activity_login=0x7f070068;
        public static final int title_activity_main=0x7f070069;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0a0000;
        public static final int AppTheme=0x7f0a0001;
    }
}
