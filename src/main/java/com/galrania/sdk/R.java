package com.galrania.sdk;

public final class R {
  private R() {
  }

  public static final class anim {
    public static int galrania_fade_in_200 = 2130772012;

    private anim() {
    }
  }

  public static final class attr {
    public static int galraniaShowAdLabel = 2130904186;

    private attr() {
    }
  }

  public static final class color {
    public static int galrania_compliance_separator = 2131035056;
    public static int galrania_cta_primary_end = 2131035057;
    public static int galrania_cta_primary_start = 2131035058;
    public static int galrania_overlay_control = 2131035059;
    public static int galrania_overlay_dark = 2131035060;
    public static int galrania_overlay_dark_pressed = 2131035061;
    public static int galrania_overlay_stroke = 2131035062;
    public static int galrania_template_divider = 2131035063;
    public static int galrania_template_surface = 2131035064;
    public static int galrania_template_surface_soft = 2131035065;
    public static int galrania_text_hint = 2131035066;
    public static int galrania_text_on_dark = 2131035067;
    public static int galrania_text_on_dark_secondary = 2131035068;
    public static int galrania_text_primary = 2131035069;
    public static int galrania_text_secondary = 2131035070;
    public static int galrania_white = 2131035071;

    private color() {
    }
  }

  public static final class dimen {
    public static int galrania_capsule_padding_h = 2131100671;
    public static int galrania_capsule_padding_v = 2131100672;
    public static int galrania_capsule_spacing = 2131100673;
    public static int galrania_compliance_element_padding_h = 2131100674;
    public static int galrania_compliance_height = 2131100675;
    public static int galrania_compliance_separator_padding_h = 2131100676;
    public static int galrania_compliance_text = 2131100677;
    public static int galrania_control_gap = 2131100678;
    public static int galrania_control_height = 2131100679;
    public static int galrania_control_icon_padding = 2131100680;
    public static int galrania_control_pill_corner = 2131100681;
    public static int galrania_control_pill_padding_h = 2131100682;
    public static int galrania_control_stroke = 2131100683;
    public static int galrania_control_text = 2131100684;
    public static int galrania_corner_l = 2131100685;
    public static int galrania_corner_xl = 2131100686;
    public static int galrania_cta_corner = 2131100687;
    public static int galrania_cta_height = 2131100688;
    public static int galrania_cta_text = 2131100689;
    public static int galrania_interstitial_portrait_compliance_edge_gap = 2131100690;
    public static int galrania_interstitial_portrait_cta_margin_top = 2131100691;
    public static int galrania_rv10010_toolbar_height = 2131100692;
    public static int galrania_spacing_l = 2131100693;
    public static int galrania_spacing_m = 2131100694;
    public static int galrania_spacing_s = 2131100695;
    public static int galrania_spacing_xl = 2131100696;
    public static int galrania_spacing_xs = 2131100697;
    public static int galrania_spacing_xxl = 2131100698;
    public static int galrania_template_banner_close_size = 2131100699;
    public static int galrania_template_bottom_scrim_height = 2131100700;
    public static int galrania_template_top_scrim_height = 2131100701;
    public static int galrania_text_body = 2131100702;
    public static int galrania_text_caption = 2131100703;
    public static int galrania_text_title = 2131100704;

    private dimen() {
    }
  }

  public static final class drawable {
    public static int sun_fun_ad_choice = 2131165424;
    public static int sun_fun_ad_close = 2131165425;
    public static int sun_fun_ad_mute = 2131165426;
    public static int sun_fun_ad_un_mute = 2131165427;
    public static int galrania_compliance_scrim_bg = 2131165428;
    public static int galrania_control_pill_bg = 2131165429;
    public static int galrania_cta_bg = 2131165430;
    public static int galrania_downloader_bg_appinfo_btn = 2131165431;
    public static int galrania_downloader_bg_appinfo_dialog = 2131165432;
    public static int galrania_downloader_icon_download = 2131165433;
    public static int galrania_downloader_icon_placeholder = 2131165434;
    public static int galrania_interstitial_card_bg = 2131165435;
    public static int galrania_interstitial_cta_gradient = 2131165436;
    public static int galrania_landscape_card_bg = 2131165437;
    public static int galrania_reward_coin = 2131165438;
    public static int galrania_reward_exit_dialog_bg = 2131165439;
    public static int galrania_reward_exit_primary_bg = 2131165440;
    public static int galrania_rv10010_card_bg = 2131165441;
    public static int galrania_template_banner_bg = 2131165442;
    public static int galrania_template_bottom_scrim = 2131165443;
    public static int galrania_template_control_bg = 2131165444;
    public static int galrania_template_native_card_bg = 2131165445;
    public static int galrania_template_native_cta_bg = 2131165446;
    public static int galrania_template_panel_gradient = 2131165447;
    public static int galrania_template_top_scrim = 2131165448;

    private drawable() {
    }
  }

