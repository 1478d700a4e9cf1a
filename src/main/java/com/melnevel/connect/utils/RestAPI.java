/*
 * Declares the app's HTTP endpoints for Retrofit, which turns each abstract method into a request
 * built from its annotations: the verb, the path, the headers and the parameters. Callers get an
 * implementation from a configured Retrofit instance and receive a Call<T>. Nothing is sent until
 * that call is executed or enqueued, and each Call object runs only once unless it is cloned.
 * Objects passed as @Body are serialized by the instance's converter, and each reply is parsed
 * into the Call's type argument. Most paths are absolute under one service root, while a few
 * relative paths depend on the base URL chosen when the client is built.
 */
package com.melnevel.connect.utils;

import com.melnevel.connect.CallRatingServiceRequestPayLoad;
import com.melnevel.connect.ChatRatingServiceRequestPayload;
import com.melnevel.connect.RatingServicesResponsePayLoad;
import com.melnevel.connect.abiConnect.GroupSearchSMEService;
import com.melnevel.connect.abiConnect.GroupSearchSmeRequest;
import com.melnevel.connect.abiConnect.InserChatIdResponsePayLoad;
import com.melnevel.connect.abiConnect.InsertChatIdServiceReqPayLoad;
import com.melnevel.connect.abiConnect.SearchTopicResultReqPayLoad;
import com.melnevel.connect.abiConnect.SearchTopicResultResponsePayLoad;
import com.melnevel.connect.analytic.AnalyticsRequestPayLoad;
import com.melnevel.connect.analytic.AnalyticsResponsePayLoad;
import com.melnevel.connect.authentication.ForgetPasswordRequestPayLoad;
import com.melnevel.connect.authentication.ForgetPasswordResponsePayLoad;
import com.melnevel.connect.authentication.LoginRequestPayLoad;
import com.melnevel.connect.authentication.LoginResponsePayLoad;
import com.melnevel.connect.authentication.LogoutRequestPayLoad;
import com.melnevel.connect.authentication.RegistrationRequestPayLoad;
import com.melnevel.connect.authentication.RegistrationResponsePayLoad;
import com.melnevel.connect.authentication.ValidateABUIDRequestPayLoad;
import com.melnevel.connect.authentication.ValidateABUIDResponsePayLoad;
import com.melnevel.connect.certificate.AllCertificateNotifyRespPojo;
import com.melnevel.connect.certificate.CertificateResponsePojo;
import com.melnevel.connect.certificate.DeleteCertificateRequestPojo;
import com.melnevel.connect.certificate.DenyOrApproveCertificateReqPojo;
import com.melnevel.connect.chat.ui.activity.CloseChatServiceRequestPayLoad;
import com.melnevel.connect.chat.ui.activity.RemoveUserFromGroupRequest;
import com.melnevel.connect.chatbot.ChatBotServiceReqPayload;
import com.melnevel.connect.chatbot.ChatBotServiceResPayload;
import com.melnevel.connect.conversation.ConversationsListRequestPayLoad;
import com.melnevel.connect.conversation.ConversationsListResponsePayLoad;
import com.melnevel.connect.engagement.EngagementReqPayLoad;
import com.melnevel.connect.engagement.EngagementResPayLoad;
import com.melnevel.connect.favourites.AddFavReqPojo;
import com.melnevel.connect.favourites.FavListRespPojo;
import com.melnevel.connect.help.HelpDetailsRequestPayLoad;
import com.melnevel.connect.help.MobileNumberResponsePayLoad;
import com.melnevel.connect.home.ActivitySmryRequestPayLoad;
import com.melnevel.connect.home.ActivitySmryResponsePayLoad;
import com.melnevel.connect.home.BannerRespPojo;
import com.melnevel.connect.home.ConversationRequestPayLoad;
import com.melnevel.connect.home.ConversationResponsePayLoad;
import com.melnevel.connect.home.SearchRequestPayLoad;
import com.melnevel.connect.home.SearchResponsePayLoad;
import com.melnevel.connect.languages.LanguagesRespPayLoad;
import com.melnevel.connect.notification.AllNotificationsRequestPayLoad;
import com.melnevel.connect.notification.AllNotificationsResponsePayLoad;
import com.melnevel.connect.notification.DenyorApproveReferralRequestPayLoad;
import com.melnevel.connect.notification.DenyorApproveReferralResponsePayLoad;
import com.melnevel.connect.notification.ReadNotificationRequestPayLoad;
import com.melnevel.connect.notification.ReadNotificationResponsePayLoad;
import com.melnevel.connect.otherPojos.DominSuffixRespPayLoad;
import com.melnevel.connect.otherPojos.VersionUpdateRespPayLoad;
import com.melnevel.connect.profile.AvailableStatusRequestPayLoad;
import com.melnevel.connect.profile.AvailableZoneResponsePayLoad;
import com.melnevel.connect.profile.CMSTopicInsertRequestPayLoad;
import com.melnevel.connect.profile.CMSTopicInsertResponsePayLoad;
import com.melnevel.connect.profile.CountryCodesRespPojo;
import com.melnevel.connect.profile.PreferableLangReqPayLoad;
import com.melnevel.connect.profile.PreferableLangRespPayLoad;
import com.melnevel.connect.profile.PrimaryLangReqPayLoad;
import com.melnevel.connect.profile.ProfileDelete_UpdateServiceRequestPayLoad;
import com.melnevel.connect.profile.StatusCodeStatusDataResponsePayLoad;
import com.melnevel.connect.profile.UpdatePhoneNumberServiceRequestPayLoad;
import com.melnevel.connect.profile.UpdatePhoneNumberServiceResponsePayLoad;
import com.melnevel.connect.profile.UserProfileServiceRequestPayLoad;
import com.melnevel.connect.profile.UserProfileServiceResponsePayLoad;
import com.melnevel.connect.profile.UserProfileUpdatedRequestPayLoad;
import com.melnevel.connect.profile.UserTopicAddServiceRequestPayLoad;
import com.melnevel.connect.profile.UserZoneUpdateServiceRequestPayLoad;
import com.melnevel.connect.refer.AppInvitesServiceRequestPojo;
import com.melnevel.connect.refer.ReferHistoryRequestPayLoad;
import com.melnevel.connect.refer.ReferHistoryResponsePayLoad;
import com.melnevel.connect.refer.ReferRequestPayLoad;
import com.melnevel.connect.refer.ReferResponsePayLoad;
import com.melnevel.connect.refer.RegisterUserResponsePayLoad;
import com.melnevel.connect.refer.SearchSMEServiceRequestPayLoad;
import com.melnevel.connect.refer.SearchSMEServiceResponsePayLoad;
import com.melnevel.connect.referrealprofile.ViewReferralProfileServiceResponsePayLoad;
import com.melnevel.connect.referrealprofile.ViewReferralUserProfileServiceRequestPayLoad;
import com.melnevel.connect.rewardPointsInfo.RewardPointsInfoResponcePojo;
import com.melnevel.connect.settings.ConfirmPassowdRequest;
import com.melnevel.connect.walkthrough.WalkThroughResponsePayLoad;
import com.melnevel.connect.world.channelsdetails.pojos.ChannelDetailsReqPojo;
import com.melnevel.connect.world.channelsdetails.pojos.ChannelDetailsRespPojo;
import com.melnevel.connect.world.channelsdetails.pojos.ChannelFollowListReqPojo;
import com.melnevel.connect.world.channelsdetails.pojos.ChannelFollowListRespPojo;
import com.melnevel.connect.world.channelsdetails.pojos.FollowReqPojo;
import com.melnevel.connect.world.channelsdetails.pojos.FollowRespPojo;
import com.melnevel.connect.world.channelsdetails.pojos.UpdateFollowStatusReqPojo;
import com.melnevel.connect.world.createchannel.pojos.CreateChannelReqPojo;
import com.melnevel.connect.world.createchannel.pojos.CreateChannelRespPojo;
import com.melnevel.connect.world.createchannel.pojos.UpdateChannelReqPojo;
import com.melnevel.connect.world.newpost.pojos.ChannelSearchReqPojo;
import com.melnevel.connect.world.newpost.pojos.ChannelSearchRespPojo;
import com.melnevel.connect.world.newpost.pojos.FileUploadRespPojo;
import com.melnevel.connect.world.newpost.pojos.NewPostReqPojo;
import com.melnevel.connect.world.newpost.pojos.NewPostRespPojo;
import com.melnevel.connect.world.postdeatails.pojos.DeleteCommentReqPojo;
import com.melnevel.connect.world.postdeatails.pojos.DeletePostReqPojo;
import com.melnevel.connect.world.postdeatails.pojos.DeletePostRespPojo;
import com.melnevel.connect.world.postdeatails.pojos.PostAckListPojo;
import com.melnevel.connect.world.postdeatails.pojos.PostAckListRespPojo;
import com.melnevel.connect.world.postdeatails.pojos.PostAcknowledgeReqPojo;
import com.melnevel.connect.world.postdeatails.pojos.PostAcknowledgeRespPojo;
import com.melnevel.connect.world.postdeatails.pojos.PostCommentsReqPojo;
import com.melnevel.connect.world.postdeatails.pojos.PostCommentsRespPojo;
import com.melnevel.connect.world.postdeatails.pojos.ReplyToPostReqPojo;
import com.melnevel.connect.world.postdeatails.pojos.ReplyToPostRespPojo;
import com.melnevel.connect.world.postdeatails.pojos.UpdatePostReqPojo;
import com.melnevel.connect.world.searchpost.pojos.SearchPostReqPojo;
import com.melnevel.connect.world.searchpost.pojos.SearchPostRespPojo;
import com.melnevel.connect.world.worldhome.pojos.UserChannelsReqPojo;
import com.melnevel.connect.world.worldhome.pojos.UserChannelsRespPojo;
import com.melnevel.connect.world.worldhome.pojos.WorldReqPojo;
import com.melnevel.connect.world.worldhome.pojos.WorldRespPojo;

