package cielo.sdk.ordermanager;

public final class R {
    public static final class style {
        public static final int AppTheme = 2131623944;

    }
    public static final class id{
        public static final int activity_cancelation_return = 2131230778;

    }
    public static final class string {

        public static final int receipt_sample = 2131558462;
        public static final int app_name = 2131558429;
        public static final int payment_method_exception = 2131558461;
        public static final int invalid_ec_exception = 2131558450;
    }
    public static final class mipmap {
        public static final int ic_launcher = 2131492864;
    }
    public static final class layout {
        public static final int activity_cancelation_return = 2131427356;

    }
    public static final class drawable {
        public static final int cielo_title = 2131165291;

    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099726;
        public static final int activity_vertical_margin = 2131099727;

    }


}
