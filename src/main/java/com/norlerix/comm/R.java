package com.norlerix.comm;

public final class R
{
  private R()
  {
  }

  public static final class anim
  {
    public static final int loading = 2130771985;
    public static final int loading_progress_bar = 2130771986;
    public static final int photo_dialog_in_anim = 2130771989;
    public static final int photo_dialog_out_anim = 2130771990;
    public static final int slide_in_from_bottom = 2130772005;
    public static final int slide_in_from_top = 2130772006;
    public static final int slide_out_to_bottom = 2130772007;
    public static final int slide_out_to_top = 2130772008;
    public static final int video_run = 2130772014;

    private anim()
    {
    }
  }

  public static final class attr
  {
    public static final int behindOffset = 2130968658;
    public static final int behindScrollScale = 2130968659;
    public static final int behindWidth = 2130968660;
    public static final int centerValue = 2130968694;
    public static final int drag_edge = 2130968789;
    public static final int fadeDegree = 2130968814;
    public static final int fadeEnabled = 2130968815;
    public static final int leftImageSrc = 2130968939;
    public static final int mode = 2130969002;
    public static final int ptrAdapterViewBackground = 2130969059;
    public static final int ptrAnimationStyle = 2130969060;
    public static final int ptrDrawable = 2130969061;
    public static final int ptrDrawableBottom = 2130969062;
    public static final int ptrDrawableEnd = 2130969063;
    public static final int ptrDrawableStart = 2130969064;
    public static final int ptrDrawableTop = 2130969065;
    public static final int ptrHeaderBackground = 2130969066;
    public static final int ptrHeaderSubTextColor = 2130969067;
    public static final int ptrHeaderTextAppearance = 2130969068;
    public static final int ptrHeaderTextColor = 2130969069;
    public static final int ptrListViewExtrasEnabled = 2130969070;
    public static final int ptrMode = 2130969071;
    public static final int ptrOverScroll = 2130969072;
    public static final int ptrRefreshableViewBackground = 2130969073;
    public static final int ptrRotateDrawableWhilePulling = 2130969074;
    public static final int ptrScrollingWhileRefreshingEnabled = 2130969075;
    public static final int ptrShowIndicator = 2130969076;
    public static final int ptrSubHeaderTextAppearance = 2130969077;
    public static final int rightImageSrc = 2130969087;
    public static final int rightValue = 2130969088;
    public static final int selectorDrawable = 2130969100;
    public static final int selectorEnabled = 2130969101;
    public static final int shadowDrawable = 2130969102;
    public static final int shadowWidth = 2130969103;
    public static final int show_mode = 2130969112;
    public static final int touchModeAbove = 2130969249;
    public static final int touchModeBehind = 2130969250;
    public static final int viewAbove = 2130969256;
    public static final int viewBehind = 2130969257;

    private attr()
    {
    }
  }

  public static final class color
  {
    public static final int backgroundColor = 2131099680;
    public static final int backgroundColorPress = 2131099681;
    public static final int bule = 2131099716;
    public static final int contents_text = 2131099748;
    public static final int darkGreen = 2131099755;
    public static final int encode_view = 2131099827;
    public static final int possible_result_points = 2131099964;
    public static final int result_minor_text = 2131099989;
    public static final int result_points = 2131099990;
    public static final int result_text = 2131099991;
    public static final int result_view = 2131099992;
    public static final int status_text = 2131100016;
    public static final int transparent = 2131100042;
    public static final int viewfinder_corner = 2131100050;
    public static final int viewfinder_laser = 2131100052;
    public static final int viewfinder_mask = 2131100053;
    public static final int white = 2131100057;

    private color()
    {
    }
  }

  public static final class dimen
  {
    public static final int header_footer_left_right_padding = 2131165345;
    public static final int header_footer_top_bottom_padding = 2131165346;
    public static final int indicator_corner_radius = 2131165354;
    public static final int indicator_internal_padding = 2131165355;
    public static final int indicator_right_padding = 2131165356;

    private dimen()
    {
    }
  }