import java.util.ArrayList;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Holds no state, so each new endpoint is just one more annotated method. Unless eager validation
 * is enabled, Retrofit parses a method's annotations and looks up its converters the first time
 * that method is invoked. An unsupported type or annotation therefore throws
 * IllegalArgumentException at that first call, not when the implementation is created.
 */
public interface RestAPI {

    /**
     * A leading slash makes Retrofit resolve the path against the base URL's host and drop the
     * base URL's own path. With a base URL whose path is /x/, only the scheme, host and port are
     * kept. The same login request type is reused by the login-status endpoint, so any field added
     * to it is sent to both.
     */
    @POST("/GAILCONNECT/rest/loginService")
    Call<LoginResponsePayLoad> getLoginResponsePayLoadCall(@Body LoginRequestPayLoad loginRequestPayLoad);

    /**
     * Logout and many update endpoints below all return StatusCodeStatusDataResponsePayLoad. That
     * one class must therefore hold the fields of every reply mapped to it, and fields missing
     * from a given reply are left at their defaults.
     */
    @POST("/GAILCONNECT/rest/logoutService")
    Call<StatusCodeStatusDataResponsePayLoad> getLogoutServiceResponsePayLoadCall(@Body LogoutRequestPayLoad logoutRequestPayLoad);

    @POST("/GAILCONNECT/rest/loginStatusService")
    Call<StatusCodeStatusDataResponsePayLoad> getLoginStatusResponsePayLoadCall(@Body LoginRequestPayLoad loginRequestPayLoad);

