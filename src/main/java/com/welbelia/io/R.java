package com.welbelia.io;

public final class R {

    public static final class anim {
        public static int weather_refresh_rotate = 2130771993;

        private anim() {
        }
    }

    public static final class attr {
        public static int appWidgetInnerRadius = 2130903083;
        public static int appWidgetPadding = 2130903084;
        public static int appWidgetRadius = 2130903085;

        private attr() {
        }
    }

    public static final class color {
        public static int welbelia_color_primary = 2131034173;
        public static int welbelia_color_primary_dark = 2131034174;
        public static int gray_text_color = 2131034183;
        public static int green = 2131034184;
        public static int ic_launcher_background = 2131034187;
        public static int light_blue_200 = 2131034188;
        public static int light_blue_50 = 2131034189;
        public static int light_blue_600 = 2131034190;
        public static int light_blue_900 = 2131034191;
        public static int priority_high = 2131034214;
        public static int priority_low = 2131034215;
        public static int priority_medium = 2131034216;
        public static int red = 2131034217;
        public static int white = 2131034232;
        public static int widget_text_color = 2131034233;
        public static int without_priority = 2131034234;

        private color() {
        }
    }

    public static final class dimen {
        public static int widget_margin = 2131100537;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int app_widget_background = 2131165263;
        public static int app_widget_inner_view_background = 2131165264;
        public static int bg_buttons = 2131165265;
        public static int calendar_widget_preview = 2131165274;
        public static int clear_night = 2131165275;
        public static int cloudy = 2131165276;
        public static int currency_gold_price_preview = 2131165298;
        public static int ic_add = 2131165302;
        public static int ic_checkbox_high_priority = 2131165309;
        public static int ic_checkbox_low_priority = 2131165310;
        public static int ic_checkbox_medium_priority = 2131165311;
        public static int ic_checkbox_selected_high_priority = 2131165312;
        public static int ic_checkbox_selected_low_priority = 2131165313;
        public static int ic_checkbox_selected_medium_priority = 2131165314;
        public static int ic_checkbox_selected_without_priority = 2131165315;
        public static int ic_checkbox_without_priority = 2131165316;
        public static int ic_date = 2131165317;
        public static int ic_launcher_foreground = 2131165318;
        public static int ic_notification = 2131165319;
        public static int ic_refresh_24 = 2131165320;
        public static int ic_seek_bar_thumb = 2131165321;
        public static int ic_weather_interval = 2131165322;
        public static int mist = 2131165324;
        public static int monthly_calendar_preview = 2131165325;
        public static int partly_cloudy = 2131165339;
        public static int partly_cloudy_night = 2131165340;
        public static int rainy = 2131165341;
        public static int rainy_heavy = 2131165342;
        public static int snowy = 2131165343;
        public static int sunny = 2131165344;
        public static int thunder_storm = 2131165346;
        public static int todo_widget_preview = 2131165347;
        public static int weather_widget_preview = 2131165350;

        private drawable() {
        }
    }

    public static final class font {
        public static int estedad = 2131230720;
        public static int estedad_bold = 2131230721;
        public static int estedad_extra_bold = 2131230722;
        public static int estedad_light = 2131230723;
        public static int estedad_medium = 2131230724;
        public static int estedad_regular = 2131230725;

        private font() {
        }
    }

