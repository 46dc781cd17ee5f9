/*
 * Holds the server address, request timeout, token and the endpoint paths used by the network
 * layer. The three vars are shared mutable state for every caller of this singleton, while each
 * path is a const val that the compiler copies into every place it is used. Paths are relative
 * with no leading slash, except WX_USER_INFO. Several end in a slash, and QUESTION_RESULT differs
 * from SYMPTOM_RESULT only by that trailing slash.
 */
package app.ym.com.network

object HttpConfig {
    /**
     * Ends in a slash, so a path without a leading slash joins it with a single separator. Being a
     * var, it can be reassigned at runtime.
     */
    var BASE_URL = "https://203.0.113.10:8082/"
    /**
     * No unit is attached to this value here.
     */
    var TIME_OUT: Long = 15
    /**
     * Kept only in memory for the life of the process and never persisted by this object;
     * SharedPrefs has its own token key for storage.
     */
    var token = ""
    //登录
    const val LOGIN = "xlzc/userBusiness/pwdLogin/"
    //登录
    const val LOGIN_VER = "xlzc/userBusiness/codeLogin/"
    //注册
    const val REGISTER = "xlzc/userBusiness/userRegister"
    //绑定手机号
    const val BIND_PHONE = "xlzc/userBusiness/modfiyTelphone"
    //获取用户信息
    const val USER_DETAIL = "xlzc/userBusiness/getUserDetail"
    //用户信息
    const val MODIFY_INFO = "xlzc/userBusiness/modfiyUserInfo"
    //微信登录
    const val WX_LOGIN = "xlzc/userBusiness/wxLogin"
    //微信注册
    const val WX_REGISTER = "xlzc/userBusiness/wxRegister"
    // 获取微信access_token
    const val WX_ACCESS_TOKEN = "sns/oauth2/access_token"
    // 获取微信登录用户信息
    const val WX_USER_INFO = "/sns/userinfo"
    //验证码
    const val SEND_MSG_CODE = "base/sendCode/"
    /**
     * These two check paths end in a slash and FORGET_PASSWORD does not; each string is inlined
     * exactly as written, so keep that form when editing.
     */
    const val CHECK_PHONE = "xlzc/userBusiness/checkPhoneExist/"
    const val CHECK_NAME = "xlzc/userBusiness/checkUsernameExist/"
    const val FORGET_PASSWORD = "xlzc/userBusiness/forgetPwd"
    //评测问题
    const val GET_EVALUATE_NUM = "xlzx/questionForm/getEvaluateNum"
    //获取量表题目类型列表
    const val GET_QUESTION_TYPE = "xlzx/questionForm/getQuestionType"
    //获取量表题目详情列表
    const val GET_QUESTION_CONTENT = "xlzx/questionForm/list"
    //提交评测结果
    const val POST_RESULT = "xlzx/questionForm/result"
    //提交评测结果
    const val SYMPTOM_RESULT = "xlzx/symptomResult/edit"
    //获取评测结果标签
    const val GET_TYPE_LIST = "xlzx/symptomType/getTypeList"
    //获取用户自评初筛结果列表
    const val GET_SYMPTOM_RESULT_LIST = "xlzx/symptomResult/getSymptomResultByUserId"
    //上传文件
    const val UPLOAD = "base/uploadFile"
    //获取量表、自评初筛结果详情
    const val QUESTION_RESULT = "xlzx/symptomResult/edit/"
    //获取自评初筛题目
    const val GET_AUTO_QUESTION = "xlzx/screeningQuestion/list"
    //提交自评初筛选项
    const val POST_AUTO_RESULT = "xlzx/screeningQuestion/screening"
    //提交自评初筛选项
    const val AUTO_RESULT = "xlzx/screeningResult/edit"
    //获取自评初筛结果列表
    const val GET_AUTO_RESULT_LIST = "xlzx/screeningResult/getScreeningResultByUserId"
    //获取临床类型
    const val GET_AUTO_TYPE_LIST = "xlzx/selfHelpScreening/list"
    //训练疗法列表
    const val MANAGEMENT_LIST = "xlzx/targetedManagement/targetedManagementList"
    //训练疗法列表-3个
    const val GET_LIST_BY_ID = "xlzx/targetedManagement/getListByPid"
    //训练疗法列表-TABID
    const val GET_LIST_BY_TAB = "xlzx/targetedManagement/listByPidAndTabId"
    //添加收藏
    const val ADD_COLL = "xlzx/myCollection/save"
    //删除收藏
    const val DELETE_COLL = "xlzx/myCollection/batchRemove"
    //删除收藏
    const val DELETE_COLL_BY_ID = "xlzx/myCollection/delete"
    //获取收藏列表
    const val GET_COLL = "xlzx/myCollection/myCollectionList"
    //训练疗法详情
    const val MANAGEMENT_INFO = "xlzx/targetedManagement/edit/"
    //新闻资讯列表
    const val LEARNING_LIST = "xlzx/knowledgeLearning/knowledgeLearningList"
    //新闻资讯详情
    const val LEARNING_INFO = "xlzx/knowledgeLearning/edit/"
    //医生列表
    const val GROUP_LIST = "xlzx/group/list"
    //客户端获取小组列表
    const val MY_GROUP_LIST = "xlzx/group/groupList"
    //用户加入或退出群组
    const val ADD_GROUP = "xlzx/userGroup/save"
    //删除群组
    const val DELETE_GROUP = "xlzx/userGroup/remove"
    //消息列表
    const val MY_MESSAGE_LIST = "xlzx/stationMessage/list"
    //发起咨询
    const val CONSULTING_SAVE = "xlzx/consulting/save"
    //获取消息列表
    const val GET_CONSULTING_LIST = "xlzx/consulting/consultingList"
    //获取消息列表-详情
    const val GET_CONSULTING = "xlzx/consulting/consulting"
    //发送消息
    const val GET_REPLY = "xlzx/consulting/getReply"
    //热门话题列表
    const val INVITATION_LIST = "xlzx/post/postList"
    //获取我的列表
    const val MY_LIST = "xlzx/post/getUserPost"
    /**
     * Shares the xlzx/post prefix with the list and detail paths around it.
     */
    const val INVITATION_SAVE = "xlzx/post/save"
    //热门话题详情
    const val INVITATION_BY_ID = "xlzx/post/edit/"
    //发起热门话题并评论
    const val INVITATION_SEND = "xlzx/post/discuss"
    //获取热门话题评论列表
    const val INVITATION_COMMENT_LIST = "xlzx/post/getByPostList"
    //获取会员分享工具列表
    const val GET_VIP_UTIL = "xlzx/tool/vipToolList"
    //工具类型资源详情
    const val Util_Info = "xlzx/tool/edit/"
    //工具列表
    const val GET_UTIL = "xlzx/tool/toolList"
    //微信下单
    const val WX_PAY = "wxPay/getWXPay"
    //查询支付结果
    const val WX_PAY_RESULT = "wxPay/queryPayStatus"
    //支付宝下单
    const val ALI_PAY = "aliPay/getAliPay"
    //查询支付结果
    const val ALI_PAY_RESULT = "aliPay/queryPayStatus"
    // 获取产品列表
    const val GET_PRODUCT = "xlzx/appProduct/list"
}
