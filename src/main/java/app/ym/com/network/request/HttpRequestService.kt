/*
 * Declares the Retrofit suspend endpoints for the app's backend: accounts, screening
 * questionnaires, collections, learning, consulting, groups and posts, uploads, payments and
 * WeChat sign-in. Most calls decode into HttpResponse<T>, while the two WeChat OAuth GETs return
 * their models bare. Signed-in calls pass the token as a "token" header, not as a form field.
 * Several calls take a whole @Url, so the caller must build the path and any query string itself.
 * In the OAuth flow, the access token from accessToken is needed before getWXUserInfo can be
 * queried.
 */
package app.ym.com.network.request

import app.ym.com.network.model.AccessTokenModel
import app.ym.com.network.model.AliPayModel
import app.ym.com.network.model.AutoQuestionModel
import app.ym.com.network.model.AutoQuestionResultModel
import app.ym.com.network.model.CollModel
import app.ym.com.network.model.ConsultingListModel
import app.ym.com.network.model.ConsultingResultModel
import app.ym.com.network.model.GroupListModel
import app.ym.com.network.model.HttpResponse
import app.ym.com.network.model.InvitationListModel
import app.ym.com.network.model.LearningListModel
import app.ym.com.network.model.ListByIdModel
import app.ym.com.network.model.MessageListModel
import app.ym.com.network.model.NoticeModel
import app.ym.com.network.model.ProductModel
import app.ym.com.network.model.QuestionModel
import app.ym.com.network.model.QuestionTypeModel
import app.ym.com.network.model.StudyListModel
import app.ym.com.network.model.SymptomResultListModel
import app.ym.com.network.model.TypeListModel
import app.ym.com.network.model.UploadModel
import app.ym.com.network.model.UserInfoModel
import app.ym.com.network.model.UtilModel
import app.ym.com.network.model.WXPayModel
import app.ym.com.network.model.WXUserInfoModel

import java.util.ArrayList

import okhttp3.MultipartBody

import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * Retrofit builds the implementation; because each method returns a body type rather than
 * Response, a non-2xx status throws HttpException and a network failure throws IOException from
 * the suspending call.
 */
interface HttpRequestService {

    /**
     * Sends the map's entries as form fields with no token header, like register and the WeChat
     * account calls.
     */
    @FormUrlEncoded
    @POST("xlzc/userBusiness/forgetPwd")
    suspend fun forget(@FieldMap map: Map<String, String>): HttpResponse<String>

    @FormUrlEncoded
    @POST("xlzc/userBusiness/modfiyTelphone")
    suspend fun bindPhone(@Header("token") token: String, @FieldMap map: Map<String, String>): HttpResponse<String>

    @FormUrlEncoded
    @POST("xlzc/userBusiness/userRegister")
    suspend fun register(@FieldMap map: Map<String, String>): HttpResponse<String>

    @POST
    suspend fun login(@Url url: String): HttpResponse<UserInfoModel>

    /**
     * Same pattern as login: the caller assembles the full path and its query.
     */
    @POST
    suspend fun sendMsgCode(@Url url: String): HttpResponse<String>


    @POST("xlzx/selfHelpScreening/list")
    suspend fun getAutoTypeList(@Header("token") token: String): HttpResponse<ArrayList<TypeListModel>>

    @POST("xlzx/symptomType/getTypeList")
    suspend fun getTypeList(@Header("token") token: String): HttpResponse<ArrayList<TypeListModel>>

    @POST("xlzx/appProduct/list")
    suspend fun getProduct(@Header("token") token: String): HttpResponse<ProductModel>

    @FormUrlEncoded
    @POST("xlzx/screeningQuestion/list")
    suspend fun getAutoQuestionContent(
            @Header("token") token: String,
            @Field("typeId") typeId: String
    ): HttpResponse<ArrayList<AutoQuestionModel>>