    /**
     * The request and response types come from the refer package, although the path names a search
     * service.
     */
    @POST("/GAILCONNECT/rest/searchSMEService")
    Call<SearchSMEServiceResponsePayLoad> getSearchSMEServiceCall(@Body SearchSMEServiceRequestPayLoad searchSMEServiceRequestPayLoad);

    /**
     * UserProfileServiceRequestPayLoad is also the body of rewardPointsInfoService further down,
     * so changing its fields changes both requests.
     */
    @POST("/GAILCONNECT/rest/userProfileService")
    Call<UserProfileServiceResponsePayLoad> getUserProfileServiceResponsePayLoadCall(@Body UserProfileServiceRequestPayLoad userProfileServiceRequestPayLoad);

    /**
     * There is no leading slash, so Retrofit appends topic/insert to the base URL's path: a base
     * URL of /x/ gives /x/topic/insert. This only works if the base URL ends with a slash.
     * Retrofit uses the Content-Type given here as the body's media type in place of the one the
     * converter reports.
     */
    @Headers("Content-Type:application/json")
    @POST("topic/insert")
    Call<CMSTopicInsertResponsePayLoad> getInsertTopicResponsePayLoadCall(@Body CMSTopicInsertRequestPayLoad cmsTopicInsertRequestPayLoad);


    /**
     * Uses the same relative resolution and header as topic/insert. The related-topic method below
     * takes the same request and response types, so callers switch between the plain and related
     * search only by choosing which method to call.
     */
    @Headers("Content-Type:application/json")
    @POST("topic/search2")
    Call<SearchResponsePayLoad> getSearchResponsePayLoadCall(@Body SearchRequestPayLoad searchRequestPayLoad);

