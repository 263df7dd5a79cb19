/*
 * Holds, as compile-time String constants, the server endpoint addresses and the image and page
 * address templates the app requests. Each endpoint is one shared host, port and path prefix, the
 * same text stored in ROOT, followed by an action name. The three Image* values are String.format
 * templates that AppApi fills with shop ids and file names and then passes through
 * OkHttpRequest.serverUrl. The last three constants name help pages and one packaged document.
 */
package com.orange.plugapi;

public class Urls {

    /**
     * Each endpoint constant repeats the full prefix as a literal instead of building it from
     * ROOT.
     */
    public static final String addCollection = "https://203.0.113.10:7080/zhs/addCollection";
    public static final String login = "https://203.0.113.10:7080/zhs/login";
    public static final String changePwd = "https://203.0.113.10:7080/zhs/resetPassword";
    public static final String changePayPwd = "https://203.0.113.10:7080/zhs/modifyPayPassword";
    public static final String getCode = "https://203.0.113.10:7080/zhs/getCode";
    /**
     * ROOT is the common prefix, but no constant here is built from it. Moving the server means
     * editing every literal below as well as this one.
     */
    public static final String ROOT = "https://203.0.113.10:7080/zhs/";
    public static final String getSupplierList = "https://203.0.113.10:7080/zhs/supplierList";
    /**
     * The same address as deleteCollect, so both names reach one server action.
     */
    public static final String cancelCollect = "https://203.0.113.10:7080/zhs/cancelCollect";
    public static final String register = "https://203.0.113.10:7080/zhs/register";
    /**
     * The path's action name (addShoppingCar) differs from the constant name. Match by path when
     * comparing with server logs.
     */
    public static final String addShoppingCart = "https://203.0.113.10:7080/zhs/addShoppingCar";
    public static final String getbdgoodslist = "https://203.0.113.10:7080/zhs/getbdgoodslist";
    public static final String getShoppingCarList= "https://203.0.113.10:7080/zhs/getShoppingCarList";
    public static final String getNearByUserList= "https://203.0.113.10:7080/zhs/getNearByUserList";
    public static final String messageList= "https://203.0.113.10:7080/zhs/messageList";
    public static final String getSaleTodayProductList= "https://203.0.113.10:7080/zhs/getSaleTodayProductList";
    /**
     * The action is getSupplierMsg although the constant says getSupplierDetail.
     */
    public static final String getSupplierDetail= "https://203.0.113.10:7080/zhs/getSupplierMsg";
    public static final String getProcurementRecords= "https://203.0.113.10:7080/zhs/getProcurementRecords";
    public static final String getBanner= "https://203.0.113.10:7080/zhs/getBanner";
    /**
     * Same target as cancelCollect above; changing one without the other splits callers across two
     * actions.
     */
    public static final String deleteCollect= "https://203.0.113.10:7080/zhs/cancelCollect";
    /**
     * The address constants use ReceiptAddress action names on the server side.
     */
    public static final String addAddress= "https://203.0.113.10:7080/zhs/addReceiptAddress";
    public static final String changeAddress= "https://203.0.113.10:7080/zhs/modifyReceiptAddress";
    public static final String setDefaultAddress= "https://203.0.113.10:7080/zhs/setDefaultAddress";
    public static final String deleteReceiptAddress= "https://203.0.113.10:7080/zhs/deleteReceiptAddress";
    public static final String getPayment= "https://203.0.113.10:7080/zhs/getPayment";
    public static final String getBdGoodImage= "https://203.0.113.10:7080/zhs/getbdgoodsImage";
    public static final String getOwnStoreProductList= "https://203.0.113.10:7080/zhs/getOwnStoreProductList";
    /**
     * addressList maps to myReceiptAddress rather than a list-named action.
     */
    public static final String addressList = "https://203.0.113.10:7080/zhs/myReceiptAddress";
    /**
     * nearShopList and nearBusinessList point at two different actions whose names differ only by
     * the get prefix and letter case, so they are not interchangeable.
     */
    public static final String nearShopList = "https://203.0.113.10:7080/zhs/getNearbyBusinessesList";
    public static final String nearBusinessList = "https://203.0.113.10:7080/zhs/nearbyBusinessesList";
    public static final String search = "https://203.0.113.10:7080/zhs/search";
    public static final String getGoodDetail = "https://203.0.113.10:7080/zhs/getGoodsDetail";
    public static final String getGoodsComment = "https://203.0.113.10:7080/zhs/getGoodsComment";
    public static final String submitOrder = "https://203.0.113.10:7080/zhs/submitOrder";
    public static final String businessCertification = "https://203.0.113.10:7080/zhs/businessCertification";
    public static final String getUserInfo = "https://203.0.113.10:7080/zhs/getUserInfo";
    public static final String feedBack = "https://203.0.113.10:7080/zhs/feedback";
    public static final String payOrder = "https://203.0.113.10:7080/zhs/payOrder";
    public static final String modifyMyInfo = "https://203.0.113.10:7080/zhs/modifyMyInfo";
    public static final String recharge = "https://203.0.113.10:7080/zhs/recharge";
    public static final String rechargeBalance = "https://203.0.113.10:7080/zhs/rechargeBalance";
    public static final String withdrawal = "https://203.0.113.10:7080/zhs/withdrawal";
    public static final String updateShoppingCar = "https://203.0.113.10:7080/zhs/updateShoppingCar";
    /**
     * The action is myOrder; the List suffix exists only in the constant name.
     */
    public static final String myOrderList = "https://203.0.113.10:7080/zhs/myOrder";
    public static final String confirmReceipt = "https://203.0.113.10:7080/zhs/confirmReceipt";
    public static final String evaluateOrder = "https://203.0.113.10:7080/zhs/evaluateOrder";
    public static final String cancelOrder = "https://203.0.113.10:7080/zhs/cancelOrder";
    public static final String myBankCard = "https://203.0.113.10:7080/zhs/myBankCard";
    /**
     * billDetail maps to the balanceOfPayment action.
     */
    public static final String billDetail = "https://203.0.113.10:7080/zhs/balanceOfPayment";

