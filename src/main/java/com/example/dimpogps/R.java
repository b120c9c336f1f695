package com.example.dimpogps;

public final class R {

    public static final class color {
        public static final int black = 2131034145;
        public static final int dimpo_accent = 2131034217;
        public static final int dimpo_bg = 2131034218;
        public static final int dimpo_bg_bottom = 2131034219;
        public static final int dimpo_bg_mid = 2131034220;
        public static final int dimpo_bg_top = 2131034221;
        public static final int dimpo_button_center = 2131034222;
        public static final int dimpo_button_dark = 2131034223;
        public static final int dimpo_button_end = 2131034224;
        public static final int dimpo_button_start = 2131034225;
        public static final int dimpo_chip = 2131034226;
        public static final int dimpo_danger = 2131034227;
        public static final int dimpo_icon_center = 2131034228;
        public static final int dimpo_icon_end = 2131034229;
        public static final int dimpo_icon_start = 2131034230;
        public static final int dimpo_outline = 2131034231;
        public static final int dimpo_panel_alt_center = 2131034232;
        public static final int dimpo_panel_alt_end = 2131034233;
        public static final int dimpo_panel_alt_start = 2131034234;
        public static final int dimpo_panel_center = 2131034235;
        public static final int dimpo_panel_end = 2131034236;
        public static final int dimpo_panel_start = 2131034237;
        public static final int dimpo_primary = 2131034238;
        public static final int dimpo_primary_dark = 2131034239;
        public static final int dimpo_secondary_center = 2131034240;
        public static final int dimpo_secondary_end = 2131034241;
        public static final int dimpo_secondary_start = 2131034242;
        public static final int dimpo_surface = 2131034243;
        public static final int dimpo_surface_alt = 2131034244;
        public static final int dimpo_text = 2131034245;
        public static final int dimpo_text_muted = 2131034246;
        public static final int fleet_blue = 2131034249;
        public static final int fleet_green = 2131034250;
        public static final int fleet_line = 2131034251;
        public static final int fleet_orange = 2131034252;
        public static final int fleet_panel = 2131034253;
        public static final int fleet_panel_alt = 2131034254;
        public static final int fleet_red = 2131034255;
        public static final int ic_dimpo_background = 2131034260;
        public static final int purple_200 = 2131034932;
        public static final int purple_500 = 2131034933;
        public static final int purple_700 = 2131034934;
        public static final int teal_200 = 2131034951;
        public static final int teal_700 = 2131034952;
        public static final int white = 2131034956;