    @Headers("Content-Type:application/json")
    @POST("topic/related")
    Call<SearchResponsePayLoad> getRelatedSearchResponsePayLoadCall(@Body SearchRequestPayLoad searchRequestPayLoad);

    /**
     * Two methods share this name and path. Java picks one at compile time from the argument's
     * type. A ConversationRequestPayLoad parses the reply as ConversationResponsePayLoad, while a
     * ConversationsListRequestPayLoad parses the same endpoint's reply as
     * ConversationsListResponsePayLoad.
     */
    @POST("/GAILCONNECT/rest/conversationsListService")
    Call<ConversationResponsePayLoad> getConversationResponsePayLoadCall(@Body ConversationRequestPayLoad conversationRequestPayLoad);

    /**
     * The body is declared as Object, so the compiler checks nothing about the payload. The
     * converter serializes whatever runtime value is passed, such as a map or a request object,
     * and the caller must supply the fields the endpoint expects.
     */
    @POST("/GAILCONNECT/rest/topicResumeUpdateService")
    Call<StatusCodeStatusDataResponsePayLoad> getTopicUpdateServiceResponsePayLoadCall(@Body Object object);

    /**
     * The delete request type is named for both delete and update, and here it is sent to the
     * delete path.
     */
    @POST("/GAILCONNECT/rest/userTopicDeleteService")
    Call<StatusCodeStatusDataResponsePayLoad> getUserTopicDeleteServiceResponsePayLoadCall(@Body ProfileDelete_UpdateServiceRequestPayLoad profileDelete_updateServiceRequestPayLoad);

    @POST("/GAILCONNECT/rest/userProfilePicUpdateService")
    Call<StatusCodeStatusDataResponsePayLoad> getUserProfileUpdateResponsePayLoadCall(@Body UserProfileUpdatedRequestPayLoad userProfileUpdatedRequestPayLoad);

    @POST("/GAILCONNECT/rest/userZoneUpdateService")
    Call<StatusCodeStatusDataResponsePayLoad> getUserZoneUpdateResponsePayLoadCall(@Body UserZoneUpdateServiceRequestPayLoad userZoneUpdateServiceRequestPayLoad);

    /**
     * Two methods reach userTopicAddService: this typed one and the Object-bodied one just below
     * it. A body built as UserTopicAddServiceRequestPayLoad and one built by hand, for example as
     * a map, both go to the same endpoint.
     */
    @POST("/GAILCONNECT/rest/userTopicAddService")
    Call<StatusCodeStatusDataResponsePayLoad> getUserTopicAddResponsePayLoadCall(@Body UserTopicAddServiceRequestPayLoad userTopicAddServiceRequestPayLoad);

    @POST("/GAILCONNECT/rest/userTopicAddService")
    Call<StatusCodeStatusDataResponsePayLoad> getTopicAddPayLoadCall(@Body Object object);

    /**
     * The request and response classes here come from a different package from the other topic
     * endpoints.
     */
    @POST("/GAILCONNECT/rest/searchTopicResultsService")
    Call<SearchTopicResultResponsePayLoad> getSearchTopicResultsPayLoadCall(@Body SearchTopicResultReqPayLoad searchTopicResultReqPayLoad);

    @POST("/GAILCONNECT/rest/insertChatIdService")
    Call<InserChatIdResponsePayLoad> getInserChatIdResultsPayLoadCall(@Body InsertChatIdServiceReqPayLoad insertChatIdServiceReqPayLoad);

    /**
     * ConUpdateReqPayLoadServ and ConUpdateResPayLoadServ are used without an import, so they are
     * resolved from this interface's own package.
     */
    @POST("/GAILCONNECT/rest/conversationUpdateService")
    Call<ConUpdateResPayLoadServ> getConUpdateResultPayLoad(@Body ConUpdateReqPayLoadServ conUpdateReqPayLoadServ);

    /**
     * The path is relative and resolves under the base URL, like topic/insert. The reply is
     * requested as a raw String, so the client needs a converter that can return String for this
     * method, and the caller parses the text itself. A null chat_dialog_id makes Retrofit leave
     * out the query parameter, and non-null values are URL-encoded.
     */
    @GET("chat/Message.json")
    Call<String> getChatHistory(@Query("chat_dialog_id") String chat_dialog_id);

    @GET("/GAILCONNECT/rest/countryCodesService")
    Call<CountryCodesRespPojo> getCountryCodes(@Query("zoneId") String zoneId);

