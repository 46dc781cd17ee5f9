/*
 * Fills a caller-supplied map with the route table for the "base" group, binding each path string
 * to the metadata of the Activity it opens. Each loadInto call puts 45 entries, each built by
 * RouteMeta.build with type ACTIVITY, the target class, a lowercased copy of the path, the group
 * name "base", an optional map of extra names to type codes, priority -1 and an extra of
 * Integer.MIN_VALUE. Nothing is cleared first, so entries already in the map survive unless a key
 * here matches them, in which case Map.put replaces them.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elvono.integrationpsychology.act.AboutAppActivity;
import com.elvono.integrationpsychology.act.AssessmentResultActivity;
import com.elvono.integrationpsychology.act.AutoQuestionActivity;
import com.elvono.integrationpsychology.act.AutoQuestionNumberActivity;
import com.elvono.integrationpsychology.act.AutoReculerActivity;
import com.elvono.integrationpsychology.act.AutoResultActivity;
import com.elvono.integrationpsychology.act.AutoResultListActivity;
import com.elvono.integrationpsychology.act.BindPhoneActivity;
import com.elvono.integrationpsychology.act.CallUsActivity;
import com.elvono.integrationpsychology.act.ConsultingResultActivity;
import com.elvono.integrationpsychology.act.CreateAssessmentActivity;
import com.elvono.integrationpsychology.act.CreateMessageActivity;
import com.elvono.integrationpsychology.act.ForgetPasswordActivity;
import com.elvono.integrationpsychology.act.GuideActivity;
import com.elvono.integrationpsychology.act.H5Activity;
import com.elvono.integrationpsychology.act.HomeActivity;
import com.elvono.integrationpsychology.act.LoginActivity;
import com.elvono.integrationpsychology.act.MessageActivity;
import com.elvono.integrationpsychology.act.MessageDetailsActivity;
import com.elvono.integrationpsychology.act.ModifyEmailActivity;
import com.elvono.integrationpsychology.act.ModifyNameActivity;
import com.elvono.integrationpsychology.act.MyArticleActivity;
import com.elvono.integrationpsychology.act.MyCollectionActivity;
import com.elvono.integrationpsychology.act.MyMessageListActivity;
import com.elvono.integrationpsychology.act.PDFActivity;
import com.elvono.integrationpsychology.act.PayActivity;
import com.elvono.integrationpsychology.act.PayFromDialogActivity;
import com.elvono.integrationpsychology.act.PlayerActivity;
import com.elvono.integrationpsychology.act.QuestionActivity;
import com.elvono.integrationpsychology.act.QuestionResultActivity;
import com.elvono.integrationpsychology.act.RegisterActivity;
import com.elvono.integrationpsychology.act.RegisterInfoActivity;
import com.elvono.integrationpsychology.act.RegisterVerActivity;
import com.elvono.integrationpsychology.act.SettingActivity;
import com.elvono.integrationpsychology.act.SettingPushActivity;
import com.elvono.integrationpsychology.act.StartPlayActivity;
import com.elvono.integrationpsychology.act.StudyInfo2Activity;
import com.elvono.integrationpsychology.act.StudyInfoActivity;
import com.elvono.integrationpsychology.act.StudyListActivity;
import com.elvono.integrationpsychology.act.StudyListByTabActivity;
import com.elvono.integrationpsychology.act.UserInfoActivity;
import com.elvono.integrationpsychology.act.VersionActivity;
import com.elvono.integrationpsychology.act.VipResultActivity;
import com.elvono.integrationpsychology.act.WXBindPhoneActivity;
import com.elvono.integrationpsychology.act.WebActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements the router's IRouteGroup contract; it holds no state, so every call writes the same
 * entries and calling it again only rewrites them.
 */