    /**
     * Each list is sent by repeating its field name per element, so score [2, 0, 3] becomes
     * score=2&score=0&score=3; an empty list adds no entry for that name, and the map's fields are
     * sent alongside.
     */
    @FormUrlEncoded
    @POST("xlzx/screeningQuestion/screening")
    suspend fun postAutoResult(
            @Header("token") token: String,
            @FieldMap map: Map<String, String>, @Field("score") scoreArr: List<Int>,
            @Field("fractions") fractionsArr: List<Int>,
            @Field("check") checkArr: List<Int>
    ): HttpResponse<AutoQuestionResultModel>

    /**
     * pageNum is typed as String, so a page index must be converted first, e.g. page 2 as "2".
     */
    @FormUrlEncoded
    @POST("xlzx/screeningResult/getScreeningResultByUserId")
    suspend fun getAutoResultList(
            @Header("token") token: String,
            @Field("pageNum") pageNum: String
    ): HttpResponse<ArrayList<SymptomResultListModel>>

    @FormUrlEncoded
    @POST("xlzx/questionForm/getQuestionType")
    suspend fun getQuestionType(
            @Header("token") token: String,
            @Field("typeId") typeId: String
    ): HttpResponse<ArrayList<QuestionTypeModel>>

    /**
     * Keyed by symptomTypeId, whereas getQuestionType posts typeId.
     */
    @FormUrlEncoded
    @POST("xlzx/questionForm/list")
    suspend fun getQuestionContent(
            @Header("token") token: String,
            @Field("symptomTypeId") symptomTypeId: String
    ): HttpResponse<ArrayList<QuestionModel>>

    /**
     * Returns a ConsultingListModel, not one of the result models.
     */
    @FormUrlEncoded
    @POST("xlzx/questionForm/result")
    suspend fun postResult(@Header("token") token: String, @FieldMap map: Map<String, String>): HttpResponse<ConsultingListModel>

    /**
     * Everything except the token header comes from url.
     */
    @POST
    suspend fun getQuestionResult(@Header("token") token: String, @Url url: String): HttpResponse<AutoQuestionResultModel>


    @FormUrlEncoded
    @POST("xlzx/symptomResult/getSymptomResultByUserId")
    suspend fun getSymptomResultList(
            @Header("token") token: String,
            @Field("pageNum") pageNum: String
    ): HttpResponse<ArrayList<SymptomResultListModel>>

    @FormUrlEncoded
    @POST("xlzx/questionForm/getEvaluateNum")
    suspend fun getEvaluateNum(
            @Header("token") token: String,
            @Field("type") type: String
    ): HttpResponse<NoticeModel>

    @POST
    suspend fun getSymptomResult(
            @Header("token") token: String,
            @Url url: String
    ): HttpResponse<SymptomResultListModel>

    /**
     * A collection entry is identified by type plus typeId, the same pair deleteCollById posts to
     * remove it.
     */
    @FormUrlEncoded
    @POST("xlzx/myCollection/save")
    suspend fun addColl(
            @Header("token") token: String,
            @Field("type") type: String,
            @Field("title") title: String,
            @Field("typeId") typeId: String
    ): HttpResponse<String>

    /**
     * Each array element becomes its own ids[] field, so ["3", "7"] is sent as ids[]=3&ids[]=7
     * with the brackets percent-encoded; an empty array sends no ids field.
     */
    @FormUrlEncoded
    @POST("xlzx/myCollection/batchRemove")
    suspend fun deleteColl(
            @Header("token") token: String,
            @Field("ids[]") ids: Array<String>
    ): HttpResponse<String>

    /**
     * Pages through the user's collections filtered by type.
     */
    @FormUrlEncoded
    @POST("xlzx/myCollection/myCollectionList")
    suspend fun getColl(
            @Header("token") token: String,
            @Field("pageNum") pageNum: String,
            @Field("type") type: String
    ): HttpResponse<ArrayList<CollModel>>

    /**
     * Sent without a token header, as are getManagementList, getGroupList, the tool calls and
     * upload.
     */
    @POST("xlzx/knowledgeLearning/knowledgeLearningList")
    suspend fun getLearningList(): HttpResponse<ArrayList<StudyListModel>>