        private color() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131100389;
        public static final int activity_vertical_margin = 2131100390;
        public static final int fab_margin = 2131100456;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int altimeter_frame_overlay = 2131165304;
        public static final int altimeter_winter_dial = 2131165305;
        public static final int altimeter_winter_long_needle = 2131165306;
        public static final int altimeter_winter_small_needle = 2131165307;
        public static final int baseline_account_circle_24 = 2131165310;
        public static final int baseline_settings_24 = 2131165311;
        public static final int bg_altimeter_dial = 2131165312;
        public static final int bg_altimeter_dial_backdrop = 2131165313;
        public static final int bg_altimeter_legacy_mask = 2131165314;
        public static final int bg_altimeter_window = 2131165315;
        public static final int bg_clock_flip_digit = 2131165316;
        public static final int bg_compass_dial = 2131165317;
        public static final int bg_fleet_bottom_bar = 2131165318;
        public static final int bg_fleet_chip_green = 2131165319;
        public static final int bg_fleet_chip_orange = 2131165320;
        public static final int bg_fleet_panel = 2131165321;
        public static final int bg_fleet_panel_alt = 2131165322;
        public static final int bg_gauge_center_cap = 2131165323;
        public static final int bg_glass_icon_circle = 2131165324;
        public static final int bg_icon_button = 2131165325;
        public static final int bg_main_gradient = 2131165326;
        public static final int bg_metric_chip = 2131165327;
        public static final int bg_odometer_flip_digit = 2131165328;
        public static final int bg_primary_button = 2131165329;
        public static final int bg_profile_dialog_action_primary = 2131165330;
        public static final int bg_profile_dialog_action_secondary = 2131165331;
        public static final int bg_profile_dialog_button = 2131165332;
        public static final int bg_profile_dialog_input = 2131165333;
        public static final int bg_profile_dialog_window = 2131165334;
        public static final int bg_progress_bar = 2131165335;
        public static final int bg_secondary_button = 2131165336;
        public static final int bg_sos_button = 2131165337;
        public static final int bg_speed_compass_dial = 2131165338;
        public static final int bg_surface_card = 2131165339;
        public static final int bg_surface_card_alt = 2131165340;
        public static final int compass_ussr_dial = 2131165368;
        public static final int compass_ussr_needle = 2131165369;
        public static final int edit_text_bg = 2131165375;
        public static final int fb = 2131165377;
        public static final int google = 2131165378;
        public static final int ic_altimeter_green_hand = 2131165381;
        public static final int ic_altimeter_long_needle = 2131165382;
        public static final int ic_altimeter_short_needle = 2131165383;
        public static final int ic_altimeter_tiny_needle = 2131165384;
        public static final int ic_altimeter_yellow_hand = 2131165385;
        public static final int ic_apple_logo = 2131165386;
        public static final int ic_baseline_info_24 = 2131165389;
        public static final int ic_baseline_person_outline_24 = 2131165390;
        public static final int ic_battery = 2131165391;
        public static final int ic_camera = 2131165398;
        public static final int ic_devices = 2131165401;
        public static final int ic_heading_arrow = 2131165402;
        public static final int ic_heading_arrow_classic = 2131165403;
        public static final int ic_info = 2131165404;
        public static final int ic_launcher_background = 2131165406;
        public static final int ic_launcher_foreground = 2131165407;
        public static final int ic_points_target = 2131165415;
        public static final int ic_satellite_signal = 2131165416;
        public static final int ic_satellite_tile = 2131165417;
        public static final int ic_satellite_tile_white = 2131165418;
        public static final int ic_share = 2131165420;
        public static final int ic_speed_compass_needle = 2131165421;
        public static final int ic_status_clipboard = 2131165422;
        public static final int speedometer_dial_realistic = 2131165500;
        public static final int speedometer_needle_real = 2131165501;
        public static final int timer_play_outline__1_ = 2131165503;
        public static final int twitter = 2131165506;
        public static final int update_dialog_background = 2131165507;
        public static final int update_icon_background = 2131165508;
        public static final int update_primary_button = 2131165509;
        public static final int update_progress_track = 2131165510;
        public static final int update_secondary_button = 2131165511;
        public static final int v966_02 = 2131165512;

        private drawable() {
        }
    }