    public static final class id {
        public static int animationView = 2131296320;
        public static int bgLabel = 2131296325;
        public static int btnTryAgain = 2131296333;
        public static int btnTryAgainPrice = 2131296334;
        public static int flParentWeatherWidget = 2131296363;
        public static int flWeatherIntervalLarge = 2131296364;
        public static int flWeatherIntervalMedium = 2131296365;
        public static int flWeatherIntervalSmall = 2131296366;
        public static int hLineTitle = 2131296374;
        public static int ivAddTodo = 2131296386;
        public static int ivAppIcon = 2131296387;
        public static int ivCheckbox = 2131296388;
        public static int ivIcon = 2131296389;
        public static int ivIconDate = 2131296390;
        public static int ivIconLarge = 2131296391;
        public static int ivIconMedium = 2131296392;
        public static int ivIconSmall = 2131296393;
        public static int ivIntervalOfChanges = 2131296394;
        public static int ivRefresh = 2131296395;
        public static int ivSeekbarThumb = 2131296396;
        public static int ivTemperature = 2131296397;
        public static int listView = 2131296403;
        public static int listViewTodo = 2131296404;
        public static int llCalendarParent = 2131296406;
        public static int llDate = 2131296407;
        public static int llNoData = 2131296408;
        public static int llParent = 2131296409;
        public static int llParentWeather = 2131296410;
        public static int llTitleAndPrice = 2131296411;
        public static int llWeatherInterval = 2131296412;
        public static int llWeek1 = 2131296413;
        public static int llWeek2 = 2131296414;
        public static int llWeek3 = 2131296415;
        public static int llWeek4 = 2131296416;
        public static int llWeek5 = 2131296417;
        public static int llWeek6 = 2131296418;
        public static int llWeekDayTitles = 2131296419;
        public static int notification_body = 2131296428;
        public static int notification_extra = 2131296429;
        public static int notification_image = 2131296430;
        public static int notification_image_parent = 2131296431;
        public static int notification_title = 2131296434;
        public static int pbLoading = 2131296438;
        public static int rlNoInternet = 2131296448;
        public static int rlNoInternetPrice = 2131296449;
        public static int rlParent = 2131296450;
        public static int rlParentToDo = 2131296451;
        public static int squareWidgetView = 2131296476;
        public static int squareWidgetViewWeather = 2131296477;
        public static int tvCity = 2131296510;
        public static int tvDate = 2131296511;
        public static int tvDay = 2131296512;
        public static int tvDayInMonth = 2131296513;
        public static int tvFriday = 2131296514;
        public static int tvFridayWeek1 = 2131296515;
        public static int tvFridayWeek2 = 2131296516;
        public static int tvFridayWeek3 = 2131296517;
        public static int tvFridayWeek4 = 2131296518;
        public static int tvFridayWeek5 = 2131296519;
        public static int tvLabel = 2131296520;
        public static int tvMaxTemperature = 2131296521;
        public static int tvMinTemperature = 2131296522;
        public static int tvMonday = 2131296523;
        public static int tvMondayWeek1 = 2131296524;
        public static int tvMondayWeek2 = 2131296525;
        public static int tvMondayWeek3 = 2131296526;
        public static int tvMondayWeek4 = 2131296527;
        public static int tvMondayWeek5 = 2131296528;
        public static int tvMonth = 2131296529;
        public static int tvNoDataContent = 2131296530;
        public static int tvNoDataTitle = 2131296531;
        public static int tvNoInternet = 2131296532;
        public static int tvNoInternetPrice = 2131296533;
        public static int tvPrice = 2131296534;
        public static int tvPriceChanges = 2131296535;
        public static int tvSaturday = 2131296536;
        public static int tvSaturdayWeek1 = 2131296537;
        public static int tvSaturdayWeek2 = 2131296538;
        public static int tvSaturdayWeek3 = 2131296539;
        public static int tvSaturdayWeek4 = 2131296540;
        public static int tvSaturdayWeek5 = 2131296541;
        public static int tvSaturdayWeek6 = 2131296542;
        public static int tvSlogan = 2131296543;
        public static int tvSunday = 2131296544;
        public static int tvSundayWeek1 = 2131296545;
        public static int tvSundayWeek2 = 2131296546;
        public static int tvSundayWeek3 = 2131296547;
        public static int tvSundayWeek4 = 2131296548;
        public static int tvSundayWeek5 = 2131296549;
        public static int tvSundayWeek6 = 2131296550;
        public static int tvThursday = 2131296551;
        public static int tvThursdayWeek1 = 2131296552;
        public static int tvThursdayWeek2 = 2131296553;
        public static int tvThursdayWeek3 = 2131296554;
        public static int tvThursdayWeek4 = 2131296555;
        public static int tvThursdayWeek5 = 2131296556;
        public static int tvTitle = 2131296557;
        public static int tvTitleWidgetTodo = 2131296558;
        public static int tvTryAgain = 2131296559;
        public static int tvTryAgainPrice = 2131296560;
        public static int tvTuesday = 2131296561;
        public static int tvTuesdayWeek1 = 2131296562;
        public static int tvTuesdayWeek2 = 2131296563;
        public static int tvTuesdayWeek3 = 2131296564;
        public static int tvTuesdayWeek4 = 2131296565;
        public static int tvTuesdayWeek5 = 2131296566;
        public static int tvWednesday = 2131296567;
        public static int tvWednesdayWeek1 = 2131296568;
        public static int tvWednesdayWeek2 = 2131296569;
        public static int tvWednesdayWeek3 = 2131296570;
        public static int tvWednesdayWeek4 = 2131296571;
        public static int tvWednesdayWeek5 = 2131296572;
        public static int tvWeekDay = 2131296573;
        public static int viewFlipper = 2131296578;
        public static int viewParentSize = 2131296579;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131492892;
        public static int activity_splash_screen = 2131492893;
        public static int calendar_widget = 2131492897;
        public static int currency_and_gold_price_widget = 2131492898;
        public static int custom_notification = 2131492900;
        public static int item_currency_gold_price_widget = 2131492905;
        public static int item_todo_widget = 2131492906;
        public static int layout_weather_interval = 2131492907;
        public static int monthly_calendar_widget = 2131492908;
        public static int todo_list_widget = 2131492924;
        public static int weather_widget = 2131492925;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_round = 2131558401;

