package com.qualelio.brige;

public final class R {
    private R() {}
    public static final class color {
        private color() {}
        public static final int colorAccent = 2131034179;
        public static final int colorPrimary = 2131034181;
        public static final int colorPrimaryDark = 2131034182;
    }
    public static final class style {
        private style() {}
        public static final int AppTheme = 2131755016;
    }
    public static final class xml {
        private xml() {}
        public static final int provider_paths = 2131886082;
    }
}