    @POST("/GAILCONNECT/rest/analyticsService")
    Call<AnalyticsResponsePayLoad> getAnalyticsResponsePayLoadCall(@Body AnalyticsRequestPayLoad analyticsRequestPayLoad);

    @POST("/GAILCONNECT/rest/EngagementService")
    Call<EngagementResPayLoad> getEngagementResPayLoadCall(@Body EngagementReqPayLoad engagementReqPayLoad);

    /**
     * The bot request and response types are dedicated to this endpoint and are not reused
     * elsewhere here.
     */
    @POST("/GAILCONNECT/rest/chatBotService")
    Call<ChatBotServiceResPayload> getChatBotDetails(@Body ChatBotServiceReqPayload chatBotServiceReqPayload);

    @POST("/GAILCONNECT/rest/closeChatService")
    Call<StatusCodeStatusDataResponsePayLoad> getCloseChatService(@Body CloseChatServiceRequestPayLoad closeChatServiceRequestPayLoad);

    /**
     * This overloads the earlier method with the same path. Retrofit keeps a separate parsed
     * description for each Method object, so both coexist and each uses its own response
     * converter.
     */
    @POST("/GAILCONNECT/rest/conversationsListService")
    Call<ConversationsListResponsePayLoad> getConversationResponsePayLoadCall(@Body ConversationsListRequestPayLoad conversationsListRequestPayLoad);

    @POST("/GAILCONNECT/rest/referSMEService")
    Call<ReferResponsePayLoad> getReferResponsePayLoadCall(@Body ReferRequestPayLoad referRequestPayLoad);

    @POST("/GAILCONNECT/rest/referHistoryService")
    Call<ReferHistoryResponsePayLoad> getReferHistoryResponsePayLoadCall(@Body ReferHistoryRequestPayLoad referHistoryRequestPayLoad);

    /**
     * The referral response type is also returned by denyOrApproveCertificateService, so both
     * decisions are read through the same fields.
     */
    @POST("/GAILCONNECT/rest/denyOrApproveReferralService")
    Call<DenyorApproveReferralResponsePayLoad> getDenyorApproveReferralResponsePayLoadCall(@Body DenyorApproveReferralRequestPayLoad denyorApproveReferralRequestPayLoad);

    @POST("/GAILCONNECT/rest/allNotificationsService")
    Call<AllNotificationsResponsePayLoad> getallNotificationsResponsePayLoadCall(@Body AllNotificationsRequestPayLoad allNotificationsRequestPayLoad);

    @POST("/GAILCONNECT/rest/readNotificationService")
    Call<ReadNotificationResponsePayLoad> getreadNotificationResponsePayLoadCall(@Body ReadNotificationRequestPayLoad readNotificationRequestPayLoad);

    /**
     * Reuses the plain notification request and response types, so reading a certificate
     * notification and reading an ordinary one differ only by path.
     */
    @POST("/GAILCONNECT/rest/readCertificateNotificationService")
    Call<ReadNotificationResponsePayLoad> readCertNotificationResponsePayLoadCall(@Body ReadNotificationRequestPayLoad readNotificationRequestPayLoad);

    /**
     * Each of the three certificate calls here takes an Object body. Its serialized shape depends
     * entirely on the runtime value the caller builds.
     */
    @POST("/GAILCONNECT/rest/listOfCerificatesService")
    Call<CertificateResponsePojo> getCertificateListPayLoadCall(@Body Object object);

    /**
     * The reply is parsed into DeleteCertificateRequestPojo, so a caller can read only that
     * class's fields from the response.
     */
    @POST("/GAILCONNECT/rest/deleteCertificateService")
    Call<DeleteCertificateRequestPojo> getDeleteCertificatePayLoadCall(@Body Object object);

    @POST("/GAILCONNECT/rest/allCertificateNotificationsService")
    Call<AllCertificateNotifyRespPojo> getAllCertificatesNotificationService(@Body Object object);

    /**
     * A GET with no parameters or body, so every call returns the same list for any user unless
     * the server varies it.
     */
    @GET("/GAILCONNECT/rest/contactService")
    Call<MobileNumberResponsePayLoad> getAvailabaleMobileNumbersResponse();

    @GET("/GAILCONNECT/rest/availableZonesService")
    Call<AvailableZoneResponsePayLoad> getAvailabaleZoneResponse();