  public static final class drawable
  {
    public static final int amp1 = 2131230811;
    public static final int amp2 = 2131230812;
    public static final int amp3 = 2131230813;
    public static final int amp4 = 2131230814;
    public static final int amp5 = 2131230815;
    public static final int amp6 = 2131230816;
    public static final int amp7 = 2131230817;
    public static final int barcode_gallery = 2131230822;
    public static final int bg_top = 2131230832;
    public static final int btn_cancel_n = 2131230841;
    public static final int btn_com = 2131230846;
    public static final int btn_com_n = 2131230847;
    public static final int btn_com_s = 2131230848;
    public static final int common_title_bg = 2131230864;
    public static final int default_ptr_flip = 2131230865;
    public static final int default_ptr_rotate = 2131230866;
    public static final int dialog_btn_close = 2131230880;
    public static final int dialog_com_bg = 2131230881;
    public static final int dialog_fail = 2131230883;
    public static final int dialog_prompt = 2131230887;
    public static final int dialog_quest = 2131230888;
    public static final int dialog_stop = 2131230890;
    public static final int dialog_success = 2131230891;
    public static final int dialog_win_bg = 2131230892;
    public static final int ico_back = 2131230929;
    public static final int icon_loading_logo = 2131230964;
    public static final int indicator_arrow = 2131230982;
    public static final int indicator_bg_bottom = 2131230983;
    public static final int indicator_bg_top = 2131230984;
    public static final int item_selector = 2131230985;
    public static final int loading2 = 2131230994;
    public static final int loading_0 = 2131230995;
    public static final int loading_1 = 2131230996;
    public static final int loading_2 = 2131230997;
    public static final int loading_3 = 2131230998;
    public static final int loading_4 = 2131230999;
    public static final int loading_5 = 2131231000;
    public static final int loading_6 = 2131231001;
    public static final int loading_7 = 2131231002;
    public static final int loading_bg = 2131231003;
    public static final int off = 2131231036;
    public static final int on = 2131231038;
    public static final int photo_camera_normal = 2131231042;
    public static final int photo_camera_pressed = 2131231043;
    public static final int photo_camera_selector = 2131231044;
    public static final int photo_cancel_normal = 2131231045;
    public static final int photo_cancel_pressed = 2131231046;
    public static final int photo_cancel_selector = 2131231047;
    public static final int photo_choose_bg = 2131231048;
    public static final int photo_gallery_normal = 2131231049;
    public static final int photo_gallery_pressed = 2131231050;
    public static final int photo_gallery_selector = 2131231051;
    public static final int progressbar_drawable = 2131231054;
    public static final int pulltorefresh_arrow = 2131231056;
    public static final int speak = 2131231139;
    public static final int trash = 2131231149;
    public static final int video_bm_bg = 2131231155;
    public static final int video_bm_btn0 = 2131231156;
    public static final int video_bm_btn1 = 2131231157;
    public static final int video_btn = 2131231158;
    public static final int voice_rcd_btn_nor = 2131231164;
    public static final int voice_rcd_btn_pressed = 2131231165;
    public static final int voice_rcd_hint = 2131231166;
    public static final int voice_rcd_hint_bg = 2131231167;
    public static final int xlistview_arrow = 2131231170;

    private drawable()
    {
    }
  }

  public static final class id
  {
    public static final int bntRecord = 2131296352;
    public static final int bottom = 2131296355;
    public static final int btnCancel = 2131296359;
    public static final int btnOk = 2131296360;
    public static final int btnVideo = 2131296363;
    public static final int common_title_RL = 2131296541;
    public static final int common_title_TV_center = 2131296542;
    public static final int common_title_TV_left = 2131296543;
    public static final int common_title_TV_right = 2131296544;
    public static final int dailgo_esc = 2131296557;
    public static final int dialog_btn_OpenCamera = 2131296568;
    public static final int dialog_btn_cancle = 2131296569;
    public static final int dialog_btn_photo = 2131296570;
    public static final int dialog_view = 2131296573;
    public static final int downdialog_progress = 2131296611;
    public static final int fl_inner = 2131296667;
    public static final int fullscreen = 2131296678;
    public static final int gridview = 2131296688;
    public static final int head_arrowImageView = 2131296699;
    public static final int head_contentLayout = 2131296700;
    public static final int head_lastUpdatedTextView = 2131296701;
    public static final int head_progressBar = 2131296702;
    public static final int head_tipsTextView = 2131296703;
    public static final int imageView1 = 2131296715;
    public static final int iv = 2131296795;
    public static final int lay_down = 2131296814;
    public static final int left = 2131296824;
    public static final int loading_bar = 2131296858;
    public static final int loading_text = 2131296860;
    public static final int m_surfaceview = 2131296870;
    public static final int margin = 2131296878;
    public static final int none = 2131296919;
    public static final int preview_view = 2131296955;
    public static final int progress = 2131296976;
    public static final int pull_out = 2131296992;
    public static final int pull_to_refresh_image = 2131296993;
    public static final int pull_to_refresh_progress = 2131296994;
    public static final int pull_to_refresh_sub_text = 2131296995;
    public static final int pull_to_refresh_text = 2131296996;
    public static final int rcChat_popup = 2131297008;
    public static final int right = 2131297074;
    public static final int scrollview = 2131297101;
    public static final int selected_view = 2131297116;
    public static final int show_sound = 2131297125;
    public static final int slidingmenumain = 2131297129;
    public static final int sound_file = 2131297134;
    public static final int status_view = 2131297146;
    public static final int timedown = 2131297181;
    public static final int top = 2131297197;
    public static final int tv = 2131297213;
    public static final int txtListMsg = 2131297376;
    public static final int txtMsg = 2131297377;
    public static final int txtTitle = 2131297378;
    public static final int used_bnt = 2131297390;
    public static final int viewfinder_view = 2131297400;
    public static final int voice_rcd_hint_rcding = 2131297408;
    public static final int volume = 2131297409;
    public static final int webview = 2131297412;
    public static final int xlistview_footer_content = 2131297417;
    public static final int xlistview_footer_hint_textview = 2131297418;
    public static final int xlistview_footer_progressbar = 2131297419;
    public static final int xlistview_header_arrow = 2131297420;
    public static final int xlistview_header_content = 2131297421;
    public static final int xlistview_header_hint_textview = 2131297422;
    public static final int xlistview_header_progressbar = 2131297423;
    public static final int xlistview_header_text = 2131297424;
    public static final int xlistview_header_time = 2131297425;