public class ARouter$$Group$$base implements IRouteGroup {
  /**
   * Mutates atlas in place and returns nothing; a null atlas throws NullPointerException on the
   * first put. Each map key keeps its original case, while the path stored inside the RouteMeta is
   * all lowercase, so keys and stored paths differ for any mixed-case route.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Arguments to RouteMeta.build run in this order: route type, destination class, path, group,
    // parameter-type map, priority, extra. Here the key "/base/path/AssessmentResult" is stored
    // with the path "/base/path/assessmentresult", and null means the route declares no typed
    // extras.
    atlas.put("/base/path/AssessmentResult", RouteMeta.build(RouteType.ACTIVITY, AssessmentResultActivity.class, "/base/path/assessmentresult", "base", null, -1, -2147483648));
    // The double-brace HashMap is an anonymous HashMap subclass whose instance initializer runs
    // put during construction, giving a one-entry map of "typeId" to code 8.
    atlas.put("/base/path/AutoQuestion", RouteMeta.build(RouteType.ACTIVITY, AutoQuestionActivity.class, "/base/path/autoquestion", "base", new HashMap<String, Integer>() {{put("typeId", 8); }}, -1, -2147483648));
    atlas.put("/base/path/AutoQuestionNumber", RouteMeta.build(RouteType.ACTIVITY, AutoQuestionNumberActivity.class, "/base/path/autoquestionnumber", "base", new HashMap<String, Integer>() {{put("typeId", 8); }}, -1, -2147483648));
    // Route names and class names do not line up one to one: "AutoQuestionResult" opens
    // AutoResultActivity, while the next entry, "AutoResult", opens AutoReculerActivity. Look up
    // the class here before relying on a route's name.
    atlas.put("/base/path/AutoQuestionResult", RouteMeta.build(RouteType.ACTIVITY, AutoResultActivity.class, "/base/path/autoquestionresult", "base", new HashMap<String, Integer>() {{put("result", 8); put("id", 8); }}, -1, -2147483648));
    atlas.put("/base/path/AutoResult", RouteMeta.build(RouteType.ACTIVITY, AutoReculerActivity.class, "/base/path/autoresult", "base", new HashMap<String, Integer>() {{put("id", 8); }}, -1, -2147483648));
    // A null parameter map, as here, records no expected extras for this destination.
    atlas.put("/base/path/AutoResultList", RouteMeta.build(RouteType.ACTIVITY, AutoResultListActivity.class, "/base/path/autoresultlist", "base", null, -1, -2147483648));
    atlas.put("/base/path/BindPhone", RouteMeta.build(RouteType.ACTIVITY, BindPhoneActivity.class, "/base/path/bindphone", "base", null, -1, -2147483648));
    // The key "CollectionAct" opens MyCollectionActivity; navigation must use the key exactly as
    // written here.
    atlas.put("/base/path/CollectionAct", RouteMeta.build(RouteType.ACTIVITY, MyCollectionActivity.class, "/base/path/collectionact", "base", null, -1, -2147483648));
    atlas.put("/base/path/ConsultingResult", RouteMeta.build(RouteType.ACTIVITY, ConsultingResultActivity.class, "/base/path/consultingresult", "base", new HashMap<String, Integer>() {{put("id", 8); }}, -1, -2147483648));
    atlas.put("/base/path/CreateAssessment", RouteMeta.build(RouteType.ACTIVITY, CreateAssessmentActivity.class, "/base/path/createassessment", "base", null, -1, -2147483648));
    atlas.put("/base/path/CreateMessageAct", RouteMeta.build(RouteType.ACTIVITY, CreateMessageActivity.class, "/base/path/createmessageact", "base", new HashMap<String, Integer>() {{put("id", 8); }}, -1, -2147483648));
    // Declares two string-coded extras, "id" and "title". The next route, MessageInfoAct, declares
    // the same pair but opens a different Activity.
    atlas.put("/base/path/MessageAct", RouteMeta.build(RouteType.ACTIVITY, MessageActivity.class, "/base/path/messageact", "base", new HashMap<String, Integer>() {{put("id", 8); put("title", 8); }}, -1, -2147483648));
    atlas.put("/base/path/MessageInfoAct", RouteMeta.build(RouteType.ACTIVITY, MessageDetailsActivity.class, "/base/path/messageinfoact", "base", new HashMap<String, Integer>() {{put("id", 8); put("title", 8); }}, -1, -2147483648));
    atlas.put("/base/path/ModifyEmail", RouteMeta.build(RouteType.ACTIVITY, ModifyEmailActivity.class, "/base/path/modifyemail", "base", new HashMap<String, Integer>() {{put("email", 8); }}, -1, -2147483648));
    atlas.put("/base/path/ModifyName", RouteMeta.build(RouteType.ACTIVITY, ModifyNameActivity.class, "/base/path/modifyname", "base", new HashMap<String, Integer>() {{put("name", 8); }}, -1, -2147483648));
    atlas.put("/base/path/MyArticleListAct", RouteMeta.build(RouteType.ACTIVITY, MyArticleActivity.class, "/base/path/myarticlelistact", "base", null, -1, -2147483648));
    atlas.put("/base/path/MyMessageListAct", RouteMeta.build(RouteType.ACTIVITY, MyMessageListActivity.class, "/base/path/mymessagelistact", "base", null, -1, -2147483648));
    // The underscore carries through unchanged into the lowercased path "/base/path/pdf_page";
    // only letter case is altered.
    atlas.put("/base/path/PDF_PAGE", RouteMeta.build(RouteType.ACTIVITY, PDFActivity.class, "/base/path/pdf_page", "base", null, -1, -2147483648));
    // PayInfo and the next route, PayInfoFromDialog, both declare a single "type" extra but open
    // separate Activities.
    atlas.put("/base/path/PayInfo", RouteMeta.build(RouteType.ACTIVITY, PayActivity.class, "/base/path/payinfo", "base", new HashMap<String, Integer>() {{put("type", 8); }}, -1, -2147483648));
    atlas.put("/base/path/PayInfoFromDialog", RouteMeta.build(RouteType.ACTIVITY, PayFromDialogActivity.class, "/base/path/payinfofromdialog", "base", new HashMap<String, Integer>() {{put("type", 8); }}, -1, -2147483648));
    atlas.put("/base/path/QuestionInfo", RouteMeta.build(RouteType.ACTIVITY, QuestionActivity.class, "/base/path/questioninfo", "base", new HashMap<String, Integer>() {{put("typeName", 8); put("id", 8); }}, -1, -2147483648));
    atlas.put("/base/path/QuestionResult", RouteMeta.build(RouteType.ACTIVITY, QuestionResultActivity.class, "/base/path/questionresult", "base", new HashMap<String, Integer>() {{put("id", 8); }}, -1, -2147483648));
    atlas.put("/base/path/SettingAct", RouteMeta.build(RouteType.ACTIVITY, SettingActivity.class, "/base/path/settingact", "base", null, -1, -2147483648));
    atlas.put("/base/path/SettingPushAct", RouteMeta.build(RouteType.ACTIVITY, SettingPushActivity.class, "/base/path/settingpushact", "base", null, -1, -2147483648));
    atlas.put("/base/path/StudyInfo", RouteMeta.build(RouteType.ACTIVITY, StudyInfoActivity.class, "/base/path/studyinfo", "base", new HashMap<String, Integer>() {{put("id", 8); put("title", 8); }}, -1, -2147483648));
    atlas.put("/base/path/StudyInfo2", RouteMeta.build(RouteType.ACTIVITY, StudyInfo2Activity.class, "/base/path/studyinfo2", "base", new HashMap<String, Integer>() {{put("id", 8); put("title", 8); }}, -1, -2147483648));
    // Three extras are declared for this route. A HashMap keeps no insertion order, so the order
    // of the put calls carries no meaning.
    atlas.put("/base/path/StudyInfoByTabList", RouteMeta.build(RouteType.ACTIVITY, StudyListByTabActivity.class, "/base/path/studyinfobytablist", "base", new HashMap<String, Integer>() {{put("tabId", 8); put("title", 8); put("parentId", 8); }}, -1, -2147483648));
    atlas.put("/base/path/StudyInfoList", RouteMeta.build(RouteType.ACTIVITY, StudyListActivity.class, "/base/path/studyinfolist", "base", new HashMap<String, Integer>() {{put("id", 8); put("title", 8); }}, -1, -2147483648));
    atlas.put("/base/path/UserInfoAct", RouteMeta.build(RouteType.ACTIVITY, UserInfoActivity.class, "/base/path/userinfoact", "base", null, -1, -2147483648));
    atlas.put("/base/path/VIPResult", RouteMeta.build(RouteType.ACTIVITY, VipResultActivity.class, "/base/path/vipresult", "base", new HashMap<String, Integer>() {{put("id", 8); }}, -1, -2147483648));
    atlas.put("/base/path/WebView", RouteMeta.build(RouteType.ACTIVITY, WebActivity.class, "/base/path/webview", "base", new HashMap<String, Integer>() {{put("id", 8); }}, -1, -2147483648));
    // From here the keys start with a lowercase letter after "/base/path/". Their stored paths are
    // still fully lowercased, so "/base/path/aboutApp" is stored as "/base/path/aboutapp".
    atlas.put("/base/path/aboutApp", RouteMeta.build(RouteType.ACTIVITY, AboutAppActivity.class, "/base/path/aboutapp", "base", null, -1, -2147483648));
    atlas.put("/base/path/callUs", RouteMeta.build(RouteType.ACTIVITY, CallUsActivity.class, "/base/path/callus", "base", null, -1, -2147483648));
    atlas.put("/base/path/forgetPassword", RouteMeta.build(RouteType.ACTIVITY, ForgetPasswordActivity.class, "/base/path/forgetpassword", "base", null, -1, -2147483648));
    atlas.put("/base/path/guideActivity", RouteMeta.build(RouteType.ACTIVITY, GuideActivity.class, "/base/path/guideactivity", "base", null, -1, -2147483648));
    atlas.put("/base/path/h5Activity", RouteMeta.build(RouteType.ACTIVITY, H5Activity.class, "/base/path/h5activity", "base", new HashMap<String, Integer>() {{put("title", 8); put("url", 8); }}, -1, -2147483648));
    // This is the only entry whose extra uses code 3 rather than 8, so "page" is recorded with a
    // different type from every other parameter in this table.
    atlas.put("/base/path/homeAct", RouteMeta.build(RouteType.ACTIVITY, HomeActivity.class, "/base/path/homeact", "base", new HashMap<String, Integer>() {{put("page", 3); }}, -1, -2147483648));
    // The key is already all lowercase, so here the stored path is identical to the map key.
    atlas.put("/base/path/login", RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/base/path/login", "base", null, -1, -2147483648));
    // The key "playUtil" opens PlayerActivity and declares one "id" extra.
    atlas.put("/base/path/playUtil", RouteMeta.build(RouteType.ACTIVITY, PlayerActivity.class, "/base/path/playutil", "base", new HashMap<String, Integer>() {{put("id", 8); }}, -1, -2147483648));
    atlas.put("/base/path/registerAct", RouteMeta.build(RouteType.ACTIVITY, RegisterActivity.class, "/base/path/registeract", "base", null, -1, -2147483648));
    // Declares "ver" and "phone". The next route, registerVerAct, declares only "phone".
    atlas.put("/base/path/registerInfoAct", RouteMeta.build(RouteType.ACTIVITY, RegisterInfoActivity.class, "/base/path/registerinfoact", "base", new HashMap<String, Integer>() {{put("ver", 8); put("phone", 8); }}, -1, -2147483648));
    atlas.put("/base/path/registerVerAct", RouteMeta.build(RouteType.ACTIVITY, RegisterVerActivity.class, "/base/path/registerveract", "base", new HashMap<String, Integer>() {{put("phone", 8); }}, -1, -2147483648));
    // This route declares four extras, all with code 8: "id", "describe", "title" and "vip".
    atlas.put("/base/path/startUtil", RouteMeta.build(RouteType.ACTIVITY, StartPlayActivity.class, "/base/path/startutil", "base", new HashMap<String, Integer>() {{put("id", 8); put("describe", 8); put("title", 8); put("vip", 8); }}, -1, -2147483648));
    atlas.put("/base/path/versionPager", RouteMeta.build(RouteType.ACTIVITY, VersionActivity.class, "/base/path/versionpager", "base", null, -1, -2147483648));
    // Last of the 45 puts; it declares four extras with code 8. All keys in this method are
    // distinct, so no entry overwrites an earlier one during a single call.
    atlas.put("/base/path/wxBindPhone", RouteMeta.build(RouteType.ACTIVITY, WXBindPhoneActivity.class, "/base/path/wxbindphone", "base", new HashMap<String, Integer>() {{put("avatarAddress", 8); put("loginType", 8); put("openId", 8); put("name", 8); }}, -1, -2147483648));
  }
}
