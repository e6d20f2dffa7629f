/*
 * Declares the backend's HTTP endpoints as a Retrofit service interface. Each method maps one
 * request (its verb, relative path, path segments, query parameters and body) to a typed Call.
 * Retrofit generates the implementation at runtime from the annotations, so callers get an
 * instance from a configured Retrofit object and then run each Call with execute() or enqueue().
 * The interface holds no state. Identifiers such as trillId, tenantId, shopId and retOrgId are
 * passed on every call, as path segments on some endpoints and as query parameters on others, so
 * check each method before moving an argument.
 */
package com.tt.tr.tapp.service;

import com.tt.tr.tapp.model.common.TrillIdLocation;
import com.tt.tr.tapp.model.common.TrillLocation;
import com.tt.tr.tapp.model.coupon.TrillUserCouponList;
import com.tt.tr.tapp.model.coupon.TrillUserCouponValidateAck;
import com.tt.tr.tapp.model.coupon.TrillUserLocCouponValidate;
import com.tt.tr.tapp.model.coupon.TrillUserShopCouponValidate;
import com.tt.tr.tapp.model.farm.FarmDeliveryList;
import com.tt.tr.tapp.model.farm.FarmDetails;
import com.tt.tr.tapp.model.farm.FarmFeedback;
import com.tt.tr.tapp.model.farm.FarmFeedbackAck;
import com.tt.tr.tapp.model.farm.FarmFilterList;
import com.tt.tr.tapp.model.farm.FarmNatureLike;
import com.tt.tr.tapp.model.farm.FarmNatureLikeAck;
import com.tt.tr.tapp.model.farm.FarmNatureList;
import com.tt.tr.tapp.model.farm.FarmRatingList;
import com.tt.tr.tapp.model.farm.FarmSKUItemList;
import com.tt.tr.tapp.model.notification.NearByNts;
import com.tt.tr.tapp.model.notification.NtsDataList;
import com.tt.tr.tapp.model.order.OrderCancelAck;
import com.tt.tr.tapp.model.order.OrderDetails;
import com.tt.tr.tapp.model.order.OrderSummary;
import com.tt.tr.tapp.model.order.OrderSummaryList;
import com.tt.tr.tapp.model.order.RetailerNewOrder;
import com.tt.tr.tapp.model.order.ShopNewOrderWrap;
import com.tt.tr.tapp.model.retailer.NearByShops;
import com.tt.tr.tapp.model.retailer.RetailerSKUItemList;
import com.tt.tr.tapp.model.retailer.ShopFeedback;
import com.tt.tr.tapp.model.retailer.ShopFeedbackAck;
import com.tt.tr.tapp.model.retailer.ShopList;
import com.tt.tr.tapp.model.retailer.ShopPromoLike;
import com.tt.tr.tapp.model.retailer.ShopPromoLikeAck;
import com.tt.tr.tapp.model.retailer.ShopPromoList;
import com.tt.tr.tapp.model.retailer.ShopRatingList;
import com.tt.tr.tapp.model.retailer.ShopSKUCat;
import com.tt.tr.tapp.model.retailer.ShopSKUCatList;
import com.tt.tr.tapp.model.retailer.ShopSKUSearchSuggList;
import com.tt.tr.tapp.model.retailer.SupplierDetailsList;
import com.tt.tr.tapp.model.scratch.GetSCList;
import com.tt.tr.tapp.model.scratch.ScratchCardAck;
import com.tt.tr.tapp.model.scratch.UserScratchCards;
import com.tt.tr.tapp.model.scratch.UserScratchNotify;
import com.tt.tr.tapp.model.search.SearchCategoryNames;
import com.tt.tr.tapp.model.search.SearchDefaultList;
import com.tt.tr.tapp.model.search.SearchedCategoryItems;
import com.tt.tr.tapp.model.shopconfig.ShopConfig;
import com.tt.tr.tapp.model.skuchain.SkuChainItemList;
import com.tt.tr.tapp.model.skuchain.SkuChainRetrival;
import com.tt.tr.tapp.model.subscription.SubCellDetails;
import com.tt.tr.tapp.model.subscription.SubCellDetailsList;
import com.tt.tr.tapp.model.subscription.SubCellDetailsUpdate;
import com.tt.tr.tapp.model.subscription.SubCellSummary;
import com.tt.tr.tapp.model.subscription.SubSummaryList;
import com.tt.tr.tapp.model.subscription.SubscriptionAck;
import com.tt.tr.tapp.model.transaction.B2CToken;
import com.tt.tr.tapp.model.transaction.CalTrans;
import com.tt.tr.tapp.model.transaction.TokenReq;
import com.tt.tr.tapp.model.user.TrillAppDevice;
import com.tt.tr.tapp.model.user.TrillNewUserFootFall;
import com.tt.tr.tapp.model.user.TrillUserDeliveryAddressList;
import com.tt.tr.tapp.model.user.TrillUserProfile;
import com.tt.tr.tapp.model.user.TrillUserProfileDetails;
import com.tt.tr.tapp.model.user.TrillUserSecret;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Paths have no leading slash, so Retrofit resolves them relative to the base URL and keeps any
 * path the base URL already has. A returned Call is single-use: running it a second time throws,
 * so a retry needs clone(). Retrofit checks each method's annotations when it is first used, and a
 * mismatch throws IllegalArgumentException at that point.
 */