    private id()
    {
    }
  }

  public static final class layout
  {
    public static final int activity_media_record = 2131427389;
    public static final int capture = 2131427426;
    public static final int common_title = 2131427433;
    public static final int custom_sound = 2131427438;
    public static final int dailog_alert = 2131427439;
    public static final int dialog_loading = 2131427459;
    public static final int downdialog = 2131427464;
    public static final int dialog_update = 2131427463;
    public static final int image_text_buttton = 2131427512;
    public static final int layout_loading_dialog = 2131427580;
    public static final int photo_choose_dialog = 2131427632;
    public static final int pull_to_refresh_head = 2131427641;
    public static final int pull_to_refresh_header_horizontal = 2131427643;
    public static final int pull_to_refresh_header_vertical = 2131427644;
    public static final int rcd_hint_window = 2131427646;
    public static final int slidingmenumain = 2131427658;
    public static final int test_act = 2131427663;
    public static final int xlistview_footer = 2131427669;
    public static final int xlistview_header = 2131427670;

    private layout()
    {
    }
  }

  public static final class string
  {
    public static final int app_name = 2131755046;
    public static final int app_run_code_error = 2131755047;
    public static final int barcode_msg_fail = 2131755049;
    public static final int barcode_one_dimen_success = 2131755050;
    public static final int barcode_tow_dimen_success = 2131755051;
    public static final int cancel = 2131755061;
    public static final int confirm = 2131755074;
    public static final int dialog_alert = 2131755079;
    public static final int dialog_close = 2131755081;
    public static final int file_create_fail = 2131755105;
    public static final int frame_str_bf_dd = 2131755106;
    public static final int frame_str_bf_hh = 2131755107;
    public static final int frame_str_bf_mm = 2131755108;
    public static final int frame_str_bf_yt_day = 2131755109;
    public static final int frame_str_dd = 2131755110;
    public static final int frame_str_hh = 2131755111;
    public static final int frame_str_mm = 2131755112;
    public static final int frame_str_ss = 2131755113;
    public static final int frame_str_yt_day = 2131755114;
    public static final int from_gallery = 2131755115;
    public static final int http_exception_error = 2131755131;
    public static final int http_status_code_error = 2131755132;
    public static final int io_exception_error = 2131755139;
    public static final int load_ing = 2131755147;
    public static final int memo = 2131755158;
    public static final int msg_camera_framework_bug = 2131755160;
    public static final int msg_default_status = 2131755161;
    public static final int network_not_connected = 2131755164;
    public static final int pull_to_refresh_from_bottom_pull_label = 2131755180;
    public static final int pull_to_refresh_from_bottom_refreshing_label = 2131755181;
    public static final int pull_to_refresh_from_bottom_release_label = 2131755182;
    public static final int pull_to_refresh_pull_label = 2131755183;
    public static final int pull_to_refresh_refreshing_label = 2131755184;
    public static final int pull_to_refresh_release_label = 2131755185;
    public static final int pull_to_refresh_tap_label = 2131755186;
    public static final int pull_to_refresh_update = 2131755187;
    public static final int record_init_fail = 2131755223;
    public static final int record_play_fail = 2131755224;
    public static final int socket_exception_error = 2131755252;
    public static final int str_btn_cancel = 2131755281;
    public static final int str_btn_ok = 2131755283;
    public static final int xlistview_footer_hint_normal = 2131755330;
    public static final int xlistview_footer_hint_ready = 2131755331;
    public static final int xlistview_header_hint_loading = 2131755332;
    public static final int xlistview_header_hint_normal = 2131755333;
    public static final int xlistview_header_hint_ready = 2131755334;
    public static final int xlistview_header_last_time = 2131755335;
    public static final int xml_parser_failed = 2131755336;

