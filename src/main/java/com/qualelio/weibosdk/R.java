package com.qualelio.weibosdk;

public final class R {

    public static final class color {
        public static final int color_primary = 2131034191;
        public static final int color_primary_dark = 2131034192;

        private color() {
        }
    }

    public static final class drawable {
        public static final int retry_btn_default = 2131165477;
        public static final int retry_btn_press = 2131165478;
        public static final int retry_btn_selector = 2131165479;
        public static final int weibosdk_common_shadow_top = 2131165505;
        public static final int weibosdk_empty_failed = 2131165506;

        private drawable() {
        }
    }

    public static final class xml {
        public static final int filepaths = 2131886080;

        private xml() {
        }
    }

    private R() {
    }
}
