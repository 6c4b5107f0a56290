package com.zaldedex.apps.lib.colorpicker;

public final class R {
    public static final class attr {
        public static final int picker_allowCustomColor = 0x7f040142;
        public static final int picker_colors = 0x7f040143;
        public static final int picker_columns = 0x7f040144;
        public static final int picker_dialogTitle = 0x7f040145;
    }

    public static final class dimen {
        public static final int color_swatch_large = 0x7f070069;
        public static final int color_swatch_margins_large = 0x7f07006a;
        public static final int color_swatch_margins_small = 0x7f07006b;
        public static final int color_swatch_small = 0x7f07006c;
    }

    public static final class drawable {
        public static final int border = 0x7f08005c;
        public static final int color_picker_swatch = 0x7f080093;
        public static final int ic_colorpicker_swatch_selected = 0x7f0800b1;
    }

    public static final class id {
        public static final int color_picker = 0x7f090055;
        public static final int color_picker_checkmark = 0x7f090056;
        public static final int color_picker_swatch = 0x7f090057;
    }

    public static final class layout {
        public static final int color_picker_dialog = 0x7f0c0023;
        public static final int color_picker_swatch = 0x7f0c0024;
    }

    public static final class string {
        public static final int color_picker_default_title = 0x7f10004d;
        public static final int color_picker_manual_color_hint = 0x7f10004e;
        public static final int color_swatch_description = 0x7f10004f;
        public static final int color_swatch_description_selected = 0x7f100050;
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f110007;
        public static final int AppTheme = 0x7f110008;
    }

    public static final class styleable {
        public static final int[] ColorPreference = {
                0x7f040142, 0x7f040143, 0x7f040144, 0x7f040145  };
        public static final int ColorPreference_picker_allowCustomColor = 0;
        public static final int ColorPreference_picker_colors = 1;
        public static final int ColorPreference_picker_columns = 2;
        public static final int ColorPreference_picker_dialogTitle = 3;
    }
}