public interface TrillTaleAPI {

    @POST("tcon/v1/device/footfall")
    Call<TrillUserSecret> userFootFall(@Body TrillNewUserFootFall trillNewUserFootFall,
                                       @Query("androidAppVersion") String appVersion,
                                       @Query("tenantId") String tenantId);


    /**
     * Takes the same body and returns the same TrillUserSecret type as userFootFall, but posts to
     * a user path. It sends trillId instead of androidAppVersion, so a caller needs a trillId
     * before using it.
     */
    @POST("tcon/v1/user/verify")
    Call<TrillUserSecret> userFootFallVerify(@Body TrillNewUserFootFall trillNewUserFootFall,
                                             @Query("trillId") String trillId,
                                             @Query("tenantId") String tenantId);

    /**
     * Sends trillId and androidAppVersion together with the same footfall body, and returns the
     * same TrillUserSecret type as the two calls above.
     */
    @POST("tcon/v1/user/mobile")
    Call<TrillUserSecret> userNewMobileFootFall(
            @Body TrillNewUserFootFall trillNewUserFootFall,
            @Query("trillId") String trillId,
            @Query("androidAppVersion") String appVersion,
            @Query("tenantId") String tenantId);

    @POST("tcon/v1/user/refootfall")
    Call<TrillUserSecret> postGetNewSecret(@Query("trillId") String trillId,
                                           @Query("androidAppVersion") String appVersion,
                                           @Query("tenantId") String tenantId);


    /**
     * Returns the raw ResponseBody and skips conversion. A caller that reads it must close it to
     * release the underlying connection.
     */
    @POST("tcon/v1/device/subs")
    Call<ResponseBody> postAppDeviceId(@Body TrillAppDevice trillAppDevice, @Query("tenantId") String tenantId);


    /**
     * Takes the same TrillAppDevice body as postAppDeviceId. It differs only in its path and the
     * extra trillId query parameter.
     */
    @POST("tcon/v1/user/subs1")
    Call<ResponseBody> postAppDeviceIdUser(@Body TrillAppDevice trillAppDevice, @Query("trillId") String trillId, @Query("tenantId") String tenantId);

    /**
     * Location criteria travel in the NearByShops body, while trillId and tenantId stay in the
     * query. The ShopList result type is also returned by postGetPreOrderFarmRetailList.
     */
    @POST("tcon/v1/shop/nearme")
    Call<ShopList> getNearByRetailer(@Body NearByShops nearByShops, @Query("trillId") String trillId, @Query("tenantId") String tenantId);

