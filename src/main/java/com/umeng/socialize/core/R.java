package com.umeng.socialize.core;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static int umeng_socialize_back_icon = 2131231375;
        public static int umeng_socialize_btn_bg = 2131231376;
        public static int umeng_socialize_copy = 2131231377;
        public static int umeng_socialize_copyurl = 2131231378;
        public static int umeng_socialize_delete = 2131231379;
        public static int umeng_socialize_edit_bg = 2131231380;
        public static int umeng_socialize_menu_default = 2131231382;
        public static int umeng_socialize_more = 2131231383;
        public static int umeng_socialize_share_music = 2131231386;
        public static int umeng_socialize_share_video = 2131231387;
        public static int umeng_socialize_share_web = 2131231388;
    }

    public static final class id {
        private id() {
        }

        public static int progress_bar_parent = 2131362605;
        public static int root = 2131362640;
        public static int socialize_image_view = 2131362711;
        public static int socialize_text_view = 2131362712;
        public static int umeng_back = 2131362891;
        public static int umeng_del = 2131362892;
        public static int umeng_image_edge = 2131362896;
        public static int umeng_share_btn = 2131362897;
        public static int umeng_share_icon = 2131362898;
        public static int umeng_socialize_follow = 2131362899;
        public static int umeng_socialize_follow_check = 2131362900;
        public static int umeng_socialize_share_bottom_area = 2131362901;
        public static int umeng_socialize_share_edittext = 2131362902;
        public static int umeng_socialize_share_titlebar = 2131362903;
        public static int umeng_socialize_share_word_num = 2131362904;
        public static int umeng_socialize_titlebar = 2131362905;
        public static int umeng_title = 2131362906;
        public static int umeng_web_title = 2131362907;
        public static int webView = 2131363053;
    }

    public static final class layout {
        private layout() {
        }

        public static int socialize_share_menu_item = 2131558616;
        public static int umeng_socialize_oauth_dialog = 2131558635;
        public static int umeng_socialize_share = 2131558636;
    }

    public static final class style {
        private style() {
        }

        public static int Theme_UMDefault = 2131952332;
        public static int umeng_socialize_popup_dialog = 2131952860;
    }

    public static final class string {
        private string() {
        }

        public static int umeng_socialize_sharetodouban = 2131887135;
        public static int umeng_socialize_sharetolinkin = 2131887136;
        public static int umeng_socialize_sharetorenren = 2131887137;
        public static int umeng_socialize_sharetosina = 2131887138;
        public static int umeng_socialize_sharetotencent = 2131887139;
        public static int umeng_socialize_sharetotwitter = 2131887140;
    }
}
