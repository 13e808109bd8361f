package co.evterix.app.record;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static int imageView = 2131230914;
        public static int textView1 = 2131231095;
        public static int textView2 = 2131231096;
        public static int textView3 = 2131231097;
    }

    public static final class layout {
        private layout() {
        }

        public static int layout_notify_info = 2131427382;
    }

    public static final class raw {
        private raw() {
        }

        public static int keep_alive_blank = 2131623936;
    }


    public static final class drawable {
        private drawable() {
        }

        public static int ic_data_app = 2131165321;
        public static int ic_notfication_head = 2131165326;
        public static int ico_record_history_weekly_report = 2131165330;
    }

    public static final class string {
        private string() {
        }

        public static int app_name = 2131689500;
        public static int kilometer = 2131689561;
        public static int pace_unit = 2131689566;

        public static int run_pb_fastest_pace = 2131689575;
        public static int run_pb_longest_distance = 2131689576;
        public static int run_pb_longest_running_time = 2131689577;

        public static int running_map_avg_speed = 2131689578;
        public static int running_map_km = 2131689579;
        public static int running_map_no_set = 2131689580;
        public static int running_map_pace = 2131689581;
        public static int running_map_speed = 2131689582;
        public static int running_map_time = 2131689583;
        public static int running_map_time_hour = 2131689584;
    }
}