        private mipmap() {
        }
    }

    public static final class string {
        public static int add_widget = 2131689499;
        public static int app_name = 2131689501;
        public static int appwidget_text = 2131689502;
        public static int custom_url_scheme = 2131689529;
        public static int welbelia_currency_and_gold_price_widget = 2131689530;
        public static int welbelia_daily_calendar_widget = 2131689531;
        public static int welbelia_monthly_calendar_widget = 2131689532;
        public static int welbelia_todo_widget = 2131689533;
        public static int welbelia_weather_widget = 2131689534;
        public static int default_notification_channel_id = 2131689535;
        public static int default_weather_location_en = 2131689536;
        public static int default_weather_location_fa = 2131689537;
        public static int default_web_client_id = 2131689538;
        public static int flavor_name = 2131689543;
        public static int fridaySign = 2131689544;
        public static int gcm_defaultSenderId = 2131689545;
        public static int google_api_key = 2131689546;
        public static int google_app_id = 2131689547;
        public static int google_crash_reporting_api_key = 2131689548;
        public static int google_storage_bucket = 2131689549;
        public static int ic_app_icon = 2131689550;
        public static int metrix_api_key = 2131689551;
        public static int metrix_app_id = 2131689552;
        public static int mondaySign = 2131689553;
        public static int noInternetMessageWeather = 2131689555;
        public static int package_name = 2131689557;
        public static int project_id = 2131689558;
        public static int saturdaySign = 2131689559;
        public static int serverErrorConnection = 2131689561;
        public static int server_client_id = 2131689562;
        public static int sundaySign = 2131689564;
        public static int thursdaySign = 2131689565;
        public static int title_activity_main = 2131689566;
        public static int today = 2131689567;
        public static int todoWidgetNoDataContent = 2131689568;
        public static int todoWidgetNoDataTitle = 2131689569;
        public static int todoWidgetTitle = 2131689570;
        public static int toman = 2131689571;
        public static int toman_t = 2131689572;
        public static int trayAgain = 2131689573;
        public static int tuesdaySign = 2131689574;
        public static int wednesdaySign = 2131689575;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2131755013;
        public static int AppTheme_AppWidgetContainer = 2131755014;
        public static int AppTheme_AppWidgetContainerParent = 2131755015;
        public static int AppTheme_LottieSplashScreen = 2131755016;
        public static int AppTheme_NoActionBar = 2131755017;
        public static int Widget_Android_AppWidget_Container = 2131755298;
        public static int Widget_Android_AppWidget_InnerView = 2131755299;

        private style() {
        }
    }

    public static final class styleable {
        public static int AppWidgetAttrs_appWidgetInnerRadius;
        public static int AppWidgetAttrs_appWidgetPadding = 1;
        public static int AppWidgetAttrs_appWidgetRadius = 2;
        public static int[] AppWidgetAttrs = {2130903083, 2130903084, 2130903085};

        private styleable() {
        }
    }

    public static final class xml {
        public static int calendar_widget_info = 2131886080;
        public static int config = 2131886081;
        public static int currency_and_gold_price_widget_info = 2131886082;
        public static int file_paths = 2131886083;
        public static int monthly_calendar_widget_info = 2131886086;
        public static int to_do_list_widget_info = 2131886087;
        public static int weather_widget_info = 2131886088;

        private xml() {
        }
    }

    private R() {
    }
}