    public static final class id {
        public static final int First2Fragment = 2131230725;
        public static final int FirstFragment = 2131230726;
        public static final int Second2Fragment = 2131230734;
        public static final int SecondFragment = 2131230735;
        public static final int actionRow = 2131230775;
        public static final int actionRowGuide = 2131230776;
        public static final int action_First2Fragment_to_Second2Fragment = 2131230778;
        public static final int action_FirstFragment_to_SecondFragment = 2131230779;
        public static final int action_Second2Fragment_to_First2Fragment = 2131230780;
        public static final int action_SecondFragment_to_FirstFragment = 2131230781;
        public static final int altimeterCenterCap = 2131230809;
        public static final int altimeterContainer = 2131230810;
        public static final int altimeterDial = 2131230811;
        public static final int altimeterDialBackdrop = 2131230812;
        public static final int altimeterDigit1 = 2131230813;
        public static final int altimeterDigit2 = 2131230814;
        public static final int altimeterDigit3 = 2131230815;
        public static final int altimeterDigit4 = 2131230816;
        public static final int altimeterDigit5 = 2131230817;
        public static final int altimeterDigitFrame1 = 2131230818;
        public static final int altimeterDigitFrame2 = 2131230819;
        public static final int altimeterDigitFrame3 = 2131230820;
        public static final int altimeterDigitFrame4 = 2131230821;
        public static final int altimeterDigitFrame5 = 2131230822;
        public static final int altimeterFrameOverlay = 2131230823;
        public static final int altimeterLabel = 2131230824;
        public static final int altimeterLegacyWindowMask = 2131230825;
        public static final int altimeterLongNeedle = 2131230826;
        public static final int altimeterShortNeedle = 2131230827;
        public static final int altimeterTickerRow = 2131230828;
        public static final int altimeterTinyNeedle = 2131230829;
        public static final int altimeterValue = 2131230830;
        public static final int appleButton = 2131230838;
        public static final int authCard = 2131230842;
        public static final int btnLocationSettings = 2131230865;
        public static final int btnShare = 2131230866;
        public static final int btnSos = 2131230867;
        public static final int button2 = 2131230868;
        public static final int button3 = 2131230869;
        public static final int buttonBack = 2131230870;
        public static final int buttonLogout = 2131230871;
        public static final int buttonRefresh = 2131230873;
        public static final int buttonTabAction = 2131230874;
        public static final int clockCard = 2131230894;
        public static final int clockContent = 2131230895;
        public static final int clockDigit1 = 2131230896;
        public static final int clockDigit2 = 2131230897;
        public static final int clockDigit3 = 2131230898;
        public static final int clockDigit4 = 2131230899;
        public static final int clockDigit5 = 2131230900;
        public static final int clockDigit6 = 2131230901;
        public static final int clockGroupHours = 2131230902;
        public static final int clockGroupMinutes = 2131230903;
        public static final int clockGroupSeconds = 2131230904;
        public static final int clockLabelHours = 2131230905;
        public static final int clockLabelMinutes = 2131230906;
        public static final int clockLabelSeconds = 2131230907;
        public static final int clockSep1 = 2131230908;
        public static final int clockSep2 = 2131230909;
        public static final int compassDial = 2131230913;
        public static final int confirmPassword = 2131230915;
        public static final int confirmPasswordContainer = 2131230916;
        public static final int contentColumn = 2131230921;
        public static final int contentContainer = 2131230922;
        public static final int directionTile = 2131230950;
        public static final int email = 2131230974;
        public static final int emailContainer = 2131230975;
        public static final int footerCard = 2131231003;
        public static final int fullName = 2131231007;
        public static final int fullNameContainer = 2131231008;
        public static final int googleButton = 2131231018;
        public static final int groupFilter = 2131231021;
        public static final int headerCard = 2131231025;
        public static final int headerWrap = 2131231026;
        public static final int headingArrow = 2131231028;
        public static final int headingArrowClassic = 2131231029;
        public static final int icon_device = 2131231038;
        public static final int icon_force_zero_speed = 2131231039;
        public static final int icon_palette = 2131231043;
        public static final int icon_photo_send = 2131231044;
        public static final int icon_point_send = 2131231045;
        public static final int icon_settings = 2131231046;
        public static final int icon_timer = 2131231047;
        public static final int icon_track_color = 2131231048;
        public static final int icon_version = 2131231049;
        public static final int id_dev = 2131231050;
        public static final int imageButton = 2131231055;
        public static final int leftColumn = 2131231069;
        public static final int loading = 2131231078;
        public static final int login_link = 2131231080;
        public static final int loginbtn = 2131231081;
        public static final int mapWebView = 2131231084;
        public static final int miniMapWebView = 2131231113;
        public static final int nav_graph = 2131231146;
        public static final int nav_graph2 = 2131231147;
        public static final int password = 2131231194;
        public static final int photo_progress_bar = 2131231200;
        public static final int photo_progress_text = 2131231201;
        public static final int pointsTile = 2131231203;
        public static final int profileCard = 2131231207;
        public static final int profileDevicesSummary = 2131231208;
        public static final int profileEmail = 2131231209;
        public static final int profileGroupsSummary = 2131231210;
        public static final int profileLinksSummary = 2131231211;
        public static final int profileLogin = 2131231212;
        public static final int profileName = 2131231213;
        public static final int profilePolygonsSummary = 2131231214;
        public static final int profileRegistration = 2131231215;
        public static final int profileTabs = 2131231216;
        public static final int profileTelegram = 2131231217;
        public static final int realisticSpeedometerContainer = 2131231222;
        public static final int realisticSpeedometerDial = 2131231223;
        public static final int realisticSpeedometerNeedle = 2131231224;
        public static final int registerBtn = 2131231227;
        public static final int rightContentRow = 2131231231;
        public static final int satellitesTile = 2131231238;
        public static final int satellitesTitle = 2131231239;
        public static final int screenSubtitle = 2131231245;
        public static final int screenTitle = 2131231246;
        public static final int send_sec = 2131231267;
        public static final int separator1 = 2131231268;
        public static final int separator_after_location = 2131231269;
        public static final int separator_after_sos = 2131231270;
        public static final int separator_palette = 2131231271;
        public static final int separator_sos = 2131231272;
        public static final int separator_track_color = 2131231273;
        public static final int settingsCard = 2131231274;
        public static final int socialRow = 2131231294;
        public static final int sos_custom_text = 2131231295;
        public static final int sos_emails = 2131231296;
        public static final int sos_hold_seconds = 2131231297;
        public static final int sos_phones = 2131231298;
        public static final int sos_route_hours = 2131231299;
        public static final int sos_telegram_ids = 2131231300;
        public static final int speedCard = 2131231304;
        public static final int speedCompassContainer = 2131231305;
        public static final int speedCompassDial = 2131231306;
        public static final int speedCompassEast = 2131231307;
        public static final int speedCompassHeading = 2131231308;
        public static final int speedCompassNeedle = 2131231309;
        public static final int speedCompassNorth = 2131231310;
        public static final int speedCompassSouth = 2131231311;
        public static final int speedCompassWest = 2131231312;
        public static final int speedInstrumentStage = 2131231313;
        public static final int speedometerOdoDigit1 = 2131231314;
        public static final int speedometerOdoDigit2 = 2131231315;
        public static final int speedometerOdoDigit3 = 2131231316;
        public static final int speedometerOdoDigit4 = 2131231317;
        public static final int speedometerOdoDigit5 = 2131231318;
        public static final int speedometerOdoDigit6 = 2131231319;
        public static final int speedometerOdoFrame1 = 2131231320;
        public static final int speedometerOdoFrame2 = 2131231321;
        public static final int speedometerOdoFrame3 = 2131231322;
        public static final int speedometerOdoFrame4 = 2131231323;
        public static final int speedometerOdoFrame5 = 2131231324;
        public static final int speedometerOdoFrame6 = 2131231325;
        public static final int speedometerOdometerRow = 2131231326;
        public static final int speedometerSpeedDigit1 = 2131231327;
        public static final int speedometerSpeedDigit2 = 2131231328;
        public static final int speedometerSpeedDigit3 = 2131231329;
        public static final int speedometerSpeedFrame1 = 2131231330;
        public static final int speedometerSpeedFrame2 = 2131231331;
        public static final int speedometerSpeedFrame3 = 2131231332;
        public static final int speedometerSpeedTickerRow = 2131231333;
        public static final int speedometerTripOdoDigit1 = 2131231334;
        public static final int speedometerTripOdoDigit2 = 2131231335;
        public static final int speedometerTripOdoDigit3 = 2131231336;
        public static final int speedometerTripOdoDigit4 = 2131231337;
        public static final int speedometerTripOdoFrame1 = 2131231338;
        public static final int speedometerTripOdoFrame2 = 2131231339;
        public static final int speedometerTripOdoFrame3 = 2131231340;
        public static final int speedometerTripOdoFrame4 = 2131231341;
        public static final int speedometerTripOdometerRow = 2131231342;
        public static final int speedometerview = 2131231343;
        public static final int status = 2131231361;
        public static final int statusDirectionRow = 2131231362;
        public static final int statusTextColumn = 2131231363;
        public static final int statusTile = 2131231364;
        public static final int statusTitle = 2131231365;
        public static final int status_photo = 2131231366;
        public static final int switchModeAction = 2131231372;
        public static final int switchModeText = 2131231373;
        public static final int switch_classic_palette = 2131231375;
        public static final int switch_force_send_zero_speed = 2131231376;
        public static final int switch_location_gps = 2131231377;
        public static final int switch_location_network = 2131231378;
        public static final int switch_photo_send = 2131231379;
        public static final int switch_point_send = 2131231380;
        public static final int switch_sos_audio = 2131231381;
        public static final int tabHeaderRow = 2131231382;
        public static final int tabSubtitle = 2131231384;
        public static final int tabTitle = 2131231385;
        public static final int textView = 2131231406;
        public static final int textView2 = 2131231407;
        public static final int textView3 = 2131231408;
        public static final int textView5 = 2131231409;
        public static final int textView8 = 2131231410;
        public static final int text_clock = 2131231411;
        public static final int text_file = 2131231412;
        public static final int text_file1 = 2131231413;
        public static final int text_file2 = 2131231414;
        public static final int text_force_zero_speed = 2131231415;
        public static final int text_force_zero_speed_desc = 2131231416;
        public static final int text_location_title = 2131231420;
        public static final int text_palette = 2131231421;
        public static final int text_palette_desc = 2131231422;
        public static final int text_photo_send = 2131231423;
        public static final int text_photo_send_desc = 2131231424;
        public static final int text_point_send = 2131231425;
        public static final int text_point_send_desc = 2131231426;
        public static final int text_satellites = 2131231427;
        public static final int text_sos_activation_hint = 2131231428;
        public static final int text_sos_title = 2131231429;
        public static final int text_track_color = 2131231430;
        public static final int text_track_color_desc = 2131231431;
        public static final int topBar = 2131231444;
        public static final int topTilesRow = 2131231446;
        public static final int track_color_spinner = 2131231448;
        public static final int updateInstallButton = 2131231464;
        public static final int updateLaterButton = 2131231465;
        public static final int updateProgressBar = 2131231466;
        public static final int updateProgressPercent = 2131231467;
        public static final int updateProgressSize = 2131231468;
        public static final int updateProgressStatus = 2131231469;
        public static final int updateVersion = 2131231470;
        public static final int username = 2131231472;
        public static final int version = 2131231473;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_login = 2131427356;
        public static final int activity_main = 2131427357;
        public static final int activity_map = 2131427358;
        public static final int activity_profile = 2131427359;
        public static final int activity_registration = 2131427360;
        public static final int activity_setting = 2131427361;
        public static final int dialog_update_available = 2131427380;
        public static final int dialog_update_progress = 2131427381;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int ic_dimpo = 2131558400;
        public static final int ic_dimpo_foreground = 2131558401;
        public static final int ic_dimpo_round = 2131558402;
        public static final int ic_launcher = 2131558403;
        public static final int ic_launcher_foreground = 2131558404;
        public static final int ic_launcher_round = 2131558405;

