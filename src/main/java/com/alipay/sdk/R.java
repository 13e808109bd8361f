package com.alipay.sdk;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static int alpha = 2130903085;
        public static int font = 2130903347;
        public static int fontProviderAuthority = 2130903349;
        public static int fontProviderCerts = 2130903350;
        public static int fontProviderFetchStrategy = 2130903352;
        public static int fontProviderFetchTimeout = 2130903353;
        public static int fontProviderPackage = 2130903354;
        public static int fontProviderQuery = 2130903355;
        public static int fontStyle = 2130903357;
        public static int fontVariationSettings = 2130903358;
        public static int fontWeight = 2130903359;
        public static int ttcIndex = 2130903815;
    }

    public static final class color {
        private color() {
        }

        public static int notification_action_color_filter = 2131034249;
        public static int notification_icon_bg_color = 2131034250;
        public static int ripple_material_light = 2131034262;
        public static int secondary_text_default_material_light = 2131034264;
    }

    public static final class dimen {
        private dimen() {
        }

        public static int compat_button_inset_horizontal_material = 2131099732;
        public static int compat_button_inset_vertical_material = 2131099733;
        public static int compat_button_padding_horizontal_material = 2131099734;
        public static int compat_button_padding_vertical_material = 2131099735;
        public static int compat_control_corner_material = 2131099736;
        public static int compat_notification_large_icon_max_height = 2131099737;
        public static int compat_notification_large_icon_max_width = 2131099738;
        public static int notification_action_icon_size = 2131100095;
        public static int notification_action_text_size = 2131100096;
        public static int notification_big_circle_margin = 2131100097;
        public static int notification_content_margin_start = 2131100098;
        public static int notification_large_icon_height = 2131100099;
        public static int notification_large_icon_width = 2131100100;
        public static int notification_main_column_padding_top = 2131100101;
        public static int notification_media_narrow_margin = 2131100102;
        public static int notification_right_icon_size = 2131100103;
        public static int notification_right_side_padding_top = 2131100104;
        public static int notification_small_icon_background_padding = 2131100105;
        public static int notification_small_icon_size_as_large = 2131100106;
        public static int notification_subtext_size = 2131100107;
        public static int notification_top_pad = 2131100108;
        public static int notification_top_pad_large_text = 2131100109;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int notification_action_background = 2131165349;
        public static int notification_bg = 2131165350;
        public static int notification_bg_low = 2131165351;
        public static int notification_bg_low_normal = 2131165352;
        public static int notification_bg_low_pressed = 2131165353;
        public static int notification_bg_normal = 2131165354;
        public static int notification_bg_normal_pressed = 2131165355;
        public static int notification_icon_background = 2131165356;
        public static int notification_template_icon_bg = 2131165358;
        public static int notification_template_icon_low_bg = 2131165359;
        public static int notification_tile_bg = 2131165360;
        public static int notify_panel_notification_icon_bg = 2131165361;
    }

    public static final class id {
        private id() {
        }

        public static int action_container = 2131230772;
        public static int action_divider = 2131230774;
        public static int action_image = 2131230775;
        public static int action_text = 2131230781;
        public static int actions = 2131230782;
        public static int async = 2131230798;
        public static int blocking = 2131230809;
        public static int chronometer = 2131230830;
        public static int forever = 2131230891;
        public static int icon = 2131230906;
        public static int icon_group = 2131230908;
        public static int info = 2131230920;
        public static int italic = 2131230922;
        public static int line1 = 2131230935;
        public static int line3 = 2131230936;
        public static int normal = 2131230962;
        public static int notification_background = 2131230963;
        public static int notification_main_column = 2131230964;
        public static int notification_main_column_container = 2131230965;
        public static int right_icon = 2131231007;
        public static int right_side = 2131231008;
        public static int tag_transition_group = 2131231086;
        public static int tag_unhandled_key_event_manager = 2131231087;
        public static int tag_unhandled_key_listeners = 2131231088;
        public static int text = 2131231090;
        public static int text2 = 2131231091;
        public static int time = 2131231105;
        public static int title = 2131231106;
    }

    public static final class integer {
        private integer() {
        }

        public static int status_bar_notification_info_maxnum = 2131296273;
    }

    public static final class layout {
        private layout() {
        }

        public static int notification_action = 2131427402;
        public static int notification_action_tombstone = 2131427403;
        public static int notification_template_custom_big = 2131427410;
        public static int notification_template_icon_group = 2131427411;
        public static int notification_template_part_chronometer = 2131427415;
        public static int notification_template_part_time = 2131427416;
    }

    public static final class string {
        private string() {
        }

        public static int status_bar_notification_info_overflow = 2131689587;
    }

    public static final class style {
        private style() {
        }

        public static int TextAppearance_Compat_Notification = 2131755329;
        public static int TextAppearance_Compat_Notification_Info = 2131755330;
        public static int TextAppearance_Compat_Notification_Line2 = 2131755332;
        public static int TextAppearance_Compat_Notification_Time = 2131755335;
        public static int TextAppearance_Compat_Notification_Title = 2131755337;
        public static int Widget_Compat_NotificationActionContainer = 2131755511;
        public static int Widget_Compat_NotificationActionText = 2131755512;
    }

    public static final class styleable {
        private styleable() {
        }

        public static int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130903085, 2130903413};
        public static int ColorStateListItem_alpha = 3;
        public static int ColorStateListItem_android_alpha = 1;
        public static int ColorStateListItem_android_color = 0;
        public static int ColorStateListItem_android_lStar = 2;
        public static int ColorStateListItem_lStar = 4;
        public static int[] FontFamily = {2130903349, 2130903350, 2130903351, 2130903352, 2130903353, 2130903354, 2130903355, 2130903356};
        public static int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903347, 2130903357, 2130903358, 2130903359, 2130903815};
        public static int FontFamilyFont_android_font = 0;
        public static int FontFamilyFont_android_fontStyle = 2;
        public static int FontFamilyFont_android_fontVariationSettings = 4;
        public static int FontFamilyFont_android_fontWeight = 1;
        public static int FontFamilyFont_android_ttcIndex = 3;
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int FontFamilyFont_ttcIndex = 9;
        public static int FontFamily_fontProviderAuthority = 0;
        public static int FontFamily_fontProviderCerts = 1;
        public static int FontFamily_fontProviderFallbackQuery = 2;
        public static int FontFamily_fontProviderFetchStrategy = 3;
        public static int FontFamily_fontProviderFetchTimeout = 4;
        public static int FontFamily_fontProviderPackage = 5;
        public static int FontFamily_fontProviderQuery = 6;
        public static int FontFamily_fontProviderSystemFontFamily = 7;
        public static int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static int GradientColorItem_android_color = 0;
        public static int GradientColorItem_android_offset = 1;
        public static int[] GradientColorItem = {16843173, 16844052};
        public static int GradientColor_android_centerColor = 7;
        public static int GradientColor_android_centerX = 3;
        public static int GradientColor_android_centerY = 4;
        public static int GradientColor_android_endColor = 1;
        public static int GradientColor_android_endX = 10;
        public static int GradientColor_android_endY = 11;
        public static int GradientColor_android_gradientRadius = 5;
        public static int GradientColor_android_startColor = 0;
        public static int GradientColor_android_startX = 8;
        public static int GradientColor_android_startY = 9;
        public static int GradientColor_android_tileMode = 6;
        public static int GradientColor_android_type = 2;
    }
}
