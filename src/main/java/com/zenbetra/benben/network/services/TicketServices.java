/*
 * Declares the Retrofit endpoints for the ticket flow: reading a SKU and checking whether one
 * exists, submitting, continuing or abolishing a ticket order, listing a user's tickets and
 * management tickets, and the screens and list for checking redemption codes. Every call is an
 * HTTP GET whose headers and query parameters come from maps built by the caller. Each method
 * returns an RxJava Observable, which sends no request until it is subscribed and sends a fresh
 * one on each subscription.
 */
package com.zenbetra.benben.network.services;

import com.zenbetra.benben.network.model.resp.ticket.CodeTicketsResult;
import com.zenbetra.benben.network.model.resp.ticket.ManagementTicketsResult;
import com.zenbetra.benben.network.model.resp.ticket.MyTicketsResult;
import com.zenbetra.benben.network.model.resp.ticket.QueryticketTicketResult;
import com.zenbetra.benben.network.model.resp.ticket.SkuIsExistResult;
import com.zenbetra.benben.network.model.resp.ticket.SubmitTicketResult;
import com.zenbetra.benben.network.model.resp.ticket.TicketSkuResult;
import com.zenbetra.benben.network.model.resp.ticket.ValidationTicketResult;
import com.zenbetra.benben.network.model.resp.ticket.ValidationTicketViewResult;
import com.zenbetra.benben.network.model.resp.ticket.ValidetionTicketListResult;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * Retrofit builds the implementation at runtime from these annotations. Every path here starts
 * with a slash, so Retrofit resolves it against the host of the configured base URL and drops any
 * path that base URL carries.
 */
public interface TicketServices {
    /**
     * The query map is declared encoded, so Retrofit copies its keys and values into the URL
     * unchanged. Callers must percent-encode them first, for example a space as %20 or an & as
     * %26, or the server receives them raw and may split parameters wrongly. The same contract
     * holds for every query map in this interface.
     */
    @GET("/ticket/sku.do")
    Observable<TicketSkuResult> getTicketSku(@HeaderMap Map<String, String> headers,
                                             @QueryMap(encoded = true) Map<String, String> params);

    /**
     * 提交订单
     */
    @GET("/ticket/submitTicket.do")
    Observable<SubmitTicketResult> submitTicket(@HeaderMap Map<String, String> headers,
                                                @QueryMap(encoded = true) Map<String, String> params);

    /**
     * 我的订单
     */
    @GET("/ticket/myTickets.do")
    Observable<MyTicketsResult> getMyTickets(@HeaderMap Map<String, String> headers,
                                                 @QueryMap(encoded = true) Map<String, String> params);

    /**
     * 兑换码兑换商品
     */
    @GET("/ticket/codeTickets.do")
    Observable<CodeTicketsResult> getCodeTickets(@HeaderMap Map<String, String> headers,
                                                 @QueryMap(encoded = true) Map<String, String> params);

    /**
     * 管理中心兑换码兑换
     */
    @GET("/ticket/managementTickets.do")
    Observable<ManagementTicketsResult> getManagementTickets(@HeaderMap Map<String, String> headers,
                                                 @QueryMap(encoded = true) Map<String, String> params);

    /**
     * 进入兑换码校验
     */
    @GET("/ticket/validationTicketView.do")
    Observable<ValidationTicketViewResult> getValidationTicketView(@HeaderMap Map<String, String> headers,
                                                             @QueryMap(encoded = true) Map<String, String> params);

    /**
     * 校验兑换码
     */
    @GET("/ticket/validationTicket.do")
    Observable<ValidationTicketResult> validateTicket(@HeaderMap Map<String, String> headers,
                                                @QueryMap(encoded = true) Map<String, String> params);

    /**
     * 核对兑换码
     */
    @GET("/ticket/validationTicketList.do")
    Observable<ValidetionTicketListResult> getValidationTicketList(@HeaderMap Map<String, String> headers,
                                                @QueryMap(encoded = true) Map<String, String> params);
    /**
     * 继续兑换
     */
    @GET("/ticket/continuePayTicket.do")
    Observable<SubmitTicketResult> continuePayTicket(@HeaderMap Map<String, String> headers,
                                @QueryMap(encoded = true) Map<String, String> params);

    /**
     * 废弃订单
     */
    @GET("/ticket/abolishPayTicket.do")
    Observable<Void> abolishPayTicket(@HeaderMap Map<String, String> headers,
                                              @QueryMap(encoded = true) Map<String, String> params);

    /**
     * Subscribing twice to the returned Observable queries the server twice, because the request
     * is made per subscription and its result is not cached here.
     */
    @GET("/ticket/queryTicketTicket.do")
    Observable<QueryticketTicketResult> queryTicket(@HeaderMap Map<String, String> headers,
                                      @QueryMap(encoded = true) Map<String, String> params);



    /**
     * 查询商品是否存在
     */
    @GET("/ticket/skuIsExist.do")
    Observable<SkuIsExistResult> isSkuExist(@HeaderMap Map<String, String> headers,
                                                              @QueryMap(encoded = true) Map<String, String> params);

}
