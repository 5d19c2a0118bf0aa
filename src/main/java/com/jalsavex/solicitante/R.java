package com.jalsavex.solicitante;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int ic_launcher_background = 0x7f020004;
    }

    public static final class drawable {
        private drawable() {}

        public static int ic_launcher_foreground_layer = 0x7f040007;
        public static int ic_visibility_24 = 0x7f040008;
        public static int ic_visibility_off_24 = 0x7f040009;
        public static int iconoapp = 0x7f04000a;
        public static int logomunicipio = 0x7f04000b;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f080000;
        public static int ic_launcher_foreground = 0x7f080001;
        public static int ic_launcher_round = 0x7f080002;
    }

    public static final class string {
        private string() {}

        public static int app_name = 0x7f090001;
    }

    public static final class xml {
        private xml() {}

        public static int backup_rules = 0x7f0c0000;
        public static int data_extraction_rules = 0x7f0c0001;
        public static int file_paths = 0x7f0c0002;
        public static int network_security_config = 0x7f0c0003;
    }
}
