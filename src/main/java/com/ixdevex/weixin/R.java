package com.ixdevex.weixin;

public final class R {
    public static final class color {
        public static final int transparent = 0x7f0900a0;

        public static final int semitransparent = 0x7f090086;

        public static final int lightransparent = 0x7f09004a;

        public static final int white = 0x7f0900bb;
        public static final int black = 0x7f090003;
        public static final int blue = 0x7f090006;
        public static final int lightgrey = 0x7f090049;
        public static final int darkgrey = 0x7f09002b;
        public static final int grey = 0x7f090042;

        public static final int navpage = 0x7f090052;

        public static final int toasterro = 0x7f09009d;
    }

    public static final class dimen {
        public static final int BasicTextSize = 0x7f06016c;
        public static final int SmallerTextSize = 0x7f060175;

        public static final int SmallTextSize = 0x7f060174;
        public static final int TitleTextSize = 0x7f060176;
        public static final int LargeTextSize = 0x7f060171;
        public static final int LargestTextSize = 0x7f060172;
        public static final int PreferenceItemHeight = 0x7f060173;
        public static final int ChattingTextSize = 0x7f06016e;
        public static final int ConversationItemHeight = 0x7f06016f;
        public static final int LargeAvatarSize = 0x7f060170;
        public static final int ChattingContentMinHeight = 0x7f06016d;
    }

    public static final class string {
        public static final int app_name = 0x7f070050;
    }

    public static final class id {
        public static final int appay_btn = 0x7f0a046b;
    }

    public static final class layout {
        public static final int pay = 0x7f030167;
        public static final int pay_result = 0x7f030169;
    }

    public static final class style {
        public static final int actTransparent = 0x7f0c001e;
    }
}
