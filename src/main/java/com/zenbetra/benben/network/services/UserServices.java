/*
 * Declares the Retrofit endpoints for user accounts: registration, login verification, SMS and
 * email sending, token refresh and logout, third-party account binding, profile, title and cover
 * updates, addresses and region lists, preferences, follows and user searches. Every method takes
 * a header map. Reads mostly use GET with an already-encoded query map, while writes use POST with
 * a form body that Retrofit encodes itself. Calls typed Observable<Void> hand back no model, and
 * no request is sent until the returned Observable is subscribed.
 */
package com.zenbetra.benben.network.services;

import com.zenbetra.benben.network.model.base.DataBoolResult;
import com.zenbetra.benben.network.model.base.DataResult;
import com.zenbetra.benben.network.model.resp.user.ActivityPopupResult;
import com.zenbetra.benben.network.model.resp.user.CheckPhoneExistsResult;
import com.zenbetra.benben.network.model.resp.user.CheckSMSResult;
import com.zenbetra.benben.network.model.resp.user.CheckUserThirdPartResult;
import com.zenbetra.benben.network.model.resp.user.CityResult;
import com.zenbetra.benben.network.model.resp.user.CleanAddressInfoResult;
import com.zenbetra.benben.network.model.resp.user.CleanAddressListResult;
import com.zenbetra.benben.network.model.resp.user.DefaultContactResult;
import com.zenbetra.benben.network.model.resp.user.DistrictResult;
import com.zenbetra.benben.network.model.resp.user.ExpressInfoResult;
import com.zenbetra.benben.network.model.resp.user.FansListForOtherResult;
import com.zenbetra.benben.network.model.resp.user.FollowListForOtherResult;
import com.zenbetra.benben.network.model.resp.user.GetBothOfBindUserInfoResult;
import com.zenbetra.benben.network.model.resp.user.NewYearActivityResult;
import com.zenbetra.benben.network.model.resp.user.OtherUserInfoResult;
import com.zenbetra.benben.network.model.resp.user.PreferenceListResult;
import com.zenbetra.benben.network.model.resp.user.ProvinceResult;
import com.zenbetra.benben.network.model.resp.user.SearchContactResult;
import com.zenbetra.benben.network.model.resp.user.SearchUserResult;
import com.zenbetra.benben.network.model.resp.user.SettingPasswordResult;
import com.zenbetra.benben.network.model.resp.user.ThirdPartyResult;
import com.zenbetra.benben.network.model.resp.user.UserAddressResult;
import com.zenbetra.benben.network.model.resp.user.UserEasemobOtherInfoResult;
import com.zenbetra.benben.network.model.resp.user.UserInfoResult;
import com.zenbetra.benben.network.model.resp.user.UserRefrshTokenResult;
import com.zenbetra.benben.network.model.resp.user.UserResult;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * Retrofit generates the implementation from these annotations. Paths that start with a slash
 * replace the base URL's path, while the five that start with plain user/ are appended to it. With
 * a base URL whose path is /api/, /user/userBind resolves to /user/userBind but user/userUntie
 * resolves to /api/user/userUntie.
 */
public interface UserServices {
    /**
     * 注册第三方账号
     */
    @FormUrlEncoded
    @POST("/user/registerThirdpartyAccount")
    Observable<UserResult> registerThirdPartyAccount(@HeaderMap Map<String, String> headers,
                                                     @FieldMap Map<String, String> params);
    @FormUrlEncoded
    @POST("/user/userBind")
    Observable<CheckSMSResult> bindUser(@HeaderMap Map<String, String> headers,
                                                     @FieldMap Map<String, String> params);
    /**
     * The reply is typed Void, so its body is not turned into a model and subscribers learn only
     * whether the call succeeded or failed.
     */
    @FormUrlEncoded
    @POST("user/userUntie")
    Observable<Void> unbindUser(@HeaderMap Map<String, String> headers,
                                              @FieldMap Map<String, String> params);

    /**
     * The query map is marked encoded, so Retrofit copies its keys and values into the URL
     * unchanged, and the caller must percent-encode them first. This check and the next one share
     * one result type, CheckUserThirdPartResult.
     */
    @GET("user/checkUserMobileThirdPart")
    Observable<CheckUserThirdPartResult> checkUserMobileThirdPart(@HeaderMap Map<String, String> headers,
                                                                  @QueryMap(encoded = true) Map<String, String> params);
    @GET("user/checkUserThirdPart")
    Observable<CheckUserThirdPartResult> checkUserThirdPart(@HeaderMap Map<String, String> headers,
                                                                  @QueryMap(encoded = true) Map<String, String> params);
    @FormUrlEncoded
    @POST("/user/getBothOfBindUserInfo")
    Observable<GetBothOfBindUserInfoResult> getBothOfBindUserInfo(@HeaderMap Map<String, String> headers,
                                                           @FieldMap Map<String, String> params);

