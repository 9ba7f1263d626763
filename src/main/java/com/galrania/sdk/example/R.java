package com.galrania.sdk.example;

/**
 * 示例工程用到的资源 ID。
 */
public final class R {

    private R() {
    }

    public static final class id {
        public static int ivIcon = 0x7f0800f3;

        public static int tvTitle = 0x7f08023d;

        public static int tvDescription = 0x7f08023c;

        public static int statusIndicator = 0x7f0801c6;

        public static int recyclerView = 0x7f08017f;

        public static int splashContainer = 0x7f0801b2;

        public static int bannerContainer = 0x7f08005d;

        public static int splashStatusText = 0x7f0801b4;

        public static int interstitialContainer = 0x7f0800ee;

        public static int rewardContainer = 0x7f080183;

        public static int initContainer = 0x7f0800ed;

        public static int splashShowContainer = 0x7f0801b3;

        public static int toolbar = 0x7f08022c;

        public static int nativeContainer = 0x7f08013d;

        public static int nativeSelfRenderContainer = 0x7f08013e;

        public static int cardBanner = 0x7f08006e;

        private id() {
        }
    }

    public static final class layout {
        public static int item_entry_card = 0x7f0b0037;

        public static int activity_main = 0x7f0b001e;

        public static int activity_banner_demo = 0x7f0b001c;

        public static int activity_splash_show = 0x7f0b0024;

        public static int activity_splash_demo = 0x7f0b0023;

        public static int activity_reward_video_demo = 0x7f0b0021;

        public static int activity_native_template_demo = 0x7f0b0020;

        public static int activity_native_self_render_demo = 0x7f0b001f;

        public static int activity_interstitial_demo = 0x7f0b001d;

        public static int activity_sdk_initialization = 0x7f0b0022;

        private layout() {
        }
    }

    public static final class drawable {
        public static int ic_entry_splash = 0x7f070097;

        public static int ic_entry_reward_video = 0x7f070096;

        public static int ic_entry_native_template = 0x7f070095;

        public static int ic_entry_native_render = 0x7f070094;

        public static int ic_entry_interstitial = 0x7f070093;

        public static int ic_entry_init = 0x7f070092;

        public static int ic_entry_banner = 0x7f070091;

        public static int ic_reward_video = 0x7f0700a5;

        public static int bg_status_indicator = 0x7f07007a;

        public static int ic_launcher_background = 0x7f07009b;

        public static int ic_launcher_foreground = 0x7f07009c;

        private drawable() {
        }
    }

    public static final class string {
        public static int app_name = 0x7f0f001c;

        private string() {
        }
    }

    public static final class color {
        public static int colorPrimary = 0x7f050033;

        public static int colorTextSecondary = 0x7f050036;

        public static int white = 0x7f0503c8;

        public static int black = 0x7f050021;

        public static int colorTextPrimary = 0x7f050035;

        public static int colorPrimaryDark = 0x7f050034;

        public static int colorCardBackground = 0x7f050032;

        public static int colorAccent = 0x7f050030;

        public static int colorBackground = 0x7f050031;

        private color() {
        }
    }

    public static final class style {
        public static int AppToolbarTheme = 0x7f10000b;

        public static int Base_Theme_GalraNiaAndroidSdk = 0x7f100078;

        public static int Theme_GalraNiaAndroidSdk = 0x7f1002ba;

        private style() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0d0000;

        public static int sun_fun_logo = 0x7f0d0002;

        public static int ic_launcher_round = 0x7f0d0001;

        private mipmap() {
        }
    }

    public static final class xml {
        public static int backup_rules = 0x7f120000;

        public static int network_security_config = 0x7f120006;

        public static int data_extraction_rules = 0x7f120001;

        private xml() {
        }
    }
}