  public static final class id {
    public static int iv_app_icon = 2131230964;
    public static int ll_download = 2131230977;
    public static int galrania_ad_card = 2131231179;
    public static int galrania_ad_choice_view = 2131231180;
    public static int galrania_banner_app_icon = 2131231181;
    public static int galrania_banner_compliance_bar = 2131231182;
    public static int galrania_banner_compliance_info_view = 2131231183;
    public static int galrania_banner_content = 2131231184;
    public static int galrania_banner_cta = 2131231185;
    public static int galrania_banner_description = 2131231186;
    public static int galrania_banner_image = 2131231187;
    public static int galrania_banner_title = 2131231188;
    public static int galrania_btn_cta = 2131231189;
    public static int galrania_btn_download = 2131231190;
    public static int galrania_btn_reward_continue = 2131231191;
    public static int galrania_btn_reward_exit = 2131231192;
    public static int galrania_compliance_bar = 2131231193;
    public static int galrania_compliance_info_view = 2131231194;
    public static int galrania_cta_anim_tag = 2131231195;
    public static int galrania_interstitial_card = 2131231196;
    public static int galrania_iv_app_icon = 2131231197;
    public static int galrania_iv_close = 2131231198;
    public static int galrania_iv_cover = 2131231199;
    public static int galrania_iv_media_image = 2131231200;
    public static int galrania_iv_mute = 2131231201;
    public static int galrania_iv_reward_coin = 2131231202;
    public static int galrania_iv_video_cover = 2131231203;
    public static int galrania_native_app_icon = 2131231204;
    public static int galrania_native_app_source = 2131231205;
    public static int galrania_native_cover_image = 2131231206;
    public static int galrania_native_cta_button = 2131231207;
    public static int galrania_native_description = 2131231208;
    public static int galrania_native_image_1 = 2131231209;
    public static int galrania_native_image_2 = 2131231210;
    public static int galrania_native_image_3 = 2131231211;
    public static int galrania_native_image_row = 2131231212;
    public static int galrania_native_info_panel = 2131231213;
    public static int galrania_native_media_area = 2131231214;
    public static int galrania_native_mute_button = 2131231215;
    public static int galrania_native_source_area = 2131231216;
    public static int galrania_native_title = 2131231217;
    public static int galrania_native_video_player = 2131231218;
    public static int galrania_reward_exit_dialog_panel = 2131231219;
    public static int galrania_splash_ad_area = 2131231220;
    public static int galrania_splash_brand_area = 2131231221;
    public static int galrania_splash_compliance_bar = 2131231222;
    public static int galrania_splash_image = 2131231223;
    public static int galrania_splash_root = 2131231224;
    public static int galrania_splash_skip = 2131231225;
    public static int galrania_top_toolbar = 2131231226;
    public static int galrania_tv_app_desc = 2131231227;
    public static int galrania_tv_app_name = 2131231228;
    public static int galrania_tv_app_source = 2131231229;
    public static int galrania_tv_cta = 2131231230;
    public static int galrania_tv_desc = 2131231231;
    public static int galrania_tv_reward_leave_hint = 2131231232;
    public static int galrania_tv_reward_leave_title = 2131231233;
    public static int galrania_tv_reward_status = 2131231234;
    public static int galrania_tv_reward_tip = 2131231235;
    public static int galrania_tv_title = 2131231236;
    public static int galrania_video_player = 2131231237;
    public static int tv_app_detail = 2131231294;
    public static int tv_app_developer = 2131231295;
    public static int tv_app_icp = 2131231296;
    public static int tv_app_name = 2131231297;
    public static int tv_app_privacy = 2131231298;
    public static int tv_app_version = 2131231299;
    public static int tv_dialog_title = 2131231300;
    public static int tv_give_up = 2131231301;

    private id() {
    }
  }

  public static final class layout {
    public static int galrania_banner_portrait_50010 = 2131427446;
    public static int galrania_cta_view = 2131427447;
    public static int galrania_downloader_dialog_appinfo = 2131427448;
    public static int galrania_endcard_landscape_90010 = 2131427449;
    public static int galrania_endcard_portrait_90010 = 2131427450;
    public static int galrania_interstitial_landscape_20110 = 2131427451;
    public static int galrania_interstitial_portrait_20010 = 2131427452;
    public static int galrania_native_portrait_40010 = 2131427453;
    public static int galrania_native_portrait_40020 = 2131427454;
    public static int galrania_native_portrait_40030 = 2131427455;
    public static int galrania_reward_exit_confirm_dialog = 2131427456;
    public static int galrania_reward_video_landscape_10110 = 2131427457;
    public static int galrania_reward_video_portrait_10010 = 2131427458;
    public static int galrania_splash_landscape_30110 = 2131427459;
    public static int galrania_splash_portrait_30010 = 2131427460;

    private layout() {
    }
  }

  public static final class string {
    public static int galrania_appdownloader_notification_download = 2131689654;

    private string() {
    }
  }

  public static final class styleable {
    public static int[] GalraNiaAdChoiceView = new int[] {
      2130904186
    };
    public static int GalraNiaAdChoiceView_galraniaShowAdLabel = 0;

    private styleable() {
    }
  }

  public static final class xml {
    public static int galrania_file_paths = 2131886087;

    private xml() {
    }
  }
}