    @GET("/user/activity/popup.do")
    Observable<ActivityPopupResult> getActivityPopup(@HeaderMap Map<String, String> headers,
                                                     @QueryMap(encoded = true) Map<String, String> params);

    @FormUrlEncoded
    @POST("/user/updateTitle")
    Observable<Void> updateTitle(@HeaderMap Map<String, String> headers,
                                        @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/user/preference/add.do")
    Observable<Void> addPreference(@HeaderMap Map<String, String> headers,
                                        @FieldMap Map<String, String> params);

    /**
     * Sends nothing but the header map, with no query string and no body.
     */
    @GET("/user/userInfo")
    Observable<UserInfoResult> getUserInfo(@HeaderMap Map<String, String> headers);

    /**
     * Reads its input from an encoded query map, so the caller must percent-encode values first;
     * for example, a leading + in a phone number must be passed as %2B or the server may read it
     * as a space.
     */
    @GET("/user/checkPhoneExists")
    Observable<CheckPhoneExistsResult> checkPhoneExists(@HeaderMap Map<String, String> headers,
                                                        @QueryMap(encoded = true) Map<String, String> patrams);

    @POST("/user/logout")
    Observable<Void> logout(@HeaderMap Map<String, String> headers);

    @FormUrlEncoded
    @POST("/user/sendSMS")
    Observable<Void> sendSms(@HeaderMap Map<String, String> headers,
                     @FieldMap Map<String, String> params);
    /**
     * Takes only headers and sends no parameters, unlike getCity and getDistrict below. Its
     * relative path is appended to the base URL's path.
     */
    @GET("user/province")
    Observable<ProvinceResult> getProvince(@HeaderMap Map<String, String> headers);

    @FormUrlEncoded
    @POST("/user/register")
    Observable<UserResult> register(@HeaderMap Map<String, String> headers,
                     @FieldMap Map<String, String> params);

    @GET("/user/userAddress")
    Observable<UserAddressResult> getUserAddress(@HeaderMap Map<String, String> headers);

    @FormUrlEncoded
    @POST("/user/loginVerify")
    Observable<UserResult> loginVerify(@HeaderMap Map<String, String> headers,
                                                     @FieldMap Map<String, String> params);

    @GET("/user/cleanAddressList")
    Observable<CleanAddressListResult> getCleanAddressList(@HeaderMap Map<String, String> headers);

    /**
     * Posts a form body and parses the reply into UserRefrshTokenResult. As with every call here,
     * the header map comes from the caller, so nothing in this interface attaches the returned
     * token to later requests.
     */
    @FormUrlEncoded
    @POST("/user/token")
    Observable<UserRefrshTokenResult> refreshToken(@HeaderMap Map<String, String> headers,
                                       @FieldMap Map<String, String> params);
    @GET("/user/defaultContact")
    Observable<DefaultContactResult> getDefaultContact(@HeaderMap Map<String, String> headers);

    @FormUrlEncoded
    @POST("/user/modifyInfo")
    Observable<Void> modifyInfo(@HeaderMap Map<String, String> headers,
                                               @FieldMap Map<String, String> params);
    /**
     * Reads with headers only, from a path resolved relative to the base URL, and parses the reply
     * into ThirdPartyResult.
     */
    @GET("user/userBindCount")
    Observable<ThirdPartyResult>  getUserBindCount(@HeaderMap Map<String, String> headers);

    @FormUrlEncoded
    @POST("/user/modifyUserCover")
    Observable<Void> modifyUserCover(@HeaderMap Map<String, String> headers,
                                                    @FieldMap Map<String, String> params);

    @GET("/user/activity/newYearActivity")
    Observable<NewYearActivityResult> getNewYearActivity(@HeaderMap Map<String, String> headers);

    /**
     * Unlike most writes here, this one returns a model, SettingPasswordResult, instead of Void.
     */
    @FormUrlEncoded
    @POST("/user/settingPassword")
    Observable<SettingPasswordResult> setPassword(@HeaderMap Map<String, String> headers,
                                                    @FieldMap Map<String, String> params);

    /**
     * The reply is parsed into the shared DataBoolResult base model, not an endpoint-specific
     * type.
     */
    @GET("/user/userTitleConfig")
    Observable<DataBoolResult> getUserTitleConfig(@HeaderMap Map<String, String> headers);
    /**
     * Although it sends something, this is a GET, so its parameters travel in the URL from an
     * encoded query map instead of a form body, and callers must encode them first.
     */
    @GET("/user/sendEmail")
    Observable<Void> sendEmail(@HeaderMap Map<String, String> headers,
                                             @QueryMap(encoded = true) Map<String, String> params);
    @GET("/user/preference/list.do")
    Observable<PreferenceListResult> getPreferenceList(@HeaderMap Map<String, String> headers);

    @FormUrlEncoded
    @POST("/user/bindingQQ")
    Observable<Void> bindQq(@HeaderMap Map<String, String> headers,
                                              @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/user/otherUserInfo")
    Observable<OtherUserInfoResult> getOtherUserInfo(@HeaderMap Map<String, String> headers,
                                                           @FieldMap Map<String, String> params);

    @GET("/user/city")
    Observable<CityResult> getCity(@HeaderMap Map<String, String> headers,
                                             @QueryMap(encoded = true) Map<String, String> params);

    @GET("/user/district")
    Observable<DistrictResult> getDistrict(@HeaderMap Map<String, String> headers,
                                   @QueryMap(encoded = true) Map<String, String> params);

    /**
     * addAddress and updateAddress below both post form bodies and return Void, so neither reply
     * hands back the saved address.
     */
    @FormUrlEncoded
    @POST("/user/newAddress")
    Observable<Void> addAddress(@HeaderMap Map<String, String> headers,
                                      @FieldMap Map<String, String> params);
    @FormUrlEncoded
    @POST("/user/updateAddress")
    Observable<Void> updateAddress(@HeaderMap Map<String, String> headers,
                                            @FieldMap Map<String, String> params);

    @GET("/user/cleanAddressInfo")
    Observable<CleanAddressInfoResult> getCleanAddressInfo(@HeaderMap Map<String, String> headers,
                                           @QueryMap(encoded = true) Map<String, String> params);

    @FormUrlEncoded
    @POST("/user/expressInfo")
    Observable<ExpressInfoResult> getExpressInfo(@HeaderMap Map<String, String> headers,
                                                     @FieldMap Map<String, String> params);

    @GET("/user/searchContact")
    Observable<SearchContactResult> searchContact(@HeaderMap Map<String, String> headers,
                                                  @QueryMap(encoded = true) Map<String, String> params);

    /**
     * addFollow and cancelFollow both parse their reply into the shared DataResult base model, so
     * callers read the outcome from that type and not from an endpoint-specific one.
     */
    @FormUrlEncoded
    @POST("/user/addFollow")
    Observable<DataResult> addFollow(@HeaderMap Map<String, String> headers,
                                              @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/user/cancelFollow")
    Observable<DataResult> cancelFollow(@HeaderMap Map<String, String> headers,
                                         @FieldMap Map<String, String> params);

    @GET("/user/fansListForOther")
    Observable<FansListForOtherResult> getFansListForOther(@HeaderMap Map<String, String> headers,
                                                           @QueryMap(encoded = true) Map<String, String> params);

    @GET("/user/followListForOther")
    Observable<FollowListForOtherResult> getFollowListForOther(@HeaderMap Map<String, String> headers,
                                                               @QueryMap(encoded = true) Map<String, String> params);


    @GET("/user/userEasemobOtherInfo.do")
    Observable<UserEasemobOtherInfoResult> getUserEasemobOtherInfo(@HeaderMap Map<String, String> headers,
                                                          @QueryMap(encoded = true) Map<String, String> params);

    /**
     * Parses into the same UserEasemobOtherInfoResult as getUserEasemobOtherInfo above. The
     * difference is that it posts its parameters as a form body, which Retrofit encodes, to a
     * different path, instead of sending an already-encoded query string.
     */
    @FormUrlEncoded
    @POST("/user/userEasemobOtherInfofIX.do")
    Observable<UserEasemobOtherInfoResult> getUserEasemobOtherInfoIx(@HeaderMap Map<String, String> headers,
                                                                @FieldMap Map<String, String> params);

    @GET("/user/searchUser")
    Observable<SearchUserResult> searchUser(@HeaderMap Map<String, String> headers,
                                            @QueryMap(encoded = true) Map<String, String> params);

    /**
     * Like the other Void writes, this posts a form body and yields no model, so the reply carries
     * nothing back about the saved value.
     */
    @FormUrlEncoded
    @POST("/user/signature")
    Observable<Void> updateSignature(@HeaderMap Map<String, String> headers,
                                                       @FieldMap Map<String, String> params);

}