    //tcon/v1/farms/nearme/filters
    @POST("tcon/v1/farms/nearme/filters")
    Call<FarmFilterList> getFarmFilterList(@Body TrillIdLocation trillIdLocation);


    @GET("tcon/v1/config/shop/shopId/{shopId}/retOrgId/{retOrgId}/single")
    Call<ShopConfig> getShopConfigDetails(@Path(value = "shopId") String shopId,
                                          @Path(value = "retOrgId") String retOrgId,
                                          @Query("trillId") String trillId, @Query("tenantId") String tenantId);


    /**
     * The placeholder and the annotation are both spelled trillID. Renaming one without the other
     * fails Retrofit's validation on first use.
     */
    @GET("tcon/v1/gsearch/default/consumerId/{trillID}")
    Call<SearchDefaultList> getDefaultSearchList(@Path(value = "trillID") String trillID);

    /**
     * Uses the same shopId/retOrgId path shape as the other shop endpoints below, which all take
     * the two ids as consecutive segments and trillId and tenantId as query parameters.
     */
    @GET("tcon/v1/shop/shopId/{shopId}/retOrgId/{retOrgId}/cat/list")
    Call<ShopSKUCatList> getSKUCatList(@Path(value = "shopId") String shopId,
                                       @Path(value = "retOrgId") String retOrgId,
                                       @Query("trillId") String trillId, @Query("tenantId") String tenantId);

    /**
     * Fetches items with a PUT that carries the ShopSKUCat in the body, under the v1.1 prefix. The
     * two shop search endpoints further down also use v1.1 and return the same RetailerSKUItemList
     * type.
     */
    @PUT("tcon/v1.1/shop/shopId/{shopId}/retOrgId/{retOrgId}/sku/list")
    Call<RetailerSKUItemList> getShopSKUItemListByCat(@Path(value = "shopId") String shopId,
                                                      @Path(value = "retOrgId") String retOrgId,
                                                      @Query("trillId") String trillId,
                                                      @Body ShopSKUCat shopSKUCat, @Query("tenantId") String tenantId);

    /**
     * Reads from the same dprofile path that postCompleteUserProfile writes to, and both use the
     * TrillUserProfileDetails type.
     */
    @GET("tcon/v1/user/{trillID}/dprofile")
    Call<TrillUserProfileDetails> getCompleteUserProfile(@Path(value = "trillID") String trillID, @Query("tenantId") String tenantId);


    /**
     * The reply is typed as Call<String>, so a converter that can produce a String must be
     * registered on the Retrofit instance. Otherwise creating this call fails.
     */
    @POST("tcon/v1/user/{trillID}/dprofile")
    Call<String> postCompleteUserProfile(@Path(value = "trillID") String trillID,
                                         @Body TrillUserProfileDetails trillUserProfileDetails, @Query("tenantId") String tenantId);

    /**
     * Uses an sprofile path instead of dprofile and returns TrillUserProfile, a different type
     * from getCompleteUserProfile.
     */
    @GET("tcon/v1/user/{trillID}/sprofile")
    Call<TrillUserProfile> getShortUserProfile(@Path(value = "trillID") String trillID, @Query("tenantId") String tenantId);


    /**
     * Only GETs the promo list. Liking a single promo goes through setRetailerPromoLike, which
     * adds a promoId segment under the same promos prefix.
     */
    @GET("tcon/v1/shop/shopId/{shopId}/retOrgId/{retOrgId}/promos/list")
    Call<ShopPromoList> getRetailerPromoListItems(@Path(value = "shopId") String shopId,
                                                  @Path(value = "retOrgId") String retOrgId,
                                                  @Query("trillId") String trillId, @Query("tenantId") String tenantId);