    @POST
    suspend fun getStudyInfo(
            @Header("token") token: String,
            @Url url: String
    ): HttpResponse<LearningListModel>

    @POST("xlzx/targetedManagement/targetedManagementList")
    suspend fun getManagementList(): HttpResponse<ArrayList<StudyListModel>>

    /**
     * Returns the children of one parent; getListByTab returns the same model filtered by fields
     * from its map.
     */
    @FormUrlEncoded
    @POST("xlzx/targetedManagement/getListByPid")
    suspend fun getListById(
            @Header("token") token: String,
            @Field("parentId") parentId: String
    ): HttpResponse<ArrayList<ListByIdModel>>

    @FormUrlEncoded
    @POST("xlzx/consulting/save")
    suspend fun createConsulting(@Header("token") token: String, @FieldMap map: Map<String, String>): HttpResponse<String>

    @FormUrlEncoded
    @POST("xlzx/consulting/consultingList")
    suspend fun getConsultingList(
            @Header("token") token: String,
            @Field("pageNum") pageNum: String
    ): HttpResponse<ArrayList<ConsultingListModel>>

    /**
     * Takes one consultation id and returns ConsultingResultModel, unlike the list's
     * ConsultingListModel.
     */
    @FormUrlEncoded
    @POST("xlzx/consulting/getReply")
    suspend fun getReply(
            @Header("token") token: String,
            @Field("id") id: String
    ): HttpResponse<ConsultingResultModel>

    @FormUrlEncoded
    @POST("xlzx/userGroup/save")
    suspend fun addGroup(@Header("token") token: String, @Field("groupId") groupId: String): HttpResponse<String>

    /**
     * Removal posts id, while addGroup posts groupId.
     */
    @FormUrlEncoded
    @POST("xlzx/userGroup/remove")
    suspend fun deleteGroup(@Header("token") token: String, @Field("id") id: String): HttpResponse<String>

    @FormUrlEncoded
    @POST("xlzx/group/groupList")
    suspend fun getMyGroup(
            @Header("token") token: String,
            @Field("pageNum") pageNum: String
    ): HttpResponse<ArrayList<GroupListModel>>

    @POST("xlzx/group/list")
    suspend fun getGroupList(): HttpResponse<ArrayList<GroupListModel>>

    @FormUrlEncoded
    @POST("xlzx/post/postList")
    suspend fun getInvitationList(
            @Header("token") token: String,
            @Field("pageNum") pageNum: String,
            @Field("groupId") groupId: String
    ): HttpResponse<ArrayList<InvitationListModel>>

    /**
     * Uses the post model for comments; id names the post whose comments are paged.
     */
    @FormUrlEncoded
    @POST("xlzx/post/getByPostList")
    suspend fun getInvitationCommentList(
            @Header("token") token: String,
            @Field("pageNum") pageNum: String,
            @Field("id") id: String
    ): HttpResponse<ArrayList<InvitationListModel>>

    @POST
    suspend fun getInvitation(
            @Header("token") token: String,
            @Url url: String
    ): HttpResponse<InvitationListModel>

    /**
     * Returns the new comment as an InvitationListModel, whereas createMessage returns only a
     * string.
     */
    @FormUrlEncoded
    @POST("xlzx/post/discuss")
    suspend fun sendMessage(@Header("token") token: String, @FieldMap map: Map<String, String>): HttpResponse<InvitationListModel>

    /**
     * Not paged: the whole list comes back in one response, as with getMyMessageList.
     */
    @POST("xlzx/post/getUserPost")
    suspend fun getMyInvitationList(@Header("token") token: String): HttpResponse<ArrayList<InvitationListModel>>

    @POST("xlzx/stationMessage/list")
    suspend fun getMyMessageList(@Header("token") token: String): HttpResponse<ArrayList<MessageListModel>>

