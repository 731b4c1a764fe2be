/*
 * Declares the Retrofit endpoints for daily sign-in and its rewards. They cover signing in and
 * making up missed days, querying sign-in status and the account, and claiming red packets and
 * make-up cards. They also read account flow and card-use records, submit and view clearance
 * restock orders, and load the sign-in page banner. Every method is a GET that returns an RxJava
 * Observable, and none sends a form body.
 */
package com.zenbetra.benben.network.services;

import com.zenbetra.benben.network.model.resp.news.BannerResult;
import com.zenbetra.benben.network.model.resp.sign.AccountFlowRecordResult;
import com.zenbetra.benben.network.model.resp.sign.ApplyCleanRewardsListResult;
import com.zenbetra.benben.network.model.resp.sign.LuckyBagInfoResult;
import com.zenbetra.benben.network.model.resp.sign.ObtainSignRewardResult;
import com.zenbetra.benben.network.model.resp.sign.PatchSignResult;
import com.zenbetra.benben.network.model.resp.sign.QueryAccountResult;
import com.zenbetra.benben.network.model.resp.sign.QuerySignResult;
import com.zenbetra.benben.network.model.resp.sign.SignInfoResult;
import com.zenbetra.benben.network.model.resp.sign.SignRewardResult;
import com.zenbetra.benben.network.model.resp.sign.SubmitClearStocksResult;
import com.zenbetra.benben.network.model.resp.sign.SupplementRecordNumResult;
import com.zenbetra.benben.network.model.resp.sign.SupplementRecordResult;
import com.zenbetra.benben.network.model.resp.sign.UserGoodsRecordResult;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * Methods that take only a header map, such as sign, querySign and queryAccount, send no query
 * string. Those with a map pass it with encoded = true, so keys and values go into the URL as
 * given and the caller must percent-encode them. sign and patchSign share PatchSignResult, so a
 * normal sign-in and a make-up sign-in are read the same way. gainSupplement returns no body.
 * getSignBanner is the only path here outside /sign; it sits under /advertisement.
 */
public interface SignService {

    //我的账户信息
    @GET("/sign/queryAccount.do")
    Observable<QueryAccountResult> queryAccount(@HeaderMap Map<String, String> headers);

    //领取红包
    @GET("/sign/obtainSignReward.do")
    Observable<ObtainSignRewardResult> obtainSignReward(@HeaderMap Map<String, String> headers, @QueryMap(encoded = true) Map<String, String> map);

    //签到接口
    @GET("/sign/sign.do")
    Observable<PatchSignResult> sign(@HeaderMap Map<String, String> headers);

    //补签接口
    @GET("/sign/patchSign.do")
    Observable<PatchSignResult> patchSign(@HeaderMap Map<String, String> headers, @QueryMap(encoded = true) Map<String, String> map);

    //查询用户签到情况
    @GET("/sign/querySign.do")
    Observable<QuerySignResult> querySign(@HeaderMap Map<String, String> headers);

    //红包详情接口
    @GET("/sign/luckyBagInfo.do")
    Observable<LuckyBagInfoResult> getLuckyBagInfo(@HeaderMap Map<String, String> headers, @QueryMap(encoded = true) Map<String, String> map);

    //签到详情接口
    @GET("/sign/signInfo.do")
    Observable<SignInfoResult> getSignInfo(@HeaderMap Map<String, String> headers);

    //提交清仓补货订单
    @GET("/sign/submitClearStocks.do")
    Observable<SubmitClearStocksResult> submitClearStocks(@HeaderMap Map<String, String> headers, @QueryMap(encoded = true) Map<String, String> map);

    //领取补签卡
    @GET("/sign/gainSupplement.do")
    Observable<Void> gainSupplement(@HeaderMap Map<String, String> headers);

    //账户流水明细
    @GET("/sign/accountFlowRecord.do")
    Observable<AccountFlowRecordResult> getAccountFlowRecord(@HeaderMap Map<String, String> headers, @QueryMap(encoded = true) Map<String, String> map);

    //清仓补货红包管理接口
    @GET("/sign/applyCleanRewardsList.do")
    Observable<ApplyCleanRewardsListResult> applyCleanRewardsList(@HeaderMap Map<String, String> headers);

    //清仓详情接口
    @GET("/sign/userGoodsRecord.do")
    Observable<UserGoodsRecordResult> getUserGoodsRecord(@HeaderMap Map<String, String> headers, @QueryMap(encoded = true) Map<String, String> map);

    //我的补签卡信息接口
    @GET("/sign/myAwardNum.do")
    Observable<SupplementRecordNumResult> getMyAwardNum(@HeaderMap Map<String, String> headers);

    /**
     * 补签卡使用记录
     */
    //补签记录
    @GET("/sign/supplementRecord.do")
    Observable<SupplementRecordResult> getSupplementRecord(@HeaderMap Map<String, String> headers, @QueryMap(encoded = true) Map<String, String> map);

    //签到页banner
    @GET("/advertisement/signBanner.do")
    Observable<BannerResult> getSignBanner(@HeaderMap Map<String, String> headers);

    //补签获得抽奖次数
    @GET("/sign/signReward.do")
    Observable<SignRewardResult> getSignReward(@HeaderMap Map<String, String> headers, @QueryMap(encoded = true) Map<String, String> map);
}
