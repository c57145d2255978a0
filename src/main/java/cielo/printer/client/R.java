package cielo.printer.client;

public final class R {
    public static final class drawable {
        public static final int cielo_title = 2131165291;
    }
    public static final class string {
        public static final int app_name = 2131558429;
        public static final int receipt_sample = 2131558462;
    }
}