    /**
     * getCallRatingResponsePayLoadCall below has the same path, body type and response type, so
     * the two methods produce identical requests.
     */
    @POST("/GAILCONNECT/rest/rateCallService")
    Call<RatingServicesResponsePayLoad> getRatedCallResponsePayLoadCall(@Body CallRatingServiceRequestPayLoad callRatingServiceRequestPayLoad);

    /**
     * It is matched by getChatRatingResponsePayLoadCall below in path, body and response type.
     */
    @POST("/GAILCONNECT/rest/rateChatService")
    Call<RatingServicesResponsePayLoad> getRatedChatResponsePayLoadCall(@Body ChatRatingServiceRequestPayload chatRatingServiceRequestPayLoad);

    @POST("/GAILCONNECT/rest/denyOrApproveCertificateService")
    Call<DenyorApproveReferralResponsePayLoad> denyOrApproveCertService(@Body DenyOrApproveCertificateReqPojo denyOrApproveCertificateReqPojo);

    /**
     * SuccessResponsePayLoad is used without an import, so it comes from this package. The
     * password change below parses into the same type.
     */
    @POST("/GAILCONNECT/rest/helpService")
    Call<SuccessResponsePayLoad> getHelpDetailsResponsePayLoadCall(@Body HelpDetailsRequestPayLoad helpDetailsRequestPayLoad);

    @POST("/GAILCONNECT/rest/changePasswordService")
    Call<SuccessResponsePayLoad> getChangePasswordService(@Body ConfirmPassowdRequest confirmPassowdRequest);

    @POST("/GAILCONNECT/rest/rateCallService")
    Call<RatingServicesResponsePayLoad> getCallRatingResponsePayLoadCall(@Body CallRatingServiceRequestPayLoad callRatingServiceRequestPayLoad);

    @POST("/GAILCONNECT/rest/rateChatService")
    Call<RatingServicesResponsePayLoad> getChatRatingResponsePayLoadCall(@Body ChatRatingServiceRequestPayload chatRatingServiceRequestPayLoad);

    @POST("/GAILCONNECT/rest/forgotPasswordService")
    Call<ForgetPasswordResponsePayLoad> getForgetPasswordResponsePayLoadCall(@Body ForgetPasswordRequestPayLoad forgetPasswordRequestPayLoad);

    /**
     * Call and chat availability share AvailableStatusRequestPayLoad and differ only in path, so
     * the same request object can be sent to either one.
     */
    @POST("/GAILCONNECT/rest/userCallAvailabilityService")
    Call<StatusCodeStatusDataResponsePayLoad> getUserCallAvailableResponsePayLoadCall(@Body AvailableStatusRequestPayLoad availableStatusRequestPayLoad);

    @POST("/GAILCONNECT/rest/userChatAvailabilityService")
    Call<StatusCodeStatusDataResponsePayLoad> getUserChatAvailableResponsePayLoadCall(@Body AvailableStatusRequestPayLoad availableStatusRequestPayLoad);

    /**
     * ValidateABUIDRequestPayLoad and RegistrationRequestPayLoad are separate types, so data
     * checked here is sent again in its own form to the registration call.
     */
    @POST("/GAILCONNECT/rest/validateABUIDDetailsService")
    Call<ValidateABUIDResponsePayLoad> getValidateABUIDResponsePayLoadCall(@Body ValidateABUIDRequestPayLoad validateABUIDRequestPayLoad);

    @POST("/GAILCONNECT/rest/registrationService")
    Call<RegistrationResponsePayLoad> getRegistrationResponsePayLoadCall(@Body RegistrationRequestPayLoad registrationRequestPayLoad);

    @POST("/GAILCONNECT/rest/activitySummaryService")
    Call<ActivitySmryResponsePayLoad> getActivitySmryResponsePayLoadCall(@Body ActivitySmryRequestPayLoad activitySmryRequestPayLoad);

    /**
     * Sends the profile request type rather than a reward-specific one, so whatever identifies the
     * user for the profile lookup also identifies them here.
     */
    @POST("/GAILCONNECT/rest/rewardPointsInfoService")
    Call<RewardPointsInfoResponcePojo> getRewardInfoService(@Body UserProfileServiceRequestPayLoad userProfileServiceRequestPayLoad);

    /**
     * This and the domain, banner, version and registered-users calls are parameterless GETs that
     * fetch reference data.
     */
    @GET("/GAILCONNECT/rest/languagesService")
    Call<LanguagesRespPayLoad> getLanguageResponceCall();

