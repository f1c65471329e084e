package com.ralterel.pfeoplayer;

public final class R {
    private R() {}

    public static final class anim {
        public static final int slide_in_left = 2130968620;
        public static final int slide_in_right = 2130968621;
        public static final int slide_out_left = 2130968622;
        public static final int slide_out_right = 2130968623;
        private anim() {}
    }

    public static final class color {
        public static final int akzent = 2131099675;
        public static final int edittext_rahmen = 2131099738;
        public static final int farbe_01 = 2131099749;
        public static final int farbe_02 = 2131099750;
        public static final int farbe_02_40 = 2131099751;
        public static final int grau = 2131099754;
        public static final int hellgrau = 2131099755;
        public static final int pfeo_background = 2131100415;
        public static final int pfeo_toolbar_background = 2131100416;
        public static final int rot = 2131100427;
        public static final int schwarz = 2131100428;
        public static final int teal_200 = 2131100439;
        public static final int teal_700 = 2131100440;
        public static final int weiss = 2131100443;
        private color() {}
    }

    public static final class drawable {
        public static final int abmelden = 2131230840;
        public static final int abmelden_weiss = 2131230841;
        public static final int aktualisieren = 2131230842;
        public static final int aktualisieren_weiss = 2131230843;
        public static final int android = 2131230844;
        public static final int android_weiss = 2131230845;
        public static final int bild = 2131230848;
        public static final int bildschirm = 2131230849;
        public static final int button_co_ra_12dp = 2131230858;
        public static final int edit_text_pfeo = 2131230864;
        public static final int einstellungen = 2131230865;
        public static final int ic_launcher_background = 2131230955;
        public static final int ic_launcher_foreground = 2131230956;
        public static final int logo_pfeo_player = 2131230966;
        public static final int logo_pfeo_weiss = 2131230967;
        public static final int logout = 2131230968;
        public static final int menu = 2131230990;
        public static final int pfeo_logo = 2131231042;
        public static final int play = 2131231043;
        public static final int play_weiss = 2131231044;
        public static final int playlist = 2131231045;
        public static final int standort = 2131231046;
        public static final int uhr = 2131231050;
        public static final int uhr_kontur = 2131231051;
        public static final int video = 2131231052;
        public static final int web = 2131231053;
        public static final int wifi = 2131231054;
        public static final int wifi_aus = 2131231055;
        public static final int wifi_aus_fill = 2131231056;
        public static final int zyklus = 2131231057;
        private drawable() {}
    }

    public static final class font {
        public static final int mulish = 2131296256;
        public static final int mulish_bold = 2131296257;
        public static final int mulish_regular = 2131296258;
        public static final int roboto_bold = 2131296259;
        public static final int roboto_light = 2131296260;
        public static final int roboto_regular = 2131296262;
        private font() {}
    }

    public static final class id {
        public static final int btnPlaylistAktualisieren = 2131361891;
        public static final int btnStartePlayer = 2131361892;
        public static final int btnVerknuepfungpruefen = 2131361893;
        public static final int card_view = 2131361899;
        public static final int constraintLayout_bild = 2131361922;
        public static final int constraintLayout_intern = 2131361923;
        public static final int constraintLayout_ladeschirm = 2131361924;
        public static final int constraintLayout_pfeo = 2131361925;
        public static final int constraintLayout_token = 2131361926;
        public static final int constraintLayout_video = 2131361927;
        public static final int constraintLayout_web = 2131361928;
        public static final int guideline2 = 2131362066;
        public static final int imageView2 = 2131362080;
        public static final int intern_spalte_bezeichnung = 2131362085;
        public static final int intern_spalte_datum = 2131362086;
        public static final int intern_spalte_dauer = 2131362087;
        public static final int intern_spalte_typ = 2131362088;
        public static final int intern_spalte_uhrzeit = 2131362089;
        public static final int intern_spalte_wochentage = 2131362090;
        public static final int item_bezeichnung = 2131362095;
        public static final int item_datum = 2131362096;
        public static final int item_dauer = 2131362097;
        public static final int item_typ = 2131362099;
        public static final int item_uhrzeit = 2131362100;
        public static final int item_wochentage = 2131362101;
        public static final int ivBildActivity = 2131362102;
        public static final int ivBildschirmIcon = 2131362103;
        public static final int ivPfeoLogo = 2131362104;
        public static final int ivPlaylistIcon = 2131362105;
        public static final int ivStandortIcon = 2131362106;
        public static final int ivZyklenIcon = 2131362107;
        public static final int linearLayout = 2131362118;
        public static final int offline_image = 2131362202;
        public static final int offline_text = 2131362203;
        public static final int playerView = 2131362236;
        public static final int progressBar = 2131362241;
        public static final int rVPlaylistInhalt = 2131362244;
        public static final int tablePlaylist = 2131362321;
        public static final int textView = 2131362342;
        public static final int toolbar = 2131362358;
        public static final int toolbar_item_abmelden = 2131362359;
        public static final int toolbar_item_wlan = 2131362360;
        public static final int toolbar_item_wlan_aus = 2131362361;
        public static final int toolbar_title = 2131362362;
        public static final int toolbar_title_PFEO = 2131362363;
        public static final int toolbar_title_player = 2131362364;
        public static final int tvBetreiberFirmenname = 2131362379;
        public static final int tvBetreiberFrimennameLabel = 2131362380;
        public static final int tvBildschirm = 2131362381;
        public static final int tvBildschirmLabel = 2131362382;
        public static final int tvInfo = 2131362383;
        public static final int tvLetzteAktualisierung = 2131362384;
        public static final int tvLetzteAktualisierungLabel = 2131362385;
        public static final int tvLogin = 2131362386;
        public static final int tvPfeoInfo = 2131362387;
        public static final int tvPlaylist = 2131362388;
        public static final int tvPlaylistLabel = 2131362389;
        public static final int tvStandort = 2131362390;
        public static final int tvStandorteLabel = 2131362391;
        public static final int tvTitelToken = 2131362392;
        public static final int tvToken = 2131362393;
        public static final int tvUhrzeitAktuell = 2131362394;
        public static final int tvVerknuepfenInfo = 2131362395;
        public static final int tvVersion = 2131362396;
        public static final int tvZyklen = 2131362397;
        public static final int vvLadeSchirm = 2131362413;
        public static final int webViewPlayer = 2131362414;
        private id() {}
    }

