/*
 * Declares named int identifiers as public static final fields, in the same pattern as ColorIds.
 * Values rise strictly in declaration order, the seven blank fields get theirs in the static
 * block, and the private constructor blocks instantiation.
 */
package app.ui.ids;

public final class MotionSpecIds {
    public static final int design_appbar_state_list_animator = 2130837508;
    public static final int design_fab_hide_motion_spec;
    public static final int design_fab_show_motion_spec;
    public static final int mtrl_btn_state_list_anim = 2130837557;
    public static final int mtrl_btn_unelevated_state_list_anim = 2130837558;
    public static final int mtrl_card_state_list_anim = 2130837559;
    public static final int mtrl_chip_state_list_anim = 2130837560;
    public static final int mtrl_extended_fab_change_size_motion_spec;
    public static final int mtrl_extended_fab_hide_motion_spec;
    public static final int mtrl_extended_fab_show_motion_spec;
    public static final int mtrl_extended_fab_state_list_animator = 2130837564;
    public static final int mtrl_fab_hide_motion_spec = 2130837565;
    public static final int mtrl_fab_show_motion_spec = 2130837566;
    public static final int mtrl_fab_transformation_sheet_collapse_spec;
    public static final int mtrl_fab_transformation_sheet_expand_spec;

    static {
        // These seven fields are not compile-time constants, so they are read at run time. Their
        // values fill 2130837509 and 2130837510 after 2130837508, then 2130837561 to 2130837563
        // and 2130837567 to 2130837568 between the declared mtrl values.
        design_fab_hide_motion_spec = 2130837509;
        design_fab_show_motion_spec = 2130837510;
        mtrl_extended_fab_change_size_motion_spec = 2130837561;
        mtrl_extended_fab_hide_motion_spec = 2130837562;
        mtrl_extended_fab_show_motion_spec = 2130837563;
        mtrl_fab_transformation_sheet_collapse_spec = 2130837567;
        mtrl_fab_transformation_sheet_expand_spec = 2130837568;
    }

    private MotionSpecIds() {
    }
}
