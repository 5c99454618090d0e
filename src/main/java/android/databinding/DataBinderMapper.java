/*
 * Maps Android data-binding layout resource ids to binding objects, and root-view tag strings and
 * numeric property ids to their counterparts. getDataBinder takes a layout id and a root view and
 * returns the matching binding: most layouts go through that binding class's static bind(view,
 * component), while fragment_calendar reads the view's tag to pick one of two classes. getLayoutId
 * turns a tag of the form "layout/<name>_0" into the layout id that getDataBinder expects, so a
 * caller can resolve a tag first and then ask for the binding. convertBrIdToString turns a
 * property id into its name by indexing the static key array; no method keeps state between calls.
 */
package android.databinding;

import android.view.View;
import com.sellarel.pregnancy.R;

 /**
  * Holds no instance fields, so any instance gives the same answers; every method reads only its
  * arguments, R.layout constants and the static key array in InnerBrLookup.
  */
 class DataBinderMapper {
  final static int TARGET_MIN_SDK = 14;
  public DataBinderMapper() {
  }
  /**
   * Returns the binding for a single root view, or null when layoutId matches no case. Example:
   * layoutId = R.layout.content_home calls ContentHomeBinding.bind(view, bindingComponent) and
   * returns what it returns. The view must be the root of the inflated layout, since the
   * fragment_calendar branch reads its tag. A null view reaches view.getTag() there and throws a
   * NullPointerException. For other layouts it is passed to bind unchanged. bindingComponent is
   * only forwarded and never read here.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // The R.layout fields must be compile-time constants to be legal case labels, which holds for
    // an app module's R class. Each case maps one id to one binding class. Adding a layout means
    // adding a case here and a matching tag in getLayoutId, or the new layout binds to null.
    switch(layoutId) {
                // Binding classes come from several packages (pregnancy, service, old_framework,
                // framework), all resolved through the one R.layout id space imported at the top.
                // Cases differ only in which class's bind is called.
                case R.layout.action_bar_pregnant_home: { // action_bar_pregnant_home
          return com.sellarel.pregnancy.databinding.ActionBarPregnantHomeBinding.bind(view, bindingComponent);
        }
                case R.layout.activity_coupons: { // activity_coupons
          // Layouts from the service package bind to classes under the service databinding package
          // even though the id comes from the same R class. The class name is not always built
          // from the layout name, so check the class for each case.
          return com.sellarel.service.databinding.ActivityCouponsBinding.bind(view, bindingComponent);
        }
                case R.layout.activity_fhr_select: { // activity_fhr_select
          return com.sellarel.pregnancy.databinding.ActivityFhrSelectBinding.bind(view, bindingComponent);
        }
                case R.layout.activity_membership_service: { // activity_membership_service
          // The class name drops the "Activity" prefix that the layout name carries. Renaming the
          // class means updating this case, because nothing here derives the class from the layout
          // id.
          return com.sellarel.service.databinding.MembershipServiceBinding.bind(view, bindingComponent);
        }
                case R.layout.activity_membership_service_item: { // activity_membership_service_item
          return com.sellarel.service.databinding.ActivityMembershipServiceItemBinding.bind(view, bindingComponent);
        }
                case R.layout.activity_message_center: { // activity_message_center
          return com.sellarel.pregnancy.databinding.ActivityMessageCenterBinding.bind(view, bindingComponent);
        }
                case R.layout.activity_questionnaire_description: { // activity_questionnaire_description
          // activity_questionnaire_description binds to PrePregnantBinding, a class name unrelated
          // to the layout name. A search by layout name will not find this class.
          return com.sellarel.pregnancy.databinding.PrePregnantBinding.bind(view, bindingComponent);
        }
                case R.layout.activity_recharge_detail: { // activity_recharge_detail
          // Only this layout binds to a class in the old_framework package, so that package must
          // stay on the classpath for this case to compile.
          return com.sellarel.old_framework.databinding.RechargeDetailBinding.bind(view, bindingComponent);
        }
                case R.layout.activity_service_buy: { // activity_service_buy
          return com.sellarel.service.databinding.ActivityServiceBuyBinding.bind(view, bindingComponent);
        }
                case R.layout.activity_service_comment: { // activity_service_comment
          // The class name is reduced to CommentBinding, without the activity or service words of
          // the layout name.
          return com.sellarel.service.databinding.CommentBinding.bind(view, bindingComponent);
        }
                case R.layout.activity_service_department_search: { // activity_service_department_search
          return com.sellarel.service.databinding.ActivityServiceDepartmentSearchBinding.bind(view, bindingComponent);
        }
                case R.layout.activity_service_des_2: { // activity_service_des_2
          return com.sellarel.service.databinding.ActivityServiceDes2Binding.bind(view, bindingComponent);
        }
                case R.layout.activity_service_description: { // activity_service_description
          return com.sellarel.service.databinding.ActivityServiceDescriptionBinding.bind(view, bindingComponent);
        }
                case R.layout.activity_service_intro_1: { // activity_service_intro_1
          // The trailing "_1" of the layout name is dropped from the class name.
          // subscribe_activity_service_intro further down maps to the separate class
          // ServiceIntroActivityBinding, so the two similar names point to different bindings.
          return com.sellarel.service.databinding.ActivityServiceIntroBinding.bind(view, bindingComponent);
        }
                case R.layout.activity_service_menu: { // activity_service_menu
          return com.sellarel.service.databinding.ActivityServiceMenuBinding.bind(view, bindingComponent);
        }
                case R.layout.activity_service_verification_reason: { // activity_service_verification_reason
          return com.sellarel.service.databinding.ActivityServiceVerificationReasonBinding.bind(view, bindingComponent);
        }
                case R.layout.combo_service_item: { // combo_service_item
          return com.sellarel.service.databinding.ComboServiceItemBinding.bind(view, bindingComponent);
        }
                case R.layout.content_home: { // content_home
          return com.sellarel.pregnancy.databinding.ContentHomeBinding.bind(view, bindingComponent);
        }
                case R.layout.content_home_pregnancy_new_tools_layout: { // content_home_pregnancy_new_tools_layout
          // The long layout name maps to the short class ToolsLayoutBinding.
          return com.sellarel.pregnancy.databinding.ToolsLayoutBinding.bind(view, bindingComponent);
        }
                case R.layout.content_setting: { // content_setting
          // content_setting binds to ContentSettingBinding, while fragment_setting further down
          // binds to SettingBinding; the two classes are distinct.
          return com.sellarel.pregnancy.databinding.ContentSettingBinding.bind(view, bindingComponent);
        }
                case R.layout.coupons_list_item: { // coupons_list_item
          return com.sellarel.service.databinding.CouponsListItemBinding.bind(view, bindingComponent);
        }
                case R.layout.dev_baby: { // dev_baby
          return com.sellarel.pregnancy.databinding.DevBabyBinding.bind(view, bindingComponent);
        }
                case R.layout.face_history_item: { // face_history_item
          return com.sellarel.service.databinding.FaceHistoryItemBinding.bind(view, bindingComponent);
        }
                case R.layout.face_history_item_1: { // face_history_item_1
          // The "_1" suffix stays in the class name here, as FaceHistoryItem1Binding, unlike
          // activity_service_intro_1 above.
          return com.sellarel.service.databinding.FaceHistoryItem1Binding.bind(view, bindingComponent);
        }
                case R.layout.face_time_content_item: { // face_time_content_item
          return com.sellarel.service.databinding.FaceTimeContentItemBinding.bind(view, bindingComponent);
        }
                case R.layout.face_time_title_item: { // face_time_title_item
          return com.sellarel.service.databinding.FaceTimeTitleItemBinding.bind(view, bindingComponent);
        }
                // This layout has two variants, and the id alone cannot tell which one was
                // inflated. The root view's tag names the resource folder and so picks the class.
                // Example: tag "layout-v17/fragment_calendar_0" builds CalendarFragmentBinding;
                // tag "layout/fragment_calendar_0" builds PrepregnantCalendarBinding2.
                case R.layout.fragment_calendar: { // fragment_calendar
          // The tag is read from the root view passed in; this case depends on that view carrying
          // the tag.
          final Object tag = view.getTag();
          // A missing tag cannot pick a variant, so the method throws rather than returning a
          // binding of the wrong class.
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
                                // Here the binding is built directly through its constructor
                                // rather than a static bind. The two tag strings differ, so
                                // swapping the order of these checks leaves the result unchanged.
                                if ("layout-v17/fragment_calendar_0".equals(tag)) {
                    return new com.sellarel.pregnancy.databinding.CalendarFragmentBinding(bindingComponent, view);
                }
                        // Matches the tag of the variant in the plain layout folder, which gets a
                        // class with a different name from the v17 variant.
                        if ("layout/fragment_calendar_0".equals(tag)) {
                    return new com.sellarel.pregnancy.databinding.PrepregnantCalendarBinding2(bindingComponent, view);
                }
                                        // Reached only for a non-null tag that matches neither
                                        // variant. Example: tag "layout/fragment_calendar_1"
                                        // throws IllegalArgumentException with that tag in its
                                        // message.
                                        throw new IllegalArgumentException("The tag for fragment_calendar is invalid. Received: " + tag);
        }
                // Cases return to the static bind form after the fragment_calendar special case.
                case R.layout.fragment_coupons: { // fragment_coupons
          return com.sellarel.service.databinding.FragmentCouponsBinding.bind(view, bindingComponent);
        }
                case R.layout.fragment_datasource: { // fragment_datasource
          return com.sellarel.pregnancy.databinding.FragmentDatasourceBinding.bind(view, bindingComponent);
        }
                case R.layout.fragment_doctor_talk_bottom_sheet_dialog: { // fragment_doctor_talk_bottom_sheet_dialog
          return com.sellarel.service.databinding.FragmentDoctorTalkBottomSheetDialogBinding.bind(view, bindingComponent);
        }
                case R.layout.fragment_dynamic_webview: { // fragment_dynamic_webview
          return com.sellarel.pregnancy.databinding.FragmentDynamicWebviewBinding.bind(view, bindingComponent);
        }
                case R.layout.fragment_face_container: { // fragment_face_container
          return com.sellarel.service.databinding.FragmentFaceContainerBinding.bind(view, bindingComponent);
        }
                case R.layout.fragment_face_history: { // fragment_face_history
          return com.sellarel.service.databinding.FragmentFaceHistoryBinding.bind(view, bindingComponent);
        }
                // The layout name and the class name are spelled differently (serivice and
                // Service). The matching tag in getLayoutId uses the layout's spelling,
                // "layout/fragment_face_serivice_des_0".
                case R.layout.fragment_face_serivice_des: { // fragment_face_serivice_des
          return com.sellarel.service.databinding.FragmentFaceServiceDesBinding.bind(view, bindingComponent);
        }
                case R.layout.fragment_fhr_select: { // fragment_fhr_select
          return com.sellarel.pregnancy.databinding.FragmentFhrSelectBinding.bind(view, bindingComponent);
        }
                case R.layout.fragment_food_web: { // fragment_food_web
          return com.sellarel.service.databinding.FragmentFoodWebBinding.bind(view, bindingComponent);
        }
                case R.layout.fragment_growth: { // fragment_growth
          return com.sellarel.pregnancy.databinding.FragmentGrowthBinding.bind(view, bindingComponent);
        }
                case R.layout.fragment_head_girth_result: { // fragment_head_girth_result
          // The four result layouts from here to fragment_height_result_details drop the
          // "Fragment" prefix in their class names, for example HeadGirthResultBinding.
          return com.sellarel.pregnancy.databinding.HeadGirthResultBinding.bind(view, bindingComponent);
        }
                case R.layout.fragment_head_girth_result_details: { // fragment_head_girth_result_details
          return com.sellarel.pregnancy.databinding.HeadGirthResultDetailsBinding.bind(view, bindingComponent);
        }
                // Like the head girth pair above, this layout and its details layout bind to
                // HeightResultBinding and HeightResultDetailsBinding.
                case R.layout.fragment_height_result: { // fragment_height_result
          return com.sellarel.pregnancy.databinding.HeightResultBinding.bind(view, bindingComponent);
        }
                case R.layout.fragment_height_result_details: { // fragment_height_result_details
          return com.sellarel.pregnancy.databinding.HeightResultDetailsBinding.bind(view, bindingComponent);
        }
                case R.layout.fragment_home: { // fragment_home
          return com.sellarel.pregnancy.databinding.FragmentHomeBinding.bind(view, bindingComponent);
        }
                case R.layout.fragment_home_tool_antenatal: { // fragment_home_tool_antenatal
          return com.sellarel.pregnancy.databinding.FragmentHomeToolAntenatalBinding.bind(view, bindingComponent);
        }
                case R.layout.fragment_home_tool_antenatal_detail: { // fragment_home_tool_antenatal_detail
          return com.sellarel.pregnancy.databinding.FragmentHomeToolAntenatalDetailBinding.bind(view, bindingComponent);
        }
                case R.layout.fragment_home_tool_mom_change: { // fragment_home_tool_mom_change
          return com.sellarel.pregnancy.databinding.FragmentHomeToolMomChangeBinding.bind(view, bindingComponent);
        }
                case R.layout.fragment_home_tool_weight: { // fragment_home_tool_weight
          return com.sellarel.pregnancy.databinding.FragmentHomeToolWeightBinding.bind(view, bindingComponent);
        }
                case R.layout.fragment_mombaby_result: { // fragment_mombaby_result
          return com.sellarel.pregnancy.databinding.FragmentMombabyResultBinding.bind(view, bindingComponent);
        }
                case R.layout.fragment_mombaby_result_detail: { // fragment_mombaby_result_detail
          return com.sellarel.pregnancy.databinding.FragmentMombabyResultDetailBinding.bind(view, bindingComponent);
        }
                case R.layout.fragment_my_msg: { // fragment_my_msg
          return com.sellarel.service.databinding.FragmentMyMsgBinding.bind(view, bindingComponent);
        }
                case R.layout.fragment_peek_curve_main: { // fragment_peek_curve_main
          return com.sellarel.pregnancy.databinding.FragmentPeekCurveMainBinding.bind(view, bindingComponent);
        }
                case R.layout.fragment_pregnancy_home_change: { // fragment_pregnancy_home_change
          return com.sellarel.pregnancy.databinding.FragmentPregnancyHomeChangeBinding.bind(view, bindingComponent);
        }
                case R.layout.fragment_pregnancy_home_today_task: { // fragment_pregnancy_home_today_task
          // The long layout name maps to the short class TodayTaskBinding.
          return com.sellarel.pregnancy.databinding.TodayTaskBinding.bind(view, bindingComponent);
        }
                case R.layout.fragment_pregnant_home: { // fragment_pregnant_home
          // fragment_pregnant_home binds to PregnantHomeBinding, while fragment_home above keeps
          // the full FragmentHomeBinding name.
          return com.sellarel.pregnancy.databinding.PregnantHomeBinding.bind(view, bindingComponent);
        }
                case R.layout.fragment_service_buy: { // fragment_service_buy
          return com.sellarel.service.databinding.FragmentServiceBuyBinding.bind(view, bindingComponent);
        }
                case R.layout.fragment_service_doctor_talk: { // fragment_service_doctor_talk
          return com.sellarel.service.databinding.FragmentServiceDoctorTalkBinding.bind(view, bindingComponent);
        }
                case R.layout.fragment_service_free_hint: { // fragment_service_free_hint
          return com.sellarel.service.databinding.FragmentServiceFreeHintBinding.bind(view, bindingComponent);
        }
                case R.layout.fragment_service_menu: { // fragment_service_menu
          return com.sellarel.service.databinding.FragmentServiceMenuBinding.bind(view, bindingComponent);
        }
                case R.layout.fragment_service_menu_2: { // fragment_service_menu_2
          return com.sellarel.service.databinding.FragmentServiceMenu2Binding.bind(view, bindingComponent);
        }
                case R.layout.fragment_service_project: { // fragment_service_project
          return com.sellarel.service.databinding.FragmentServiceProjectBinding.bind(view, bindingComponent);
        }
                case R.layout.fragment_setting: { // fragment_setting
          // The class is SettingBinding, not FragmentSettingBinding; compare content_setting
          // above.
          return com.sellarel.pregnancy.databinding.SettingBinding.bind(view, bindingComponent);
        }
                case R.layout.fragment_tel: { // fragment_tel
          return com.sellarel.service.databinding.FragmentTelBinding.bind(view, bindingComponent);
        }
                case R.layout.fragment_visit: { // fragment_visit
          return com.sellarel.service.databinding.FragmentVisitBinding.bind(view, bindingComponent);
        }
                case R.layout.fragment_weight_measure: { // fragment_weight_measure
          // The class drops the "Fragment" prefix: WeightMeasureBinding.
          return com.sellarel.pregnancy.databinding.WeightMeasureBinding.bind(view, bindingComponent);
        }
                case R.layout.item_add_pic: { // item_add_pic
          return com.sellarel.service.databinding.ItemAddPicBinding.bind(view, bindingComponent);
        }
                case R.layout.item_daily_note_child_bear: { // item_daily_note_child_bear
          // The three daily-note item layouts drop the "Item" word in their class names, for
          // example DailyNoteChildBearBinding.
          return com.sellarel.pregnancy.databinding.DailyNoteChildBearBinding.bind(view, bindingComponent);
        }
                case R.layout.item_daily_note_pre_pregnancy: { // item_daily_note_pre_pregnancy
          return com.sellarel.pregnancy.databinding.DailyNotePrePregnancyBinding.bind(view, bindingComponent);
        }
                case R.layout.item_daily_note_pregnancy: { // item_daily_note_pregnancy
          return com.sellarel.pregnancy.databinding.DailyNotePregnancyBinding.bind(view, bindingComponent);
        }
                case R.layout.item_doctor_talk: { // item_doctor_talk
          return com.sellarel.service.databinding.ItemDoctorTalkBinding.bind(view, bindingComponent);
        }
                case R.layout.item_doctor_talk_at_comment: { // item_doctor_talk_at_comment
          return com.sellarel.service.databinding.ItemDoctorTalkAtCommentBinding.bind(view, bindingComponent);
        }
                case R.layout.item_doctor_talk_comment: { // item_doctor_talk_comment
          return com.sellarel.service.databinding.ItemDoctorTalkCommentBinding.bind(view, bindingComponent);
        }
                case R.layout.item_doctor_talk_img: { // item_doctor_talk_img
          return com.sellarel.service.databinding.ItemDoctorTalkImgBinding.bind(view, bindingComponent);
        }
                case R.layout.item_free: { // item_free
          return com.sellarel.service.databinding.ItemFreeBinding.bind(view, bindingComponent);
        }
                case R.layout.item_legend: { // item_legend
          // The word order is reversed in the class name: item_legend binds to LegendItemBinding.
          return com.sellarel.pregnancy.databinding.LegendItemBinding.bind(view, bindingComponent);
        }
                case R.layout.item_service_doctor_department: { // item_service_doctor_department
          return com.sellarel.service.databinding.ItemServiceDoctorDepartmentBinding.bind(view, bindingComponent);
        }
                case R.layout.item_service_menu_header: { // item_service_menu_header
          return com.sellarel.service.databinding.ItemServiceMenuHeaderBinding.bind(view, bindingComponent);
        }
                case R.layout.item_service_project: { // item_service_project
          return com.sellarel.service.databinding.ItemServiceProjectBinding.bind(view, bindingComponent);
        }
                case R.layout.layout_article_list: { // layout_article_list
          // The "layout_" prefix is dropped, giving ArticleListBinding.
          return com.sellarel.pregnancy.databinding.ArticleListBinding.bind(view, bindingComponent);
        }
                case R.layout.layout_fetal_heart_buy_entrance: { // layout_fetal_heart_buy_entrance
          return com.sellarel.pregnancy.databinding.FetalHeartBuyEntranceBinding.bind(view, bindingComponent);
        }
                case R.layout.layout_normal_binding_tool_bar: { // layout_normal_binding_tool_bar
          // This case and layout_tab bind to classes in the framework binding package, not a
          // databinding package.
          return com.sellarel.framework.binding.NormalToolBarBinding.bind(view, bindingComponent);
        }
                case R.layout.layout_tab: { // layout_tab
          return com.sellarel.framework.binding.LayoutTabBinding.bind(view, bindingComponent);
        }
                case R.layout.layout_tools_list: { // layout_tools_list
          // The four tools-list layouts from here on bind to ToolsList... classes, with the
          // "layout_" prefix dropped.
          return com.sellarel.pregnancy.databinding.ToolsListBinding.bind(view, bindingComponent);
        }
                case R.layout.layout_tools_list_child_bear: { // layout_tools_list_child_bear
          return com.sellarel.pregnancy.databinding.ToolsListChildBearBinding.bind(view, bindingComponent);
        }
                case R.layout.layout_tools_list_pre_pregnancy: { // layout_tools_list_pre_pregnancy
          return com.sellarel.pregnancy.databinding.ToolsListPrePregnancyBinding.bind(view, bindingComponent);
        }
                case R.layout.layout_tools_list_pregnancy: { // layout_tools_list_pregnancy
          return com.sellarel.pregnancy.databinding.ToolsListPregnancyBinding.bind(view, bindingComponent);
        }
                case R.layout.layout_youzan_product: { // layout_youzan_product
          return com.sellarel.pregnancy.databinding.YouzanProductBinding.bind(view, bindingComponent);
        }
                case R.layout.list_item_home_tool_antenatal: { // list_item_home_tool_antenatal
          return com.sellarel.pregnancy.databinding.ListItemHomeToolAntenatalBinding.bind(view, bindingComponent);
        }
                case R.layout.list_item_task: { // list_item_task
          // The words are reordered: list_item_task binds to TaskItemBinding.
          return com.sellarel.pregnancy.databinding.TaskItemBinding.bind(view, bindingComponent);
        }
                case R.layout.list_item_today_alert: { // list_item_today_alert
          // list_item_today_alert binds to MilestoneBinding, a class name unrelated to the layout
          // name.
          return com.sellarel.pregnancy.databinding.MilestoneBinding.bind(view, bindingComponent);
        }
                // The message_* layouts from here to message_weekly_detail_list_item keep their
                // full names in their class names.
                case R.layout.message_container: { // message_container
          return com.sellarel.service.databinding.MessageContainerBinding.bind(view, bindingComponent);
        }
                case R.layout.message_detail_item: { // message_detail_item
          return com.sellarel.service.databinding.MessageDetailItemBinding.bind(view, bindingComponent);
        }
                case R.layout.message_detail_reply_flower_item: { // message_detail_reply_flower_item
          return com.sellarel.service.databinding.MessageDetailReplyFlowerItemBinding.bind(view, bindingComponent);
        }
                case R.layout.message_detail_reply_item: { // message_detail_reply_item
          return com.sellarel.service.databinding.MessageDetailReplyItemBinding.bind(view, bindingComponent);
        }
                case R.layout.message_detail_reply_like_item: { // message_detail_reply_like_item
          return com.sellarel.service.databinding.MessageDetailReplyLikeItemBinding.bind(view, bindingComponent);
        }
                case R.layout.message_list_item_alert: { // message_list_item_alert
          return com.sellarel.service.databinding.MessageListItemAlertBinding.bind(view, bindingComponent);
        }
                case R.layout.message_list_item_broad_cast: { // message_list_item_broad_cast
          return com.sellarel.service.databinding.MessageListItemBroadCastBinding.bind(view, bindingComponent);
        }
                case R.layout.message_list_item_consult: { // message_list_item_consult
          return com.sellarel.service.databinding.MessageListItemConsultBinding.bind(view, bindingComponent);
        }
                case R.layout.message_list_item_dialogue: { // message_list_item_dialogue
          return com.sellarel.service.databinding.MessageListItemDialogueBinding.bind(view, bindingComponent);
        }
                case R.layout.message_list_item_doc_tips: { // message_list_item_doc_tips
          return com.sellarel.service.databinding.MessageListItemDocTipsBinding.bind(view, bindingComponent);
        }
                case R.layout.message_list_item_face_service: { // message_list_item_face_service
          return com.sellarel.service.databinding.MessageListItemFaceServiceBinding.bind(view, bindingComponent);
        }
                case R.layout.message_list_item_food: { // message_list_item_food
          return com.sellarel.service.databinding.MessageListItemFoodBinding.bind(view, bindingComponent);
        }
                case R.layout.message_list_item_monthly: { // message_list_item_monthly
          return com.sellarel.service.databinding.MessageListItemMonthlyBinding.bind(view, bindingComponent);
        }
                case R.layout.message_list_item_system: { // message_list_item_system
          return com.sellarel.service.databinding.MessageListItemSystemBinding.bind(view, bindingComponent);
        }
                case R.layout.message_list_item_tel: { // message_list_item_tel
          return com.sellarel.service.databinding.MessageListItemTelBinding.bind(view, bindingComponent);
        }
                case R.layout.message_list_item_time_limit_consult: { // message_list_item_time_limit_consult
          return com.sellarel.service.databinding.MessageListItemTimeLimitConsultBinding.bind(view, bindingComponent);
        }
                case R.layout.message_list_item_visit: { // message_list_item_visit
          return com.sellarel.service.databinding.MessageListItemVisitBinding.bind(view, bindingComponent);
        }
                case R.layout.message_list_item_weekly: { // message_list_item_weekly
          return com.sellarel.service.databinding.MessageListItemWeeklyBinding.bind(view, bindingComponent);
        }
                case R.layout.message_process: { // message_process
          return com.sellarel.service.databinding.MessageProcessBinding.bind(view, bindingComponent);
        }
                case R.layout.message_weekly_detail_list_item: { // message_weekly_detail_list_item
          return com.sellarel.service.databinding.MessageWeeklyDetailListItemBinding.bind(view, bindingComponent);
        }
                case R.layout.present_flower_activity: { // present_flower_activity
          return com.sellarel.service.databinding.PresentFlowerActivityBinding.bind(view, bindingComponent);
        }
                case R.layout.recycler_item_message_center: { // recycler_item_message_center
          return com.sellarel.pregnancy.databinding.RecyclerItemMessageCenterBinding.bind(view, bindingComponent);
        }
                case R.layout.service_menu_item: { // service_menu_item
          return com.sellarel.service.databinding.ServiceMenuItemBinding.bind(view, bindingComponent);
        }
                case R.layout.service_tool_bar_img: { // service_tool_bar_img
          return com.sellarel.service.databinding.ServiceToolBarImgBinding.bind(view, bindingComponent);
        }
                case R.layout.subscribe_activity_consult: { // subscribe_activity_consult
          // From here the subscribe_* layouts partly take custom class names:
          // subscribe_activity_consult binds to ConsultActivityBinding.
          return com.sellarel.service.databinding.ConsultActivityBinding.bind(view, bindingComponent);
        }
                case R.layout.subscribe_activity_message_detail: { // subscribe_activity_message_detail
          return com.sellarel.service.databinding.SubscribeActivityMessageDetailBinding.bind(view, bindingComponent);
        }
                case R.layout.subscribe_activity_message_detail_only_web: { // subscribe_activity_message_detail_only_web
          return com.sellarel.service.databinding.SubscribeActivityMessageDetailOnlyWebBinding.bind(view, bindingComponent);
        }
                case R.layout.subscribe_activity_service_detail: { // subscribe_activity_service_detail
          return com.sellarel.service.databinding.SubscribeActivityServiceDetailBinding.bind(view, bindingComponent);
        }
                case R.layout.subscribe_activity_service_intro: { // subscribe_activity_service_intro
          // Different class from activity_service_intro_1's ActivityServiceIntroBinding above,
          // even though both layout names mention the service intro.
          return com.sellarel.service.databinding.ServiceIntroActivityBinding.bind(view, bindingComponent);
        }
                case R.layout.subscribe_activity_webview: { // subscribe_activity_webview
          // subscribe_activity_webview binds to WebViewActivityBinding, with the prefix dropped
          // and the words reordered.
          return com.sellarel.service.databinding.WebViewActivityBinding.bind(view, bindingComponent);
        }
                case R.layout.subscribe_attach_normal: { // subscribe_attach_normal
          return com.sellarel.service.databinding.AttachNormalBinding.bind(view, bindingComponent);
        }
                case R.layout.subscribe_fragment_choose_main: { // subscribe_fragment_choose_main
          // The three subscribe fragment and item layouts here bind to ChooseMainFragmentBinding,
          // MainFragmentBinding and SearchFragmentBinding, all with reordered names.
          return com.sellarel.service.databinding.ChooseMainFragmentBinding.bind(view, bindingComponent);
        }
                case R.layout.subscribe_fragment_main: { // subscribe_fragment_main
          return com.sellarel.service.databinding.MainFragmentBinding.bind(view, bindingComponent);
        }
                case R.layout.subscribe_fragment_search: { // subscribe_fragment_search
          return com.sellarel.service.databinding.SearchFragmentBinding.bind(view, bindingComponent);
        }
                case R.layout.subscribe_item_empty: { // subscribe_item_empty
          // subscribe_item_empty binds to EmptyItemBinding.
          return com.sellarel.service.databinding.EmptyItemBinding.bind(view, bindingComponent);
        }
                case R.layout.subscribe_list_item_doctor: { // subscribe_list_item_doctor
          return com.sellarel.service.databinding.SubscribeListItemDoctorBinding.bind(view, bindingComponent);
        }
                case R.layout.subscribe_list_item_fake: { // subscribe_list_item_fake
          return com.sellarel.service.databinding.SubscribeListItemFakeBinding.bind(view, bindingComponent);
        }
                case R.layout.subscribe_list_item_service: { // subscribe_list_item_service
          return com.sellarel.service.databinding.SubscribeListItemServiceBinding.bind(view, bindingComponent);
        }
                case R.layout.subscribe_list_item_service_department: { // subscribe_list_item_service_department
          // The last case maps the service department list item layout to ClinicItemBinding, a
          // class name not built from the layout name.
          return com.sellarel.service.databinding.ClinicItemBinding.bind(view, bindingComponent);
        }
      }
    // Reached for any layout id not listed above, including 0 from getLayoutId for an unknown tag,
    // so callers must handle a null binding.
    return null;
  }
  /**
   * Overload for a layout whose binding spans several root views. No case is listed, so it returns
   * null for every layoutId and for any array, including an empty one.
   */
  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId) {
    return null;
  }
  /**
   * Turns a root-view tag into a layout id, returning 0 for a null or unknown tag. Example:
   * "layout/dev_baby_0" gives R.layout.dev_baby, which getDataBinder then maps to DevBabyBinding.
   * The lookup is exact and case-sensitive: "layout/dev_baby_0 " with a trailing space, or
   * "layout/dev_baby_1", both give 0.
   */
  int getLayoutId(String tag) {
    // A switch on a null String would throw a NullPointerException, so null is handled here before
    // the switch.
    if (tag == null) {
      return 0;
    }
    // The string switch matches by exact equality, so case order does not matter and entries
    // appear in no particular order. Each tag is "layout/" or "layout-v17/", the layout name, then
    // "_0".
    switch(tag) {
            // Each case returns the same layout id that getDataBinder switches on, so a tag must
            // have a case here and the id a case there for a view to bind.
            case "layout/fragment_mombaby_result_detail_0":
                return R.layout.fragment_mombaby_result_detail;
            case "layout/fragment_face_container_0":
                return R.layout.fragment_face_container;
            case "layout/subscribe_activity_message_detail_0":
                return R.layout.subscribe_activity_message_detail;
            case "layout/layout_tools_list_0":
                return R.layout.layout_tools_list;
            case "layout/subscribe_list_item_fake_0":
                return R.layout.subscribe_list_item_fake;
            case "layout/message_list_item_tel_0":
                return R.layout.message_list_item_tel;
            case "layout/fragment_growth_0":
                return R.layout.fragment_growth;
            case "layout/layout_normal_binding_tool_bar_0":
                return R.layout.layout_normal_binding_tool_bar;
            case "layout/fragment_service_menu_2_0":
                return R.layout.fragment_service_menu_2;
            case "layout/message_list_item_face_service_0":
                return R.layout.message_list_item_face_service;
            case "layout/fragment_face_history_0":
                return R.layout.fragment_face_history;
            case "layout/item_doctor_talk_img_0":
                return R.layout.item_doctor_talk_img;
            case "layout/activity_service_description_0":
                return R.layout.activity_service_description;
            case "layout/fragment_service_project_0":
                return R.layout.fragment_service_project;
            case "layout/activity_membership_service_0":
                return R.layout.activity_membership_service;
            case "layout/item_free_0":
                return R.layout.item_free;
            case "layout/fragment_fhr_select_0":
                return R.layout.fragment_fhr_select;
            case "layout/fragment_head_girth_result_details_0":
                return R.layout.fragment_head_girth_result_details;
            case "layout/subscribe_activity_service_detail_0":
                return R.layout.subscribe_activity_service_detail;
            case "layout/message_detail_reply_item_0":
                return R.layout.message_detail_reply_item;
            case "layout/activity_coupons_0":
                return R.layout.activity_coupons;
            case "layout/message_list_item_broad_cast_0":
                return R.layout.message_list_item_broad_cast;
            case "layout/item_doctor_talk_at_comment_0":
                return R.layout.item_doctor_talk_at_comment;
            case "layout/layout_article_list_0":
                return R.layout.layout_article_list;
            case "layout/fragment_datasource_0":
                return R.layout.fragment_datasource;
            case "layout/item_daily_note_child_bear_0":
                return R.layout.item_daily_note_child_bear;
            case "layout/message_list_item_monthly_0":
                return R.layout.message_list_item_monthly;
            case "layout/layout_tools_list_child_bear_0":
                return R.layout.layout_tools_list_child_bear;
            case "layout/fragment_home_tool_weight_0":
                return R.layout.fragment_home_tool_weight;
            case "layout/message_list_item_time_limit_consult_0":
                return R.layout.message_list_item_time_limit_consult;
            case "layout/face_history_item_0":
                return R.layout.face_history_item;
            case "layout/activity_service_buy_0":
                return R.layout.activity_service_buy;
            case "layout/fragment_home_0":
                return R.layout.fragment_home;
            case "layout/message_list_item_alert_0":
                return R.layout.message_list_item_alert;
            case "layout/content_home_pregnancy_new_tools_layout_0":
                return R.layout.content_home_pregnancy_new_tools_layout;
            case "layout/message_list_item_doc_tips_0":
                return R.layout.message_list_item_doc_tips;
            case "layout/message_weekly_detail_list_item_0":
                return R.layout.message_weekly_detail_list_item;
            case "layout/combo_service_item_0":
                return R.layout.combo_service_item;
            case "layout/item_service_menu_header_0":
                return R.layout.item_service_menu_header;
            case "layout/list_item_home_tool_antenatal_0":
                return R.layout.list_item_home_tool_antenatal;
            case "layout/fragment_visit_0":
                return R.layout.fragment_visit;
            case "layout/subscribe_item_empty_0":
                return R.layout.subscribe_item_empty;
            case "layout/fragment_service_doctor_talk_0":
                return R.layout.fragment_service_doctor_talk;
            case "layout/subscribe_list_item_service_0":
                return R.layout.subscribe_list_item_service;
            case "layout/fragment_head_girth_result_0":
                return R.layout.fragment_head_girth_result;
            case "layout/activity_service_des_2_0":
                return R.layout.activity_service_des_2;
            case "layout/list_item_today_alert_0":
                return R.layout.list_item_today_alert;
            case "layout/dev_baby_0":
                return R.layout.dev_baby;
            case "layout/fragment_service_free_hint_0":
                return R.layout.fragment_service_free_hint;
            case "layout/list_item_task_0":
                return R.layout.list_item_task;
            case "layout/activity_service_intro_1_0":
                return R.layout.activity_service_intro_1;
            case "layout/present_flower_activity_0":
                return R.layout.present_flower_activity;
            case "layout/activity_recharge_detail_0":
                return R.layout.activity_recharge_detail;
            case "layout/layout_tools_list_pregnancy_0":
                return R.layout.layout_tools_list_pregnancy;
            case "layout/fragment_tel_0":
                return R.layout.fragment_tel;
            case "layout/layout_tab_0":
                return R.layout.layout_tab;
            case "layout/fragment_pregnancy_home_change_0":
                return R.layout.fragment_pregnancy_home_change;
            case "layout/fragment_service_menu_0":
                return R.layout.fragment_service_menu;
            case "layout/message_list_item_consult_0":
                return R.layout.message_list_item_consult;
            case "layout/face_time_title_item_0":
                return R.layout.face_time_title_item;
            case "layout/item_service_project_0":
                return R.layout.item_service_project;
            case "layout/fragment_pregnancy_home_today_task_0":
                return R.layout.fragment_pregnancy_home_today_task;
            case "layout/activity_service_menu_0":
                return R.layout.activity_service_menu;
            case "layout/message_detail_reply_like_item_0":
                return R.layout.message_detail_reply_like_item;
            case "layout/fragment_height_result_0":
                return R.layout.fragment_height_result;
            case "layout/item_add_pic_0":
                return R.layout.item_add_pic;
            case "layout/fragment_home_tool_mom_change_0":
                return R.layout.fragment_home_tool_mom_change;
            case "layout/fragment_coupons_0":
                return R.layout.fragment_coupons;
            case "layout/fragment_mombaby_result_0":
                return R.layout.fragment_mombaby_result;
            case "layout/fragment_setting_0":
                return R.layout.fragment_setting;
            case "layout/message_list_item_system_0":
                return R.layout.message_list_item_system;
            case "layout/fragment_pregnant_home_0":
                return R.layout.fragment_pregnant_home;
            case "layout/activity_service_verification_reason_0":
                return R.layout.activity_service_verification_reason;
            // The tag keeps the layout's own spelling "serivice", so a tag spelled "service" would
            // miss and return 0.
            case "layout/fragment_face_serivice_des_0":
                return R.layout.fragment_face_serivice_des;
            case "layout/layout_youzan_product_0":
                return R.layout.layout_youzan_product;
            case "layout/message_list_item_visit_0":
                return R.layout.message_list_item_visit;
            case "layout/subscribe_activity_message_detail_only_web_0":
                return R.layout.subscribe_activity_message_detail_only_web;
            case "layout/subscribe_fragment_search_0":
                return R.layout.subscribe_fragment_search;
            case "layout/activity_questionnaire_description_0":
                return R.layout.activity_questionnaire_description;
            case "layout/fragment_service_buy_0":
                return R.layout.fragment_service_buy;
            case "layout/layout_fetal_heart_buy_entrance_0":
                return R.layout.layout_fetal_heart_buy_entrance;
            case "layout/subscribe_attach_normal_0":
                return R.layout.subscribe_attach_normal;
            case "layout/activity_membership_service_item_0":
                return R.layout.activity_membership_service_item;
            case "layout/message_list_item_dialogue_0":
                return R.layout.message_list_item_dialogue;
            case "layout/item_doctor_talk_0":
                return R.layout.item_doctor_talk;
            case "layout/action_bar_pregnant_home_0":
                return R.layout.action_bar_pregnant_home;
            case "layout/content_home_0":
                return R.layout.content_home;
            case "layout/service_menu_item_0":
                return R.layout.service_menu_item;
            case "layout/service_tool_bar_img_0":
                return R.layout.service_tool_bar_img;
            case "layout/subscribe_fragment_choose_main_0":
                return R.layout.subscribe_fragment_choose_main;
            case "layout/item_doctor_talk_comment_0":
                return R.layout.item_doctor_talk_comment;
            case "layout/item_daily_note_pregnancy_0":
                return R.layout.item_daily_note_pregnancy;
            case "layout/message_list_item_food_0":
                return R.layout.message_list_item_food;
            case "layout/recycler_item_message_center_0":
                return R.layout.recycler_item_message_center;
            // The "_1" belongs to the layout name and "_0" is the suffix carried by every tag, so
            // this tag ends in "_1_0".
            case "layout/face_history_item_1_0":
                return R.layout.face_history_item_1;
            case "layout/coupons_list_item_0":
                return R.layout.coupons_list_item;
            case "layout/subscribe_list_item_service_department_0":
                return R.layout.subscribe_list_item_service_department;
            case "layout/fragment_food_web_0":
                return R.layout.fragment_food_web;
            case "layout/message_detail_item_0":
                return R.layout.message_detail_item;
            case "layout/subscribe_activity_consult_0":
                return R.layout.subscribe_activity_consult;
            case "layout/activity_message_center_0":
                return R.layout.activity_message_center;
            case "layout/fragment_my_msg_0":
                return R.layout.fragment_my_msg;
            case "layout/item_legend_0":
                return R.layout.item_legend;
            case "layout/subscribe_fragment_main_0":
                return R.layout.subscribe_fragment_main;
            case "layout/activity_service_comment_0":
                return R.layout.activity_service_comment;
            // This v17 tag and the plain "layout/fragment_calendar_0" tag further down both return
            // R.layout.fragment_calendar. getDataBinder then re-reads the tag to pick between the
            // two binding classes.
            case "layout-v17/fragment_calendar_0":
                return R.layout.fragment_calendar;
            case "layout/subscribe_activity_service_intro_0":
                return R.layout.subscribe_activity_service_intro;
            case "layout/fragment_weight_measure_0":
                return R.layout.fragment_weight_measure;
            case "layout/face_time_content_item_0":
                return R.layout.face_time_content_item;
            case "layout/subscribe_activity_webview_0":
                return R.layout.subscribe_activity_webview;
            case "layout/subscribe_list_item_doctor_0":
                return R.layout.subscribe_list_item_doctor;
            // Second tag for the same layout id as the v17 entry above; both must stay listed or
            // that variant's tag returns 0.
            case "layout/fragment_calendar_0":
                return R.layout.fragment_calendar;
            case "layout/activity_service_department_search_0":
                return R.layout.activity_service_department_search;
            case "layout/fragment_height_result_details_0":
                return R.layout.fragment_height_result_details;
            case "layout/message_process_0":
                return R.layout.message_process;
            case "layout/fragment_home_tool_antenatal_0":
                return R.layout.fragment_home_tool_antenatal;
            case "layout/fragment_peek_curve_main_0":
                return R.layout.fragment_peek_curve_main;
            case "layout/item_service_doctor_department_0":
                return R.layout.item_service_doctor_department;
            case "layout/message_list_item_weekly_0":
                return R.layout.message_list_item_weekly;
            case "layout/content_setting_0":
                return R.layout.content_setting;
            case "layout/layout_tools_list_pre_pregnancy_0":
                return R.layout.layout_tools_list_pre_pregnancy;
            case "layout/fragment_home_tool_antenatal_detail_0":
                return R.layout.fragment_home_tool_antenatal_detail;
            case "layout/fragment_dynamic_webview_0":
                return R.layout.fragment_dynamic_webview;
            case "layout/message_container_0":
                return R.layout.message_container;
            case "layout/activity_fhr_select_0":
                return R.layout.activity_fhr_select;
            case "layout/fragment_doctor_talk_bottom_sheet_dialog_0":
                return R.layout.fragment_doctor_talk_bottom_sheet_dialog;
            case "layout/message_detail_reply_flower_item_0":
                return R.layout.message_detail_reply_flower_item;
            case "layout/item_daily_note_pre_pregnancy_0":
                return R.layout.item_daily_note_pre_pregnancy;
            // Unknown tags fall through to the shared return of 0 below.
            default:
                break;
        }
    // Valid Android resource ids are never 0, so 0 marks a tag with no layout.
    return 0;
  }
  /**
   * Returns the property name whose position in sKeys equals id, or null when id is out of range.
   * Example: id 0 gives "_all", id 1 gives "accepted", and id -1 or id == sKeys.length gives null
   * without throwing.
   */
  String convertBrIdToString(int id) {
    // Both bounds are checked so that no id can raise an ArrayIndexOutOfBoundsException; the upper
    // bound follows the array's actual length.
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
        return null;
    }
    return InnerBrLookup.sKeys[id];
  }
  /**
   * Static nested holder for the property-name table. The index in sKeys is the id, so inserting
   * or removing a name shifts the id of every later name. The names run in ascending character
   * order starting with "_all", with uppercase letters before lowercase, as in "sGroup" before
   * "sendId".
   */
  static class InnerBrLookup {
    static String[] sKeys = new String[] {"_all", "accepted", "account", "accountName", "antenatal", "antenatalItem", "antenatalItems", "applying", "articleId", "articles", "assembleData", "attachName", "attachUrl", "attachment", "attachments", "attention", "avatar", "babyBirthday", "babyDesc", "babyInfo", "babyInfoEnable", "babyTall", "babyWeight", "background", "balance", "bbt", "birthday", "charge", "closed", "comment", "commentCount", "commented", "content", "contentImage", "createTime", "data", "date", "day", "department", "departments", "desc", "description", "disable", "displayAttachName", "displayTimeLeft", "doctorList", "doctorNum", "dotVisible", "endTime", "entity", "expand", "expandTitle", "fileName", "flowerCount", "fragment", "fromMenses", "fromOp", "headPortrait", "homeState", "hospital", "iconId", "id", "ideaWeight", "imgUrl", "initPosition", "inputLimit", "isDigest", "isMsgCommented", "item", "last", "lastBBT", "lastMeasureTime", "leftImage", "leftSwitchAvailable", "leucorrhea", "listener", "localUri", "makeLove", "mensesCycle", "mensesLength", "menstruationChecked", "menstruationComing", "menstruationDuration", "menu", "message", "messageCenterItem", "messageId", "milestone", "milestones", "model", "momDesc", "month", "msgExist", "msgId", "msgStateIcon", "msgType", "name", "netAvaliable", "news", "openType", "order", "ovulation", "ovulationDuration", "position", "preBorn", "preDate", "preState", "preWeight", "prebornday", "pregnancy", "pregnancyWeight", "pregnant", "pregnantData", "presenter", "priceUrl", "promote", "pushType", "read", "readed", "remark", "remoteUri", "reply", "replyTime", "result", "rightDesc", "rightSwitchAvailable", "ruleDrawable", "sGroup", "sendId", "serviceGroup", "serviceId", "serviceMenu", "serviceMonth", "specialty", "state", "stateBgid", "stateRStrId", "stateTextid", "subDay", "subscribe", "suspendDesc", "suspendTime", "syncId", "tabIndicator", "timeLeft", "tip", "title", "titleBabyName", "titleTip", "today", "toolClickListener", "type", "typeName", "uncomfortable", "unread", "upTime", "url", "userName", "viewModel", "vip", "week", "weekDesc", "weeklyDetailItem", "weight", "weightEntity", "year", "youzanUrl"};

    /**
     * The private constructor keeps this holder from being instantiated; its only use is the
     * static sKeys array.
     */
    private InnerBrLookup() {
    }
  }
}
