/*
 * Declares the server endpoints as a Retrofit interface; paths are relative to the base URL the
 * client is built with, and @Body objects are serialized by its converter. Methods returning Call
 * are run with execute or enqueue, while those returning Observable need the RxJava2 call adapter,
 * which only createRxService and createHeaderRxService in RetrofitClient install.
 */
package com.dorritro.artibox.network;

import com.dorritro.artibox.body.bean.UpdateSensorEntity;
import com.dorritro.artibox.body.bean.UserInfoEntity;
import com.dorritro.artibox.body.mine.entity.AreaCodeEntity;
import com.dorritro.artibox.body.mine.entity.BaseEntity;
import com.dorritro.artibox.body.mine.entity.IdentifyEntity;
import com.dorritro.artibox.body.mine.entity.LoginEntity;
import com.dorritro.artibox.body.mine.entity.LoginQuestBean;
import com.dorritro.artibox.body.mine.entity.MessageEntity;
import com.dorritro.artibox.body.mine.entity.MobileLoginQuestBean;
import com.dorritro.artibox.body.mine.entity.PdfInfoEntity;
import com.dorritro.artibox.body.mine.entity.RequestDeleteReportEntity;
import com.dorritro.artibox.body.mine.entity.RequestEmailCheckEntity;
import com.dorritro.artibox.body.mine.entity.RequestFindPwdEntity;
import com.dorritro.artibox.body.mine.entity.RequestMessageEntity;
import com.dorritro.artibox.body.mine.entity.RequestRegisterPhoneEntity;
import com.dorritro.artibox.body.mine.entity.RequestReportEntity;
import com.dorritro.artibox.body.mine.entity.RequestSMSEntity;
import com.dorritro.artibox.body.mine.entity.RequestUpdateUserEntity;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {
    @POST("sendsms/send")
    Call<BaseEntity> sendSms(@Body IdentifyEntity identifyEntity);

    @POST("sendsms/checkChptcha")
    Call<BaseEntity> checkCaptcha(@Body RequestSMSEntity checkSms);

    /**
     * Takes no request body, so the POST is sent empty.
     */
    @POST("mobileprefix/query")
    Call<AreaCodeEntity> queryAreaCodes();

    @POST("user/login")
    Observable<LoginEntity> login(@Body LoginQuestBean login);

    @POST("user/phoneLogin")
    Call<LoginEntity> loginByPhone(@Body MobileLoginQuestBean login);

    @POST("user/gmailCheck")
    Call<BaseEntity> checkEmail(@Body RequestEmailCheckEntity checkEmail);

    @POST("user/update.json")
    Call<BaseEntity> updateUser(@Body RequestUpdateUserEntity updateUser);

    /**
     * Same endpoint and request as updateUser, but the reply is decoded as UserInfoEntity instead
     * of BaseEntity.
     */
    @POST("user/update.json")
    Call<UserInfoEntity> updateUserWithInfo(@Body RequestUpdateUserEntity updateUser);

    @POST("user/resetPwd")
    Call<BaseEntity> resetPassword(@Body RequestFindPwdEntity findPwd);

    @POST("user/phoneRegister")
    Observable<BaseEntity> registerByPhone(@Body RequestRegisterPhoneEntity register);

    /**
     * Also posts no body; the response is read as UpdateSensorEntity.
     */
    @POST("topdonios/update")
    Call<UpdateSensorEntity> checkSensorUpdate();

    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url);


    @POST("faultReport/selectList")
    Observable<PdfInfoEntity> listReports(@Body RequestReportEntity requestReport);

    @POST("pushMessage/selectList")
    Observable<MessageEntity> listMessages(@Body RequestMessageEntity requestMessage);

    @POST("pushMessage/updateState")
    Observable<BaseEntity> updateMessageState(@Body RequestMessageEntity requestMessage);


    @POST("faultReport/updateState")
    Observable<BaseEntity> updateReportState(@Body RequestDeleteReportEntity deleteReport);


    /**
     * Sent as multipart form data: each annotated value becomes a named part, and the file is a
     * prebuilt MultipartBody.Part, so its name and headers come from how it was built.
     */
    @Multipart
    @POST("faultReport/save")
    Observable<BaseEntity> submitFaultReport(@Part("usersId") int userId, @Part("token") String token, @Part("type") int type, @Part("name") String name, @Part MultipartBody.Part file);
}