    public static final class layout {
        public static final int activity_bild = 2131558428;
        public static final int activity_intern = 2131558429;
        public static final int activity_lade_schirm = 2131558430;
        public static final int activity_loading = 2131558431;
        public static final int activity_pfeo = 2131558432;
        public static final int activity_screensaver = 2131558433;
        public static final int activity_token = 2131558434;
        public static final int activity_video = 2131558435;
        public static final int activity_web = 2131558436;
        public static final int item_layout = 2131558466;
        public static final int spinner_standort = 2131558536;
        public static final int toolbar = 2131558538;
        private layout() {}
    }

    public static final class menu {
        public static final int toolbar_einstellungen = 2131689472;
        public static final int toolbar_intern = 2131689473;
        private menu() {}
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131755008;
        public static final int ic_launcher_round = 2131755009;
        public static final int pfeo = 2131755010;
        public static final int pfeo_foreground = 2131755011;
        public static final int pfeo_round = 2131755012;
        public static final int pfeo_toolbar = 2131755013;
        public static final int pfeo_toolbar_foreground = 2131755014;
        public static final int pfeo_toolbar_round = 2131755015;
        private mipmap() {}
    }

    public static final class raw {
        public static final int logo = 2131886080;
        public static final int logo_hf = 2131886081;
        public static final int poster_ls_bildschirm_freigeben = 2131886082;
        public static final int poster_ps_bildschirm_freigeben = 2131886083;
        private raw() {}
    }

    public static final class string {
        public static final int Info_musterplaylist = 2131951616;
        public static final int abmelden = 2131951644;
        public static final int abort = 2131951645;
        public static final int aktiv = 2131951646;
        public static final int anzeigedauer = 2131951648;
        public static final int app_name = 2131951649;
        public static final int bezeichnung = 2131951651;
        public static final int bildschirm = 2131951652;
        public static final int bis = 2131951653;
        public static final int datum = 2131951672;
        public static final int drehen = 2131951673;
        public static final int einstellungen = 2131951674;
        public static final int email = 2131951675;
        public static final int hello_blank_fragment = 2131951734;
        public static final int keine_internetverbindung = 2131951738;
        public static final int login = 2131951739;
        public static final int login_info = 2131951740;
        public static final int menu = 2131951779;
        public static final int offline_image_desc = 2131951842;
        public static final int ok = 2131951843;
        public static final int open_wlan_settings = 2131951844;
        public static final int passwort = 2131951846;
        public static final int play_sample_playlist = 2131951851;
        public static final int player_token = 2131951852;
        public static final int playlist = 2131951853;
        public static final int quelle = 2131951854;
        public static final int standort = 2131951861;
        public static final int token_info = 2131951863;
        public static final int typ = 2131951864;
        public static final int uhrzeit = 2131951865;
        public static final int update_player = 2131951866;
        public static final int update_software = 2131951867;
        public static final int verknuepfung_aufheben = 2131951868;
        public static final int von = 2131951869;
        public static final int welcome = 2131951870;
        public static final int wlan = 2131951871;
        public static final int wlan_aus = 2131951872;
        public static final int wochentage = 2131951873;
        public static final int zyklus = 2131951874;
        private string() {}
    }

    public static final class style {
        public static final int Theme_PFEOPlayer = 2132017817;
        public static final int ToolbarTheme = 2132017934;
        public static final int Toolbar_TitleText = 2132017933;
        public static final int editTextStyle = 2132018319;
        public static final int pfeoPlayerDesign = 2132018320;
        public static final int pfeoPlayerDesignFullscreen = 2132018321;
        private style() {}
    }

    public static final class xml {
        public static final int backup_rules = 2132148224;
        public static final int data_extraction_rules = 2132148225;
        private xml() {}
    }
}
