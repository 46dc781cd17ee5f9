/*
 * Holds string constants for route paths and a few key names. Every page route is the private
 * prefix plus a page name. The routes named in LoginInterceptorImpl's switch open without login,
 * and all others need a logged-in user.
 */
package com.elvono.integrationpsychology.interfaces;

/**
 * 路由地址类.
 */

public final class RoutePath {

    /**
     * Key name for a stored login flag.
     */
    public static final String SP_IS_LOGIN="sp_is_login";
    /**
     * Plain key strings, shared by callers that pass a path or tag between pages.
     */
    public static final String PATH="path";
    public static final String TAG="TAG";
    /**
     * Every route is built from this prefix. For example, HOME is "/base/path/homeAct". Because
     * the prefix and each sum are compile-time constants, the routes can serve as case labels in
     * the interceptor's switch. Changing the prefix changes every route at once, including the
     * first segment that ARouter uses as the default group.
     */
    private static final String BASE_PATH="/base/path/";
    /**
     * app首页
     */
    public static final String HOME =BASE_PATH + "homeAct";
    /**
     * 0---登录页
     */
    public static final String LOGIN_PATH = BASE_PATH + "login";
    /**
     * The three registration routes are on the interceptor's guest list, so sign-up works before
     * login.
     */
    public static final String REGISTER_PATH = BASE_PATH + "registerAct";
    public static final String REGISTER_INFO_PATH = BASE_PATH + "registerInfoAct";
    public static final String REGISTER_VER_PATH = BASE_PATH + "registerVerAct";
    /**
     * 0---忘记密码-改密码页
     */
    public static final String FORGET_PASSWORD = BASE_PATH + "forgetPassword";
    /**
     * 0---引导页
     */
    public static final String GUIDE_ACTIVITY = BASE_PATH + "guideActivity";
    /**
     * 0---PDF页
     */
    public static final String PDF_PAGE = BASE_PATH + "PDF_PAGE";
    /**
     * 0---绑定提示
     */
    public static final String WXBIND_PHONE = BASE_PATH + "wxBindPhone";
    /**
     * 0---关于-详情页面
     */
    public static final String ABOUT_APP = BASE_PATH + "aboutApp";
    /**
     * 0---客服电话-详情页面
     */
    public static final String CALL_US = BASE_PATH + "callUs";
    /**
     * 0---网页路由
     */
    public static final String DOCUMENT = BASE_PATH + "document";
    /**
     * 0---h5页面
     */
    public static final String H5_ACTIVITY = BASE_PATH + "h5Activity";
    /**
     * 0---版本更新
     */
    public static final String VERSION_PAGER = BASE_PATH + "versionPager";
    /**
     * 0---学习信息详情页
     */
    public static final String STUDY_INFO = BASE_PATH + "StudyInfo";
    /**
     * Unlike STUDY_INFO, this list route is not on the guest list, so a guest is interrupted and
     * shown the login dialog.
     */
    public static final String STUDY_List_BY_TAB_INFO = BASE_PATH + "StudyInfoByTabList";
    /**
     * 0---短视频播放页
     */
    public static final String PLAY_UTIL = BASE_PATH + "playUtil";
    /**
     * Not on the guest list, so it requires login like every route not named in the interceptor.
     */
    public static final String START_UTIL = BASE_PATH + "startUtil";
    /**
     * 0---综合页
     */
    public static final String WEB_VIEW = BASE_PATH + "WebView";
    /**
     * This route and STUDY_INFO2 differ from STUDY_INFO only in the page name. Only STUDY_INFO
     * opens for guests.
     */
    public static final String STUDY_List_INFO = BASE_PATH + "StudyInfoList";
    public static final String STUDY_INFO2 = BASE_PATH + "StudyInfo2";

