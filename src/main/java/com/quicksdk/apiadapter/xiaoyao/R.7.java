package com.quicksdk.apiadapter.xiaoyao;

/**
 * Resource constants of the R class: the styleable attribute index and array
 * constants for custom views, plus the xml resource constant for the file
 * provider paths.
 */
public final class R {

    public static final class xml {
        public static int provider_paths=0x7f100000;
        private xml() {}
    }

    public static final class styleable {
        public static int[] CornerClipImageView = {};
        public static int[] CornerScaleTextView = {2130903083, 2130903084, 2130903104, 2130903215, 2130903216, 2130903217, 2130903218, 2130903318, 2130903329};
        public static int[] DiscreteScrollView = {2130903208};
        public static int[] DownloadProgressButton = {2130903100, 2130903101, 2130903102, 2130903105, 2130903106, 2130903107, 2130903108, 2130903109, 2130903115, 2130903153, 2130903182, 2130903183, 2130903184, 2130903185, 2130903186, 2130903187, 2130903188, 2130903189, 2130903190, 2130903191, 2130903255, 2130903256, 2130903257, 2130903293, 2130903294, 2130903295, 2130903296, 2130903297, 2130903323, 2130903324, 2130903325, 2130903326, 2130903327, 2130903364, 2130903365, 2130903366, 2130903367, 2130903368, 2130903425, 2130903426, 2130903427, 2130903428, 2130903429, 2130903432, 2130903433, 2130903434};
        public static int[] FluidLayout = {2130903243};
        public static int[] FluidLayout_Layout = {2130903264};
        public static int[] HeaderView = {2130903111, 2130903112, 2130903113, 2130903114, 2130903337, 2130903338, 2130903411, 2130903413, 2130903414};
        public static int[] MoreTextView = {2130903116, 2130903117, 2130903161, 2130903162, 2130903163, 2130903221, 2130903222, 2130903344, 2130903345};
        public static int[] RoundedRelativeLayout = {2130903165};
        public static int[] SlantedTextView = {2130903347, 2130903348, 2130903349, 2130903350, 2130903351, 2130903352, 2130903353, 2130903354};
        public static int[] XyRadiusTextView = {2130903095, 2130903166, 2130903167, 2130903168, 2130903169, 2130903214, 2130903362};
        public static int[] XyToggleSwitchView = {2130903445, 2130903446, 2130903447, 2130903448, 2130903449};
        public static int[] drawableTextViewAttrs = {2130903201, 2130903202, 2130903203, 2130903204};
        public static int CornerScaleTextView_angle_on_left=0;
        public static int CornerScaleTextView_arc=1;
        public static int CornerScaleTextView_bg_color=2;
        public static int CornerScaleTextView_excludeBottomLeftRadius=3;
        public static int CornerScaleTextView_excludeBottomRightRadius=4;
        public static int CornerScaleTextView_excludeTopLeftRadius=5;
        public static int CornerScaleTextView_excludeTopRightRadius=6;
        public static int CornerScaleTextView_radius=7;
        public static int CornerScaleTextView_reverseView=8;
        public static int DiscreteScrollView_dsv_orientation=0;
        public static int DownloadProgressButton_ball_radius=0;
        public static int DownloadProgressButton_ball_spacing=1;
        public static int DownloadProgressButton_ball_style=2;
        public static int DownloadProgressButton_border_download_color=3;
        public static int DownloadProgressButton_border_download_hover_color=4;
        public static int DownloadProgressButton_border_downloading_color=5;
        public static int DownloadProgressButton_border_downloading_hover_color=6;
        public static int DownloadProgressButton_border_width=7;
        public static int DownloadProgressButton_btn_radius=8;
        public static int DownloadProgressButton_common_mode=9;
        public static int DownloadProgressButton_download_bg_color=10;
        public static int DownloadProgressButton_download_bg_hover_color=11;
        public static int DownloadProgressButton_download_text=12;
        public static int DownloadProgressButton_download_text_color=13;
        public static int DownloadProgressButton_download_text_hover_color=14;
        public static int DownloadProgressButton_downloading_bg_color=15;
        public static int DownloadProgressButton_downloading_bg_cover_color=16;
        public static int DownloadProgressButton_downloading_text=17;
        public static int DownloadProgressButton_downloading_text_color=18;
        public static int DownloadProgressButton_downloading_text_cover_color=19;
        public static int DownloadProgressButton_installing_bg_color=20;
        public static int DownloadProgressButton_installing_text=21;
        public static int DownloadProgressButton_installing_text_color=22;
        public static int DownloadProgressButton_open_bg_color=23;
        public static int DownloadProgressButton_open_bg_hover_color=24;
        public static int DownloadProgressButton_open_text=25;
        public static int DownloadProgressButton_open_text_color=26;
        public static int DownloadProgressButton_open_text_hover_color=27;
        public static int DownloadProgressButton_restore_bg_color=28;
        public static int DownloadProgressButton_restore_bg_hover_color=29;
        public static int DownloadProgressButton_restore_text=30;
        public static int DownloadProgressButton_restore_text_color=31;
        public static int DownloadProgressButton_restore_text_hover_color=32;
        public static int DownloadProgressButton_stop_bg_color=33;
        public static int DownloadProgressButton_stop_bg_cover_color=34;
        public static int DownloadProgressButton_stop_text=35;
        public static int DownloadProgressButton_stop_text_color=36;
        public static int DownloadProgressButton_stop_text_cover_color=37;
        public static int DownloadProgressButton_update_bg_color=38;
        public static int DownloadProgressButton_update_bg_hover_color=39;
        public static int DownloadProgressButton_update_text=40;
        public static int DownloadProgressButton_update_text_color=41;
        public static int DownloadProgressButton_update_text_hover_color=42;
        public static int DownloadProgressButton_wait_bg_color=43;
        public static int DownloadProgressButton_wait_text=44;
        public static int DownloadProgressButton_wait_text_color=45;
        public static int FluidLayout_Layout_layout_gravity=0;
        public static int FluidLayout_gravity=0;
        public static int HeaderView_btnHeight=0;
        public static int HeaderView_btnLayoutMarginStart=1;
        public static int HeaderView_btnSrc=2;
        public static int HeaderView_btnWidth=3;
        public static int HeaderView_separateLineColor=4;
        public static int HeaderView_separateLineVisibility=5;
        public static int HeaderView_titleText=6;
        public static int HeaderView_titleTextColor=7;
        public static int HeaderView_titleTextSize=8;
        public static int MoreTextView_btn_text_color=0;
        public static int MoreTextView_btn_text_size=1;
        public static int MoreTextView_content_max_line=2;
        public static int MoreTextView_content_text_color=3;
        public static int MoreTextView_content_text_size=4;
        public static int MoreTextView_expand_Text=5;
        public static int MoreTextView_expand_drawable_src=6;
        public static int MoreTextView_shrink_Text=7;
        public static int MoreTextView_shrink_drawable_src=8;
        public static int RoundedRelativeLayout_cornerRadius=0;
        public static int SlantedTextView_slantedArc=0;
        public static int SlantedTextView_slantedBackgroundColor=1;
        public static int SlantedTextView_slantedDegree=2;
        public static int SlantedTextView_slantedLength=3;
        public static int SlantedTextView_slantedMode=4;
        public static int SlantedTextView_slantedText=5;
        public static int SlantedTextView_slantedTextColor=6;
        public static int SlantedTextView_slantedTextSize=7;
        public static int XyRadiusTextView_backgroundColor=0;
        public static int XyRadiusTextView_cornerRadiusBottomLeft=1;
        public static int XyRadiusTextView_cornerRadiusBottomRight=2;
        public static int XyRadiusTextView_cornerRadiusTopLeft=3;
        public static int XyRadiusTextView_cornerRadiusTopRight=4;
        public static int XyRadiusTextView_endColor=5;
        public static int XyRadiusTextView_startColor=6;
        public static int XyToggleSwitchView_xyToggleChecked=0;
        public static int XyToggleSwitchView_xyToggleCheckedColor=1;
        public static int XyToggleSwitchView_xyTogglePadding=2;
        public static int XyToggleSwitchView_xyToggleThumbColor=3;
        public static int XyToggleSwitchView_xyToggleUncheckedColor=4;
        public static int drawableTextViewAttrs_drawable_height=0;
        public static int drawableTextViewAttrs_drawable_location=1;
        public static int drawableTextViewAttrs_drawable_src=2;
        public static int drawableTextViewAttrs_drawable_width=3;
        private styleable() {}
    }
}