    @GET("/GAILCONNECT/rest/emailDomainService")
    Call<DominSuffixRespPayLoad> getDomainResponceCall();

    /**
     * The language preference update has its own response type, while the primary-language update
     * below returns the shared status payload.
     */
    @POST("/GAILCONNECT/rest/updatePreferableLangService")
    Call<PreferableLangRespPayLoad> getPreferableLangResponsePayLoad(@Body PreferableLangReqPayLoad preferableLangReqPayLoad);

    @GET("/GAILCONNECT/rest/bannerService")
    Call<BannerRespPojo> getBannerService();

    @POST("/GAILCONNECT/rest/userPrimaryLangUpdateService")
    Call<StatusCodeStatusDataResponsePayLoad> getPrimaryLangService(@Body PrimaryLangReqPayLoad primaryLangReqPayLoad);

    /**
     * The channel and post endpoints from here on use the Req/Resp pojo classes of the world
     * packages instead of the payload classes above.
     */
    @POST("/GAILCONNECT/rest/SearchChannel")
    Call<ChannelSearchRespPojo> searchChannelService(@Body ChannelSearchReqPojo channelSearchReqPojo);

    @POST("/GAILCONNECT/rest/followChannel")
    Call<FollowRespPojo> followService(@Body FollowReqPojo followReqPojo);

    /**
     * Shares FollowRespPojo with followChannel, so following and changing follow status are read
     * the same way.
     */
    @POST("/GAILCONNECT/rest/updateFollowStatus")
    Call<FollowRespPojo> updateFollowStatusService(@Body UpdateFollowStatusReqPojo updateFollowStatusReqPojo);

    @POST("/GAILCONNECT/rest/channelDetails")
    Call<ChannelDetailsRespPojo> channelDetailsService(@Body ChannelDetailsReqPojo channelDetailsReqPojo);

    @POST("/GAILCONNECT/rest/followersListService")
    Call<ChannelFollowListRespPojo> channelFollowListService(@Body ChannelFollowListReqPojo channelFollowListReqPojo);

    @POST("/GAILCONNECT/rest/feedUser")
    Call<WorldRespPojo> feedService(@Body WorldReqPojo worldReqPojo);

    @POST("/GAILCONNECT/rest/deletePost")
    Call<DeletePostRespPojo> deletePostService(@Body DeletePostReqPojo deletePostReqPojo);

    /**
     * Deleting a comment reuses DeletePostRespPojo, so comment and post deletions report through
     * the same fields.
     */
    @POST("/GAILCONNECT/rest/deleteComment")
    Call<DeletePostRespPojo> deleteCommentService(@Body DeleteCommentReqPojo deleteCommentReqPojo);

    @POST("/GAILCONNECT/rest/postAcknowledge")
    Call<PostAcknowledgeRespPojo> userPostAcknowledgeService(@Body PostAcknowledgeReqPojo postAcknowledgeReqPojo);

    @POST("/GAILCONNECT/rest/userChannelService")
    Call<UserChannelsRespPojo> userChannelService(@Body UserChannelsReqPojo userChannelsReqPojo);

    @POST("/GAILCONNECT/rest/searchPost")
    Call<SearchPostRespPojo> searchPostService(@Body SearchPostReqPojo searchPostReqPojo);

    /**
     * Updating a channel parses into CreateChannelRespPojo, the same type returned by
     * createChannelService at the end.
     */
    @POST("/GAILCONNECT/rest/updateChannel")
    Call<CreateChannelRespPojo> updateChannelService(@Body UpdateChannelReqPojo updateChannelReqPojo);

    /**
     * Sent as multipart/form-data to the relative path upload, which resolves under the base URL.
     * The two file arguments are prebuilt MultipartBody.Part objects that carry their own names
     * and headers. The type and projectName values are named here, and each becomes one form
     * field. Retrofit skips any part whose argument is null, so a null thumbnail sends only the
     * main file.
     */
    @Multipart
    @POST("upload")
    Call<FileUploadRespPojo> fileUploadService(@Part MultipartBody.Part postfile, @Part MultipartBody.Part postThumbnailFile,
                                               @Part("type") RequestBody type, @Part("projectName") RequestBody projectName);

    /**
     * A new post and an edited post both parse into NewPostRespPojo. The upload call above is
     * separate, so a post is sent as JSON and files are not attached to it.
     */
    @POST("/GAILCONNECT/rest/newPost")
    Call<NewPostRespPojo> newPostService(@Body NewPostReqPojo newPostReqPojo);