    /**
     * 0. 支付信息页
     */
    public static final String PAY_INFO = BASE_PATH + "PayInfo";
    /**
     * 0. 问卷调查页
     */
    public static final String QUESTION_INFO = BASE_PATH + "QuestionInfo";
    /**
     * 0. 问卷调查结果页
     */
    public static final String QUESTION_RESULT = BASE_PATH + "QuestionResult";
    /**
     * 0. VIP结果页
     */
    public static final String VIP_RESULT = BASE_PATH + "VIPResult";
    /**
     * 0. 评测结果页
     */
    public static final String ASSESSMENT_RESULT = BASE_PATH + "AssessmentResult";
    /**
     * 0. 咨询结果页
     */
    public static final String CONSULTING_RESULT = BASE_PATH + "ConsultingResult";
    /**
     * The AUTO_* routes below are all absent from the guest list and so require login.
     */
    public static final String AUTO_QUESTION= BASE_PATH + "AutoQuestion";
    /**
     * Route strings are compared exactly, so "AutoQuestionNumber" and "AutoQuestion" are distinct
     * routes.
     */
    public static final String AUTO_QUESTION_NUMBER= BASE_PATH + "AutoQuestionNumber";
    public static final String AUTO_RESULT= BASE_PATH + "AutoResult";
    public static final String AUTO_RESULT_LIST= BASE_PATH + "AutoResultList";
    public static final String AUTO_QUESTION_RESULT= BASE_PATH + "AutoQuestionResult";
    /**
     * 手机号其他方式登录
     */
    public static final String BIND_PHONE= BASE_PATH + "BindPhone";

    /**
     * 我的
     */
    public static final String SETTING_PATH= BASE_PATH + "SettingAct";
    /**
     * 消息通知设置
     */
    public static final String SETTING_PUSH_PATH= BASE_PATH + "SettingPushAct";

    /**
     * 个人信息
     */
    public static final String USER_INFO_PATH= BASE_PATH + "UserInfoAct";

    /**
     * 用户个人信息输入
     */
    public static final String USER_INFO_INPUT_PATH= BASE_PATH + "UserInfoInputAct";
    /**
     * 客服中心
     */
    public static final String FEEDBACK_PATH= BASE_PATH + "FeedbackAct";
    /**
     * 首页
     */
    public static final String FIRST_PATH= BASE_PATH + "first";
    /**
     * 收藏
     */
    public static final String COLLECTION_PATH= BASE_PATH + "CollectionAct";
    /**
     * 文章列表
     */
    public static final String MY_ARTICLE_LIST_PATH= BASE_PATH + "MyArticleListAct";


    /**
     * 个人留言列表
     */
    public static final String MY_MESSAGE_LIST_PATH= BASE_PATH + "MyMessageListAct";
    /**
     *  留言列表
     */
    public static final String MESSAGE_PATH= BASE_PATH + "MessageAct";
    /**
     *  留言详情
     */
    public static final String MESSAGE_INFO_PATH= BASE_PATH + "MessageInfoAct";
    /**
     *  留言创建
     */
    public static final String CREATE_MESSAGE_PATH= BASE_PATH + "CreateMessageAct";
    /**
     *  评测创建
     */
    public static final String CREATE_ASSESSMENT_PATH= BASE_PATH + "CreateAssessment";
    /**
     *  订单管理--评测管理
     */
    public static final String ORDER_INFO_PATH= BASE_PATH + "OrderInfoAct";
    /**
     *  订单管理--评测管理
     */
    public static final String FIRST_PHASE_ORDER_INFO_PATH= BASE_PATH + "FirstPhaseOrderInfoAct";
    /**
     *  姓名修改
     */
    public static final String MODIFY_NAME= BASE_PATH + "ModifyName";
    /**
     *  邮箱修改
     */
    public static final String MODIFY_EMAIL= BASE_PATH + "ModifyEmail";
    /**
     * A second payment route, apart from PAY_INFO. Both require login.
     */
    public static final String PAY_DIALOG = BASE_PATH + "PayInfoFromDialog";


}
