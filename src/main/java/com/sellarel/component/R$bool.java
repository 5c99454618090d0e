/*
 * Holds int IDs for boolean resources as public static final constants, numbered one apart from
 * 2130968576 to 2130968585. Each is a compile-time constant that javac copies into every class
 * that references it, so changing a value here reaches callers only after they are rebuilt.
 */
package com.sellarel.component;

public final class R$bool {
    public static final int abc_action_bar_embed_tabs = 2130968576;
    public static final int abc_allow_stacked_button_bar = 2130968577;
    public static final int abc_config_actionMenuItemAllCaps = 2130968578;
    public static final int abc_config_closeDialogWhenTouchOutside = 2130968579;
    public static final int abc_config_showMenuShortcutsWhenKeyboardPresent = 2130968580;
    public static final int default_circle_indicator_centered = 2130968581;
    public static final int default_circle_indicator_snap = 2130968582;
    public static final int default_line_indicator_centered = 2130968583;
    public static final int default_title_indicator_selected_bold = 2130968584;
    public static final int default_underline_indicator_fades = 2130968585;
}
