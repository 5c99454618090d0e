/*
 * Assigns integer identifiers to ten boolean entries as compile-time constants, with no methods or
 * state.
 */
package com.sellarel.pregnancy;

public final class R$bool {
    /**
     * Numbering runs from 0x7f040000 to 0x7f040009, one step per alphabetically ordered name.
     */
    public static final int abc_action_bar_embed_tabs = 0x7f040000;
    public static final int abc_allow_stacked_button_bar = 0x7f040001;
    public static final int abc_config_actionMenuItemAllCaps = 0x7f040002;
    public static final int abc_config_closeDialogWhenTouchOutside = 0x7f040003;
    public static final int abc_config_showMenuShortcutsWhenKeyboardPresent = 0x7f040004;
    public static final int default_circle_indicator_centered = 0x7f040005;
    public static final int default_circle_indicator_snap = 0x7f040006;
    public static final int default_line_indicator_centered = 0x7f040007;
    public static final int default_title_indicator_selected_bold = 0x7f040008;
    public static final int default_underline_indicator_fades = 0x7f040009;
}