    /**
     * Unlike the neighbouring shop endpoints, this one sends neither trillId nor tenantId. The two
     * path ids alone identify the request.
     */
    @GET("tcon/v1/shop/shopId/{shopId}/retOrgId/{retOrgId}/supplies")
    Call<SupplierDetailsList> getRetailerSupplierFarmsList(@Path(value = "shopId") String shopId,
                                                           @Path(value = "retOrgId") String retOrgId);

    /**
     * Reads from the same path that postUpdateRetailerUserFeedBack posts to, so the verb alone
     * decides between read and write.
     */
    @GET("tcon/v1/shop/shopId/{shopId}/retOrgId/{retOrgId}/feedback")
    Call<ShopRatingList> getRetailerUserFeedBack(@Path(value = "shopId") String shopId,
                                                 @Path(value = "retOrgId") String retOrgId,
                                                 @Query("trillId") String trillId, @Query("tenantId") String tenantId);

    /**
     * The ShopFeedback body is sent alongside trillId and tenantId in the query. The server's
     * reply is read as a ShopFeedbackAck.
     */
    @POST("tcon/v1/shop/shopId/{shopId}/retOrgId/{retOrgId}/feedback")
    Call<ShopFeedbackAck> postUpdateRetailerUserFeedBack(@Path(value = "shopId") String shopId,
                                                         @Path(value = "retOrgId") String retOrgId,
                                                         @Query("trillId") String trillId,
                                                         @Body ShopFeedback shopFeedback, @Query("tenantId") String tenantId);

    /**
     * The search text goes in the q query parameter and is URL-encoded, so spaces or '&' in the
     * user's input do not break the query string. A null query omits q entirely.
     */
    @GET("tcon/v1.1/shop/shopId/{shopId}/retOrgId/{retOrgId}/sku/search/result")
    Call<RetailerSKUItemList> getShopSearchResults(@Path(value = "shopId") String shopId,
                                                   @Path(value = "retOrgId") String retOrgId,
                                                   @Query("trillId") String trillId,
                                                   @Query("q") String query, @Query("tenantId") String tenantId);

    /**
     * Takes no search text, unlike getShopSearchResults. Only the shop ids, trillId and tenantId
     * are sent.
     */
    @GET("tcon/v1.1/shop/shopId/{shopId}/retOrgId/{retOrgId}/sku/search/sugg")
    Call<ShopSKUSearchSuggList> getShopSearchSuggList(@Path(value = "shopId") String shopId,
                                                      @Path(value = "retOrgId") String retOrgId,
                                                      @Query("trillId") String trillId, @Query("tenantId") String tenantId);

    /**
     * Three ids go in the path, then trillId and tenantId in the query. The ShopPromoLike body
     * carries the rest, and the reply is a ShopPromoLikeAck.
     */
    @POST("tcon/v1/shop/shopId/{shopId}/retOrgId/{retOrgId}/promos/promoId/{promoId}")
    Call<ShopPromoLikeAck> setRetailerPromoLike(@Path(value = "shopId") String shopId,
                                                @Path(value = "retOrgId") String retOrgId,
                                                @Path(value = "promoId") String promoId,
                                                @Query("trillId") String trillId,
                                                @Body ShopPromoLike shopPromoLike, @Query("tenantId") String tenantId);


    /**
     * urlPath fills one segment only, because Retrofit encodes '/' in it as %2F. For example,
     * "a/b" becomes a single segment "a%2Fb" rather than two path levels. Every urlPath value
     * shares the same NearByNts body and NtsDataList reply type.
     */
    @POST("tcon/v1/nts/{urlPath}")
    Call<NtsDataList> postGetNTSDataByType(@Path(value = "urlPath") String urlPath,
                                           @Body NearByNts nearByNts,
                                           @Query("trillId") String trillId, @Query("tenantId") String tenantId);


    /**
     * trillId is a path segment here, whereas most shop endpoints pass it as a query parameter.
     */
    @GET("tcon/v1/user/{trillId}/deliveryAdds")
    Call<TrillUserDeliveryAddressList> getDeliveryAdds(@Path(value = "trillId") String trillId, @Query("tenantId") String tenantId);

