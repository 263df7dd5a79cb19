package com.orange.plugapi;

public class Urls {

    public static final String addCollection = "http://203.0.113.10:7080/zhs/addCollection";
    public static final String login = "http://203.0.113.10:7080/zhs/login";
    public static final String changePwd = "http://203.0.113.10:7080/zhs/resetPassword";
    public static final String changePayPwd = "http://203.0.113.10:7080/zhs/modifyPayPassword";
    public static final String getCode = "http://203.0.113.10:7080/zhs/getCode";
    public static final String ROOT = "http://203.0.113.10:7080/zhs/";
    public static final String getSupplierList = "http://203.0.113.10:7080/zhs/supplierList";
    public static final String cancelCollect = "http://203.0.113.10:7080/zhs/cancelCollect";
    public static final String register = "http://203.0.113.10:7080/zhs/register";
    public static final String addShoppingCart = "http://203.0.113.10:7080/zhs/addShoppingCar";
    public static final String getbdgoodslist = "http://203.0.113.10:7080/zhs/getbdgoodslist";
    public static final String getShoppingCarList= "http://203.0.113.10:7080/zhs/getShoppingCarList";
    public static final String getNearByUserList= "http://203.0.113.10:7080/zhs/getNearByUserList";
    public static final String messageList= "http://203.0.113.10:7080/zhs/messageList";
    public static final String getSaleTodayProductList= "http://203.0.113.10:7080/zhs/getSaleTodayProductList";
    public static final String getSupplierDetail= "http://203.0.113.10:7080/zhs/getSupplierMsg";
    public static final String getProcurementRecords= "http://203.0.113.10:7080/zhs/getProcurementRecords";
    public static final String getBanner= "http://203.0.113.10:7080/zhs/getBanner";
    public static final String deleteCollect= "http://203.0.113.10:7080/zhs/cancelCollect";
    public static final String addAddress= "http://203.0.113.10:7080/zhs/addReceiptAddress";
    public static final String changeAddress= "http://203.0.113.10:7080/zhs/modifyReceiptAddress";
    public static final String setDefaultAddress= "http://203.0.113.10:7080/zhs/setDefaultAddress";
    public static final String deleteReceiptAddress= "http://203.0.113.10:7080/zhs/deleteReceiptAddress";
    public static final String getPayment= "http://203.0.113.10:7080/zhs/getPayment";
    public static final String getBdGoodImage= "http://203.0.113.10:7080/zhs/getbdgoodsImage";
    public static final String getOwnStoreProductList= "http://203.0.113.10:7080/zhs/getOwnStoreProductList";
    public static final String addressList = "http://203.0.113.10:7080/zhs/myReceiptAddress";
    public static final String nearShopList = "http://203.0.113.10:7080/zhs/getNearbyBusinessesList";
    public static final String nearBusinessList = "http://203.0.113.10:7080/zhs/nearbyBusinessesList";
    public static final String search = "http://203.0.113.10:7080/zhs/search";
    public static final String getGoodDetail = "http://203.0.113.10:7080/zhs/getGoodsDetail";
    public static final String getGoodsComment = "http://203.0.113.10:7080/zhs/getGoodsComment";
    public static final String submitOrder = "http://203.0.113.10:7080/zhs/submitOrder";
    public static final String businessCertification = "http://203.0.113.10:7080/zhs/businessCertification";
    public static final String getUserInfo = "http://203.0.113.10:7080/zhs/getUserInfo";
    public static final String feedBack = "http://203.0.113.10:7080/zhs/feedback";
    public static final String payOrder = "http://203.0.113.10:7080/zhs/payOrder";
    public static final String modifyMyInfo = "http://203.0.113.10:7080/zhs/modifyMyInfo";
    public static final String recharge = "http://203.0.113.10:7080/zhs/recharge";
    public static final String rechargeBalance = "http://203.0.113.10:7080/zhs/rechargeBalance";
    public static final String withdrawal = "http://203.0.113.10:7080/zhs/withdrawal";
    public static final String updateShoppingCar = "http://203.0.113.10:7080/zhs/updateShoppingCar";
    public static final String myOrderList = "http://203.0.113.10:7080/zhs/myOrder";
    public static final String confirmReceipt = "http://203.0.113.10:7080/zhs/confirmReceipt";
    public static final String evaluateOrder = "http://203.0.113.10:7080/zhs/evaluateOrder";
    public static final String cancelOrder = "http://203.0.113.10:7080/zhs/cancelOrder";
    public static final String myBankCard = "http://203.0.113.10:7080/zhs/myBankCard";
    public static final String billDetail = "http://203.0.113.10:7080/zhs/balanceOfPayment";

    public static final String myCollectList = "http://203.0.113.10:7080/zhs/myCollect";
    public static final String confirmOrder= "http://203.0.113.10:7080/zhs/confirmOrder";
    public static final String getBuyWineList= "http://203.0.113.10:7080/zhs/getBuyWineList";
    public static final String getExchangeShopList= "http://203.0.113.10:7080/zhs/getExchangeShopList";
    public static final String getExchangeGoodsList= "http://203.0.113.10:7080/zhs/getExchangeGoodsList";
    public static final String exchangeGoodsDetails= "http://203.0.113.10:7080/zhs/exchangeGoodsDetails";
    public static final String confirmPointOrder= "http://203.0.113.10:7080/zhs/confirmPointOrder";
    public static final String cancelPointOrder= "http://203.0.113.10:7080/zhs/cancelPointOrder";
    public static final String Complaints= "http://203.0.113.10:7080/zhs/submitComplaints";

    public static final String JoinPK= "http://203.0.113.10:7080/zhs/joinpkGames";
    public static final String getMyPKList = "http://203.0.113.10:7080/zhs/getMypkGameList";
    public static final String getPKDetail = "http://203.0.113.10:7080/zhs/getPKGameDetails";
    public static final String getPKList = "http://203.0.113.10:7080/zhs/getPKGameList";
    public static final String exChangeOrderList = "http://203.0.113.10:7080/zhs/myExchangeOrder";
    public static final String getBrandList = "http://203.0.113.10:7080/zhs/getBrandList";
    public static final String getRushOrderList = "http://203.0.113.10:7080/zhs/getRushOrderList";
    public static final String getBusinessesList = "http://203.0.113.10:7080/zhs/getBusinessesList";
    public static final String getqdList = "http://203.0.113.10:7080/zhs/getqdList";
    public static final String brandRecommendationList = "http://203.0.113.10:7080/zhs/brandRecommendationList";
    public static final String getBusinessesDetails = "http://203.0.113.10:7080/zhs/getBusinessesDetails";
    public static final String getGoodsListByType = "http://203.0.113.10:7080/zhs/getGoodsListByType";


    public static final String sumitBuyWine = "http://203.0.113.10:7080/zhs/sumitBuyWine";
    public static final String payBill = "http://203.0.113.10:7080/zhs/payBill";
    public static final String getCityList = "http://203.0.113.10:7080/zhs//getCityList";

    public static final String ImageRootFormat="http://203.0.113.10/data/upload/shop/store/goods/%s/%s";
    public static final String ImageRootFormatGood="http://203.0.113.10/data/upload/shop/store/goods/%s";
    public static final String ImageRootBrand="http://203.0.113.10/data/upload/shop/brand/%s";

    public static final String DirectionUrl="http://203.0.113.10/shop/direction.html";
    public static final String QusetionUrl="http://203.0.113.10/shop/faq.html";
    public static final String AgreementUrl="file:///android_asset/agreement.html";
}