    @POST("/GAILCONNECT/rest/updatePost")
    Call<NewPostRespPojo> updatePostService(@Body UpdatePostReqPojo updatePostReqPojo);

    /**
     * Despite its name, this method requests postDetails and parses the reply as
     * PostCommentsRespPojo.
     */
    @POST("/GAILCONNECT/rest/postDetails")
    Call<PostCommentsRespPojo> postCommentsService(@Body PostCommentsReqPojo postCommentsReqPojo);

    @POST("/GAILCONNECT/rest/acknowledgeUserDetails")
    Call<PostAckListRespPojo> ackListService(@Body PostAckListPojo postAckListPojo);

    @POST("/GAILCONNECT/rest/postComment")
    Call<ReplyToPostRespPojo> replyToPostService(@Body ReplyToPostReqPojo replyToPostReqPojo);

    /**
     * The parameter name suggests the plain profile request, but its type is the referral-specific
     * ViewReferralUserProfileServiceRequestPayLoad.
     */
    @POST("/GAILCONNECT/rest/viewReferralProfileService")
    Call<ViewReferralProfileServiceResponsePayLoad> getViewReferralProfile(@Body ViewReferralUserProfileServiceRequestPayLoad userProfileServiceRequestPayLoad);

    @GET("/GAILCONNECT/rest/registerdUsersService")
    Call<RegisterUserResponsePayLoad> getRegisterdUsers();

    @POST("/GAILCONNECT/rest/appInvitesService")
    Call<StatusCodeStatusDataResponsePayLoad> inviteService(@Body AppInvitesServiceRequestPojo appInvitesServiceRequestPojo);

    @GET("/GAILCONNECT/rest/versionService")
    Call<VersionUpdateRespPayLoad> getVersionService();

    /**
     * The whole list is serialized as one body, so several favourites are added in a single
     * request. The converter receives the declared ArrayList<AddFavReqPojo> type, and an empty
     * list still makes a request.
     */
    @POST("/GAILCONNECT/rest/addFavouritesService")
    Call<StatusCodeStatusDataResponsePayLoad> addFavouritesService(@Body ArrayList<AddFavReqPojo> addFavReqPojos);

    /**
     * Deletion takes the same element type as addition, so the same list of AddFavReqPojo objects
     * can be sent to either path.
     */
    @POST("/GAILCONNECT/rest/deleteFavouritesService")
    Call<StatusCodeStatusDataResponsePayLoad> delFavouritesService(@Body ArrayList<AddFavReqPojo> addFavReqPojos);

    /**
     * The favourites list is looked up by the regId query value alone, and a null regId drops the
     * parameter from the URL.
     */
    @GET("/GAILCONNECT/rest/favouritesListService")
    Call<FavListRespPojo> getFavoritesService(@Query("regId") String regId);

    /**
     * The walkthrough content is chosen by langId, and a null value omits that parameter.
     */
    @GET("/GAILCONNECT/rest/walkThroughService")
    Call<WalkThroughResponsePayLoad> getWalkThroughDts(@Query("langId") String langId);

    /**
     * The response type GroupSearchSMEService is a reply class from the same package as the
     * request, not a service object.
     */
    @POST("/GAILCONNECT/rest/searchGroupSMEService")
    Call<GroupSearchSMEService> searchGroupSMEService(@Body GroupSearchSmeRequest groupSearchSmeRequest);

    /**
     * Removing a group member only returns the shared status payload, so callers learn the outcome
     * from its status fields.
     */
    @POST("/GAILCONNECT/rest/removeGroupMemberService")
    Call<StatusCodeStatusDataResponsePayLoad> removeUsersGroupService(@Body RemoveUserFromGroupRequest removeUserFromGroupRequest);

    /**
     * Unlike most profile updates, this one has its own response type,
     * UpdatePhoneNumberServiceResponsePayLoad.
     */
    @POST("/GAILCONNECT/rest/updatePhoneNumberService")
    Call<UpdatePhoneNumberServiceResponsePayLoad> updateMobileNumberService(@Body UpdatePhoneNumberServiceRequestPayLoad updatePhoneNumberServiceRequestPayLoad);

    /**
     * Creating and updating a channel take different request types but share CreateChannelRespPojo
     * as their reply.
     */
    @POST("/GAILCONNECT/rest/createChannel")
    Call<CreateChannelRespPojo> createChannelService(@Body CreateChannelReqPojo createChannelReqPojo);


}