    @POST("xlzx/consulting/consulting")
    suspend fun getConsulting(@Header("token") token: String): HttpResponse<String>

    @FormUrlEncoded
    @POST("xlzx/myCollection/delete")
    suspend fun deleteCollById(@Header("token") token: String, @Field("typeId") typeId: String, @Field("type") type: String): HttpResponse<String>

    /**
     * Returns the same UserInfoModel as login, using only the token.
     */
    @POST("xlzc/userBusiness/getUserDetail")
    suspend fun getUserDetail(@Header("token") token: String): HttpResponse<UserInfoModel>

    @FormUrlEncoded
    @POST("xlzc/userBusiness/modfiyUserInfo")
    suspend fun modifyUserInfo(@Header("token") token: String, @FieldMap map: Map<String, String>): HttpResponse<String>

    @Multipart
    @POST("base/uploadFile")
    suspend fun upload(@Part files: List<MultipartBody.Part>): HttpResponse<ArrayList<UploadModel>>

    @FormUrlEncoded
    @POST("xlzx/post/save")
    suspend fun createMessage(@Header("token") token: String, @FieldMap map: Map<String, String>): HttpResponse<String>

    @FormUrlEncoded
    @POST("aliPay/getAliPay")
    suspend fun getAliPay(@Header("token") token: String, @Field("pid") pid: String): HttpResponse<AliPayModel>

    /**
     * Checks an order by orderId; the status arrives as a plain string.
     */
    @FormUrlEncoded
    @POST("aliPay/queryPayStatus")
    suspend fun getAliPayResult(@Header("token") token: String, @Field("orderId") orderId: String): HttpResponse<String>


    /**
     * Any tool id must be part of url, since no other parameter is sent.
     */
    @POST
    suspend fun getUtilInfo(@Url url: String): HttpResponse<UtilModel>

    /**
     * Free and VIP tool lists share UtilModel and string paging; neither sends a token.
     */
    @FormUrlEncoded
    @POST("xlzx/tool/toolList")
    suspend fun getUtil(@Field("pageNum") pageNum: String): HttpResponse<ArrayList<UtilModel>>


    @FormUrlEncoded
    @POST("xlzx/tool/vipToolList")
    suspend fun getVIPUtil(@Field("pageNum") pageNum: String): HttpResponse<ArrayList<UtilModel>>

    @FormUrlEncoded
    @POST("xlzx/targetedManagement/listByPidAndTabId")
    suspend fun getListByTab(@Header("token") token: String, @FieldMap map: Map<String, String>): HttpResponse<ArrayList<ListByIdModel>>

    /**
     * The returned WXPayModel includes orderId, the same field getWXPayResult posts.
     */
    @FormUrlEncoded
    @POST("wxPay/getWXPay")
    suspend fun getWXPay(@Header("token") token: String, @Field("pid") pid: String): HttpResponse<WXPayModel>

    @FormUrlEncoded
    @POST("wxPay/queryPayStatus")
    suspend fun getWXPayResult(@Header("token") token: String, @Field("orderId") orderId: String): HttpResponse<String>


    // WeChat OAuth endpoints
    @GET("sns/oauth2/access_token")
    suspend fun accessToken(@QueryMap map: Map<String, String>): AccessTokenModel


    /**
     * The leading slash makes Retrofit resolve this against the base URL's host root, discarding
     * any base path, unlike accessToken's relative path.
     */
    @GET("/sns/userinfo")
    suspend fun getWXUserInfo(@QueryMap map: Map<String, String>): WXUserInfoModel


    /**
     * Both WeChat account calls return a UserInfoModel, as login does.
     */
    @FormUrlEncoded
    @POST("xlzc/userBusiness/wxRegister")
    suspend fun wxRegister(@FieldMap map: Map<String, String>): HttpResponse<UserInfoModel>


    @FormUrlEncoded
    @POST("xlzc/userBusiness/wxLogin")
    suspend fun wxLogin(@FieldMap map: Map<String, String>): HttpResponse<UserInfoModel>
}