        private mipmap() {
        }
    }

    public static final class navigation {
        public static final int nav_graph = 2131623936;
        public static final int nav_graph2 = 2131623937;

        private navigation() {
        }
    }

    public static final class string {
        public static final int action_sign_in = 2131755035;
        public static final int action_sign_in_short = 2131755036;
        public static final int app_name = 2131755038;
        public static final int channel_status_label = 2131755054;
        public static final int channel_waiting_label = 2131755055;
        public static final int clock_label_hours = 2131755060;
        public static final int clock_label_minutes = 2131755061;
        public static final int clock_label_seconds = 2131755062;
        public static final int clock_placeholder = 2131755063;
        public static final int course_label = 2131755084;
        public static final int east_short = 2131755085;
        public static final int first_fragment_label = 2131755097;
        public static final int hello_first_fragment = 2131755098;
        public static final int hello_second_fragment = 2131755099;
        public static final int invalid_password = 2131755102;
        public static final int invalid_username = 2131755103;
        public static final int login_failed = 2131755105;
        public static final int next = 2131755206;
        public static final int north_short = 2131755207;
        public static final int odometer_current_label = 2131755209;
        public static final int odometer_label = 2131755210;
        public static final int odometer_total_label = 2131755211;
        public static final int photo_description = 2131755217;
        public static final int photo_status_idle = 2131755218;
        public static final int points_label = 2131755219;
        public static final int previous = 2131755221;
        public static final int prompt_email = 2131755222;
        public static final int prompt_password = 2131755223;
        public static final int queue_label = 2131755224;
        public static final int satellites_label = 2131755225;
        public static final int second_fragment_label = 2131755230;
        public static final int settings_button = 2131755231;
        public static final int share_description = 2131755232;
        public static final int south_short = 2131755235;
        public static final int status_label = 2131755237;
        public static final int stop_button = 2131755238;
        public static final int title_activity_log = 2131755240;
        public static final int title_activity_login = 2131755241;
        public static final int welcome = 2131755245;
        public static final int west_short = 2131755246;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_DimpoGps = 2131821133;
        public static final int Theme_DimpoGps_AppBarOverlay = 2131821134;
        public static final int Theme_DimpoGps_NoActionBar = 2131821135;
        public static final int Theme_DimpoGps_PopupOverlay = 2131821136;

        private style() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 2131951616;
        public static final int data_extraction_rules = 2131951617;
        public static final int network_security_config = 2131951619;
        public static final int paths = 2131951620;

        private xml() {
        }
    }

    private R() {
    }
}