    /**
     * Like the other farm endpoints, this sends only the farm id and no tenantId.
     */
    @GET("tcon/v1/farms/{farmid}/nature")
    Call<FarmNatureList> getFarmNatureList(@Path(value = "farmid") String farmId);

    /**
     * Posts to the same path as getFarmNatureList. A FarmNatureLike body yields a
     * FarmNatureLikeAck.
     */
    @POST("tcon/v1/farms/{farmid}/nature")
    Call<FarmNatureLikeAck> setFarmNatureLike(@Path(value = "farmid") String farmId, @Body FarmNatureLike farmNatureLike);

    /**
     * Reads from the same path that postUpdateFarmUserFeedBack posts to, with no user or tenant
     * parameter.
     */
    @GET("tcon/v1/farms/{farmId}/feedback")
    Call<FarmRatingList> getFarmUserFeedBack(@Path(value = "farmId") String farmId);


    /**
     * Posts a FarmFeedback body to the farm feedback path and reads back a FarmFeedbackAck.
     */
    @POST("tcon/v1/farms/{farmId}/feedback")
    Call<FarmFeedbackAck> postUpdateFarmUserFeedBack(@Path(value = "farmId") String farmId,
                                                     @Body FarmFeedback farmFeedback);


    /**
     * Uses the farmId placeholder with the same spelling as the feedback paths, while the nature
     * paths spell it farmid. Each annotation matches its own path.
     */
    @GET("tcon/v1/farms/{farmId}/details")
    Call<FarmDetails> getFarmDetails(@Path(value = "farmId") String farmId);

    /**
     * Takes only the farm id as a path segment and returns a FarmDeliveryList.
     */
    @GET("tcon/v1/farms/{farmId}/delivery")
    Call<FarmDeliveryList> getFarmDeliveryToList(@Path(value = "farmId") String farmId);

    /**
     * The Java argument userTrillID is sent under the query name consumerId, so the wire name
     * differs from the parameter name.
     */
    @GET("tcon/v1/farms/{farmId}/sku")
    Call<FarmSKUItemList> getFarmsSKUItemList(@Path(value = "farmId") String farmId, @Query("consumerId") String userTrillID);


    @Multipart
    @POST("tcon/v1/images/user/profile/trillId/{trillId}/upload")
    Call<ResponseBody> postImage(
            @Part MultipartBody.Part image,
            @Path(value = "trillId") String trillId
    );


    /**
     * tenantId is a path segment here instead of a query parameter, as it is on the payment-token
     * endpoint. The same CalTrans type is sent as the body and returned as the result.
     */
    @POST("tcon/v1/trans/tenantId/{tenantId}/shopId/{shopId}/retOrgId/{retOrgId}/order/cal")
    Call<CalTrans> postCalculateOrderTrans(@Path(value = "tenantId") String tenantId,
                                           @Path(value = "shopId") String shopId,
                                           @Path(value = "retOrgId") String retOrgId,
                                           @Query("trillId") String trillId,
                                           @Body CalTrans calTrans);

    //tcon/v1/trans/tenantId/{tenantId}/shopId/{shopId}/retOrgId/{retOrgId}/order/token
    @POST("tcon/v1/trans/tenantId/{tenantId}/shopId/{shopId}/retOrgId/{retOrgId}/order/token")
    Call<B2CToken> postB2CPaymentToken(@Path(value = "tenantId") String tenantId,
                                       @Path(value = "shopId") String shopId,
                                       @Path(value = "retOrgId") String retOrgId,
                                       @Query("trillId") String trillId,
                                       @Body TokenReq tokenReq);

    //tcon/v1/coupon/user/shopId/{shopId}/retOrgId/{retOrgId}/list
    @POST("tcon/v1/coupon/user/shopId/{shopId}/retOrgId/{retOrgId}/list")
    Call<TrillUserCouponList> postAllUserShopLocCouponList(@Path(value = "shopId") String shopId,
                                                           @Path(value = "retOrgId") String retOrgId,
                                                           @Query("trillId") String trillId,
                                                           @Body TrillLocation trillLocation, @Query("tenantId") String tenantId);

