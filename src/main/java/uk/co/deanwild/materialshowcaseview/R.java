package uk.co.deanwild.materialshowcaseview;

public final class R {

    public static final class attr {

        public static final int showcaseViewStyle=0x7f0401c8;

        public static final int sv_backgroundColor=0x7f0401e3;

        public static final int sv_buttonBackgroundColor=0x7f0401e4;

        public static final int sv_buttonForegroundColor=0x7f0401e5;

        public static final int sv_buttonText=0x7f0401e6;

        public static final int sv_detailTextAppearance=0x7f0401e7;

        public static final int sv_detailTextColor=0x7f0401e8;

        public static final int sv_showcaseColor=0x7f0401e9;

        public static final int sv_tintButtonColor=0x7f0401ea;

        public static final int sv_titleTextAppearance=0x7f0401eb;

        public static final int sv_titleTextColor=0x7f0401ec;
    }

    public static final class id {

        public static final int content_box = 0x7f09009f;

        public static final int showcase_button = 0x7f0901e6;

        public static final int showcase_sub_text = 0x7f0901e7;

        public static final int showcase_title_text = 0x7f0901e8;

        public static final int tv_content = 0x7f090236;

        public static final int tv_dismiss = 0x7f090237;

        public static final int tv_title = 0x7f090238;
    }

    public static final class string {

        public static final int ok = 0x7f1000c7;
    }

    public static final class style {

        public static final int ShowcaseButton=0x7f1100e2;

        public static final int ShowcaseView=0x7f1100e3;

        public static final int ShowcaseView_Light=0x7f1100e4;

        public static final int TextAppearance_ShowcaseView_Detail=0x7f11012d;

        public static final int TextAppearance_ShowcaseView_Detail_Light=0x7f11012e;

        public static final int TextAppearance_ShowcaseView_Title=0x7f11012f;

        public static final int TextAppearance_ShowcaseView_Title_Light=0x7f110130;
    }

    public static final class dimen {

        public static final int action_bar_offset=0x7f07004b;

        public static final int button_margin=0x7f070053;

        public static final int showcase_radius=0x7f0700ed;

        public static final int showcase_radius_inner=0x7f0700ee;

        public static final int showcase_radius_material=0x7f0700ef;

        public static final int showcase_radius_outer=0x7f0700f0;

        public static final int text_padding=0x7f0700f1;
    }

    public static final class drawable {

        public static final int btn_cling_normal = 0x7f080064;

        public static final int btn_cling_pressed = 0x7f080065;

        public static final int button = 0x7f080068;

        public static final int button_normal = 0x7f080069;

        public static final int cling = 0x7f0800a5;

        public static final int cling_bleached = 0x7f0800a6;

        public static final int cling_button_bg = 0x7f0800a7;

        public static final int hand = 0x7f0800f6;
    }

    public static final class layout {

        public static final int showcase_button = 0x7f0c0083;

        public static final int showcase_content = 0x7f0c0084;
    }

    public static final class styleable {

        public static final int[] CustomTheme = {0x7f0401c8};

        public static final int CustomTheme_showcaseViewStyle = 0;

        public static final int[] ShowcaseView = {0x7f0401e3,0x7f0401e4,0x7f0401e5,0x7f0401e6,0x7f0401e7,0x7f0401e8,0x7f0401e9,0x7f0401ea,0x7f0401eb,0x7f0401ec};

        public static final int ShowcaseView_sv_backgroundColor = 0;

        public static final int ShowcaseView_sv_buttonBackgroundColor = 1;

        public static final int ShowcaseView_sv_buttonForegroundColor = 2;

        public static final int ShowcaseView_sv_buttonText = 3;

        public static final int ShowcaseView_sv_detailTextAppearance = 4;

        public static final int ShowcaseView_sv_detailTextColor = 5;

        public static final int ShowcaseView_sv_showcaseColor = 6;

        public static final int ShowcaseView_sv_tintButtonColor = 7;

        public static final int ShowcaseView_sv_titleTextAppearance = 8;

        public static final int ShowcaseView_sv_titleTextColor = 9;
    }
}