    public static final String myCollectList = "https://203.0.113.10:7080/zhs/myCollect";
    public static final String confirmOrder= "https://203.0.113.10:7080/zhs/confirmOrder";
    public static final String getBuyWineList= "https://203.0.113.10:7080/zhs/getBuyWineList";
    public static final String getExchangeShopList= "https://203.0.113.10:7080/zhs/getExchangeShopList";
    public static final String getExchangeGoodsList= "https://203.0.113.10:7080/zhs/getExchangeGoodsList";
    public static final String exchangeGoodsDetails= "https://203.0.113.10:7080/zhs/exchangeGoodsDetails";
    public static final String confirmPointOrder= "https://203.0.113.10:7080/zhs/confirmPointOrder";
    public static final String cancelPointOrder= "https://203.0.113.10:7080/zhs/cancelPointOrder";
    /**
     * Complaints maps to submitComplaints.
     */
    public static final String Complaints= "https://203.0.113.10:7080/zhs/submitComplaints";

    /**
     * The PK group: join, a user's own list, details, and the full list.
     */
    public static final String JoinPK= "https://203.0.113.10:7080/zhs/joinpkGames";
    public static final String getMyPKList = "https://203.0.113.10:7080/zhs/getMypkGameList";
    public static final String getPKDetail = "https://203.0.113.10:7080/zhs/getPKGameDetails";
    public static final String getPKList = "https://203.0.113.10:7080/zhs/getPKGameList";
    /**
     * Exchange-order listing uses the myExchangeOrder action, separate from myOrderList.
     */
    public static final String exChangeOrderList = "https://203.0.113.10:7080/zhs/myExchangeOrder";
    public static final String getBrandList = "https://203.0.113.10:7080/zhs/getBrandList";
    public static final String getRushOrderList = "https://203.0.113.10:7080/zhs/getRushOrderList";
    public static final String getBusinessesList = "https://203.0.113.10:7080/zhs/getBusinessesList";
    public static final String getqdList = "https://203.0.113.10:7080/zhs/getqdList";
    public static final String brandRecommendationList = "https://203.0.113.10:7080/zhs/brandRecommendationList";
    public static final String getBusinessesDetails = "https://203.0.113.10:7080/zhs/getBusinessesDetails";
    public static final String getGoodsListByType = "https://203.0.113.10:7080/zhs/getGoodsListByType";


    public static final String sumitBuyWine = "https://203.0.113.10:7080/zhs/sumitBuyWine";
    public static final String payBill = "https://203.0.113.10:7080/zhs/payBill";
    public static final String getCityList = "https://203.0.113.10:7080/zhs//getCityList";

    /**
     * Two %s slots. AppApi.buildImageUrl(String,String) fills the first with the shop id and the
     * second with the file name. For example, shop "12" and "a.jpg" give the goods path ending in
     * 12/a.jpg. The image and page templates use the bare host with no API port.
     */
    public static final String ImageRootFormat="https://203.0.113.10/data/upload/shop/store/goods/%s/%s";
    /**
     * One slot, filled by buildImageUrlGood(String) with the image name alone, so goods images are
     * not split by shop.
     */
    public static final String ImageRootFormatGood="https://203.0.113.10/data/upload/shop/store/goods/%s";
    /**
     * Filled by buildImageUrlBrand with the brand image name.
     */
    public static final String ImageRootBrand="https://203.0.113.10/data/upload/shop/brand/%s";

    public static final String DirectionUrl="https://203.0.113.10/shop/direction.html";
    public static final String QusetionUrl="https://203.0.113.10/shop/faq.html";
    /**
     * Read from the app package's assets through Android's asset file scheme, not fetched from the
     * server.
     */
    public static final String AgreementUrl="file:///android_asset/agreement.html";
}