    /**
     * Location-only form of the shop coupon list. It has no shop ids in the path but takes the
     * same TrillLocation body and returns the same TrillUserCouponList type.
     */
    @POST("tcon/v1/coupon/user/list")
    Call<TrillUserCouponList> postAllUserLocCouponList(@Query("trillId") String trillId,
                                                       @Body TrillLocation trillLocation, @Query("tenantId") String tenantId);

    /**
     * Shares the shop coupon path prefix with the shop coupon list. Its TrillUserCouponValidateAck
     * reply type is also returned by postUserReferLocCouponValidate.
     */
    @POST("tcon/v1/coupon/user/shopId/{shopId}/retOrgId/{retOrgId}/validate")
    Call<TrillUserCouponValidateAck> postValidateUserShopCoupon(@Path(value = "shopId") String shopId,
                                                                @Path(value = "retOrgId") String retOrgId,
                                                                @Query("trillId") String trillId,
                                                                @Body TrillUserShopCouponValidate trillUserShopCouponValidate,
                                                                @Query("tenantId") String tenantId

    );

    /**
     * Validates without any shop ids and takes a TrillUserLocCouponValidate body instead of the
     * shop variant.
     */
    @POST("tcon/v1/coupon/user/refer/validate")
    Call<TrillUserCouponValidateAck> postUserReferLocCouponValidate(@Query("trillId") String trillId,
                                                                    @Body TrillUserLocCouponValidate trillUserLocCouponValidate, @Query("tenantId") String tenantId
    );


    /**
     * path, subId and trillId are all path segments. The literal segment is the lowercase
     * "trillid", while the placeholder is {trillId}, and only the placeholder has to match the
     * annotation. Because path is encoded, it fills one segment.
     */
    @GET("tcon/v1/subscription/details/{path}/subId/{subId}/trillid/{trillId}")
    Call<SubCellDetailsList> getSubscriptionDetailListByPath(@Path(value = "path") String path,
                                                             @Path(value = "subId") String subId,
                                                             @Path(value = "trillId") String trillId);


    /**
     * Follows the same path-then-trillId layout as the detail list, without a subId.
     */
    @GET("tcon/v1/subscription/summarylist/{path}/trillid/{trillId}")
    Call<SubSummaryList> getSubscriptionSummaryListByPath(@Path(value = "path") String path,
                                                          @Path(value = "trillId") String trillId);


    /**
     * Uses the same update path as putSubscriptionUpdate. The two differ only in verb, body type
     * (SubCellSummary here) and reply type (SubCellDetailsUpdate here).
     */
    @POST("tcon/v1/subscription/subId/{subId}/trillid/{trillId}/update")
    Call<SubCellDetailsUpdate> getPostSubscriptionUpdate(@Path(value = "subId") String subId,
                                                         @Path(value = "trillId") String trillId,
                                                         @Body SubCellSummary subCellSummary);


    /**
     * A PUT with a SubCellDetails body that returns a SubscriptionAck.
     */
    @PUT("tcon/v1/subscription/subId/{subId}/trillid/{trillId}/update")
    Call<SubscriptionAck> putSubscriptionUpdate(@Path(value = "subId") String subId,
                                                @Path(value = "trillId") String trillId,
                                                @Body SubCellDetails subCellDetails);

    /**
     * Sends a TrillIdLocation body, the same type that getFarmFilterList posts, and returns a
     * ShopList like getNearByRetailer.
     */
    @POST("tcon/v1/farms/{farmId}/retailers")
    Call<ShopList> postGetPreOrderFarmRetailList(@Path(value = "farmId") String farmId,
                                                 @Body TrillIdLocation trillIdLocation);

