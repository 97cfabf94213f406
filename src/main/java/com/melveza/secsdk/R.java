package com.melveza.secsdk;

public final class R {
    private R() {}

    public static final class color {
        public static final int black = 0x7f050020;
        public static final int purple_200 = 0x7f05006e;
        public static final int purple_500 = 0x7f05006f;
        public static final int purple_700 = 0x7f050070;
        public static final int teal_200 = 0x7f05007d;
        public static final int teal_700 = 0x7f05007e;
        public static final int white = 0x7f050081;

        private color() {}
    }

    public static final class drawable {
        public static final int ic_launcher_background = 0x7f07008c;
        public static final int ic_launcher_foreground = 0x7f07008d;

        private drawable() {}
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f0c0002;
        public static final int ic_launcher_round = 0x7f0c0003;

        private mipmap() {}
    }

    public static final class string {
        public static final int app_name = 0x7f0d002b;

        private string() {}
    }
}
