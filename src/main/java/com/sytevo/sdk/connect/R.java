package com.sytevo.sdk.connect;

/**
 * 软编码资源标识符
 * @apiNote 进行第三方SDK接入软编码时, 将需要用到的 图片、xml布局 等资源的引用ID添加到该类中
 * */
public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}
        public static final int qk_game_load01 = 2131099758;
        public static final int qk_game_load02 = 2131099759;
        public static final int qk_game_load03 = 2131099760;
        public static final int qk_game_load04 = 2131099761;
        public static final int qk_game_load05 = 2131099762;
        public static final int qk_game_load06 = 2131099763;
        public static final int qk_game_load07 = 2131099764;
        public static final int qk_game_load08 = 2131099765;
        public static final int qk_game_loadbg = 2131099766;
        public static final int qk_game_loading = 2131099767;
    }

    public static final class id {

        private id() {}

        public static final int qk_img_loading = 2131165399;
    }

    public static final class layout {

        private layout() {}

        public static final int qk_game_view_loading = 2131361828;
    }

    public static final class style {

        private style() {}

        public static final int qk_game_style_loading = 2131558753;

    }
}