    private string()
    {
    }
  }

  public static final class style
  {
    public static final int AppBaseTheme = 2131820552;
    public static final int AppTheme = 2131820553;
    public static final int Dialog = 2131820727;
    public static final int Dialog_No_Border = 2131820728;
    public static final int MyTextViewStyle = 2131820739;
    public static final int btnComStyle = 2131820987;
    public static final int common_title_IV_left = 2131820994;
    public static final int common_title_TV_center = 2131820995;
    public static final int common_title_TV_right = 2131820996;
    public static final int loading_dialog = 2131821013;
    public static final int loading_small = 2131821014;
    public static final int main_menu_animstyle = 2131821015;
    public static final int transparentFrameWindowStyle = 2131821046;

    private style()
    {
    }
  }

  public static final class styleable
  {
    public static final int PullToRefresh_adapterViewBackground = 0;
    public static final int PullToRefresh_headerBackground = 1;
    public static final int PullToRefresh_headerTextColor = 2;
    public static final int PullToRefresh_ptrAdapterViewBackground = 3;
    public static final int PullToRefresh_ptrAnimationStyle = 4;
    public static final int PullToRefresh_ptrDrawable = 5;
    public static final int PullToRefresh_ptrDrawableBottom = 6;
    public static final int PullToRefresh_ptrDrawableEnd = 7;
    public static final int PullToRefresh_ptrDrawableStart = 8;
    public static final int PullToRefresh_ptrDrawableTop = 9;
    public static final int PullToRefresh_ptrHeaderBackground = 10;
    public static final int PullToRefresh_ptrHeaderSubTextColor = 11;
    public static final int PullToRefresh_ptrHeaderTextAppearance = 12;
    public static final int PullToRefresh_ptrHeaderTextColor = 13;
    public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
    public static final int PullToRefresh_ptrMode = 15;
    public static final int PullToRefresh_ptrOverScroll = 16;
    public static final int PullToRefresh_ptrRefreshableViewBackground = 17;
    public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 18;
    public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 19;
    public static final int PullToRefresh_ptrShowIndicator = 20;
    public static final int PullToRefresh_ptrSubHeaderTextAppearance = 21;
    public static final int PullToRefresh_pullMode = 22;
    public static final int[] PullToRefresh = { 2130968610, 2130968850, 2130968852, 2130969059, 2130969060, 2130969061, 2130969062, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969074, 2130969075, 2130969076, 2130969077, 2130969078 };
    public static final int SlidingMenu_behindOffset = 0;
    public static final int SlidingMenu_behindScrollScale = 1;
    public static final int SlidingMenu_behindWidth = 2;
    public static final int SlidingMenu_fadeDegree = 3;
    public static final int SlidingMenu_fadeEnabled = 4;
    public static final int SlidingMenu_mode = 5;
    public static final int SlidingMenu_selectorDrawable = 6;
    public static final int SlidingMenu_selectorEnabled = 7;
    public static final int SlidingMenu_shadowDrawable = 8;
    public static final int SlidingMenu_shadowWidth = 9;
    public static final int SlidingMenu_touchModeAbove = 10;
    public static final int SlidingMenu_touchModeBehind = 11;
    public static final int SlidingMenu_viewAbove = 12;
    public static final int SlidingMenu_viewBehind = 13;
    public static final int[] SlidingMenu = { 2130968658, 2130968659, 2130968660, 2130968814, 2130968815, 2130969002, 2130969100, 2130969101, 2130969102, 2130969103, 2130969249, 2130969250, 2130969256, 2130969257 };
    public static final int SwipeLayout_drag_edge = 0;
    public static final int SwipeLayout_show_mode = 1;
    public static final int[] SwipeLayout = { 2130968789, 2130969112 };
    public static final int TitleViewAttrs_centerValue = 0;
    public static final int TitleViewAttrs_leftImageSrc = 1;
    public static final int TitleViewAttrs_rightImageSrc = 2;
    public static final int TitleViewAttrs_rightValue = 3;
    public static final int[] TitleViewAttrs = { 2130968694, 2130968939, 2130969087, 2130969088 };

    private styleable()
    {
    }
  }
}