    /**
     * path and trillId are path segments, while tenantId stays in the query.
     */
    @GET("tcon/v1/order/summarylist/{path}/trillid/{trillId}")
    Call<OrderSummaryList> getPreOrderSummaryListByPath(@Path(value = "path") String path,
                                                        @Path(value = "trillId") String trillId, @Query("tenantId") String tenantId);

    @POST("tcon/v1/order/cancel/orderId/{orderId}/trillid/{trillId}")
    Call<OrderCancelAck> postOrderSummaryCancel(@Path(value = "orderId") String orderId,
                                                @Path(value = "trillId") String trillId, @Query("tenantId") String tenantId);


    @GET("tcon/v1/order/details/{path}/orderId/{orderId}/trillid/{trillId}")
    Call<OrderDetails> getPreOrderDetailListByPath(@Path(value = "path") String path,
                                                   @Path(value = "orderId") String orderId,
                                                   @Path(value = "trillId") String trillId, @Query("tenantId") String tenantId);

    /**
     * Posts a RetailerNewOrder under v1.1 with the coupon fields as query parameters. Passing null
     * for couponCode or couponType leaves that parameter out of the URL. No trillId is sent.
     */
    @POST("tcon/v1.1/order/neworder")
    Call<OrderSummary> sendPreOrderBooking(@Body RetailerNewOrder retailerNewOrder,
                                           @Query("couponCode") String couponCode,
                                           @Query("couponType") String couponType,
                                           @Query("tenantId") String tenantId);

    /**
     * Posts a ShopNewOrderWrap under v1.3 with trillId in the query, and returns the same
     * OrderSummary type as sendPreOrderBooking.
     */
    @POST("tcon/v1.3/order/neworder")
    Call<OrderSummary> sendCreateOrderV4(@Body ShopNewOrderWrap shopNewOrderWrap,
                                         @Query("trillId") String trillId,
                                         @Query("tenantId") String tenantId);


    /**
     * The argument order puts the query parameters before the body. Retrofit binds parameters by
     * annotation, not position, so this order has no effect on the request.
     */
    @POST("tcon/v1/sc/user/list")
    Call<UserScratchCards> postSCListReq(
            @Query("trillId") String trillId,
            @Query("tenantId") String tenantId,
            @Body GetSCList getSCList);

    /**
     * Same query pair as postSCListReq. The UserScratchNotify body produces a ScratchCardAck.
     */
    @POST("tcon/v1/sc/user/scratch/notify")
    Call<ScratchCardAck> postUserScratchNotify(
            @Query("trillId") String trillId,
            @Query("tenantId") String tenantId,
            @Body UserScratchNotify userScratchNotify);

    ///search
    @GET("tcon/v1/gsearch/category/{categoryName}/qitem/{squery}/consumerId/{trillId}")
    Call<SearchedCategoryItems> getSearchCategoryItems(
            @Path("categoryName") String categoryName,
            @Path("squery") String queryStr,
            @Path("trillId") String trillId);

    ///search
    @GET("tcon/v1/gsearch/cnames/qitem/{squery}/consumerId/{trillId}")
    Call<SearchCategoryNames> getSearchCategoryNames(
            @Path("squery") String queryStr,
            @Path("trillId") String trillId);

    /**
     * Three ids go in the path, trillId and tenantId in the query, and the request sends a
     * SkuChainRetrival body. The path text "dretrive" must be kept exactly as written for the
     * request to reach this endpoint.
     */
    @POST("tcon/v1/skuchain/shopId/{shopId}/retOrgId/{retOrgId}/skuId/{skuId}/chain/dretrive")
    Call<SkuChainItemList> getSkuChainDispItemList(@Path(value = "shopId") String shopId,
                                                   @Path(value = "retOrgId") String retOrgId,
                                                   @Path(value = "skuId") String skuId,
                                                   @Query("trillId") String trillId,
                                                   @Body SkuChainRetrival skuChainRetrival,
                                                   @Query("tenantId") String tenantId);


}
