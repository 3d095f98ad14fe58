/*
 * Holds the data of one payment and converts it three ways: to and from a JSON string with toJson
 * and fromJson, to a Map with toMap, and across a Parcel with writeToParcel, the Parcel
 * constructor and CREATOR. JSON and Map share the KEY_ constants, while the Parcel relies only on
 * field order, so writeToParcel and the Parcel constructor must list the fields in the same
 * sequence. validate reports the first missing or invalid required field as a message and returns
 * null when all pass. New instances start with buyNum 1, roleLevel 1, vip 0 and coinNum 0.
 */
package com.valmelor.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 支付请求数据。此类定义了发起支付时所需要的信息
 * </p>
 */

public class PayRequest implements Parcelable {
    /**
     * 定义key用于toJson()、fromJson()和toMap()使用
     */
    private static final String KEY_PRODUCT_ID = "productId";
    /**
     * Changing a key changes toJson, fromJson and toMap at once; JSON written with the old key
     * then makes fromJson fail for the required fields.
     */
    private static final String KEY_PRODUCT_NAME = "productName";
    private static final String KEY_PRODUCT_DESC = "productDesc";
    private static final String KEY_PRICE = "price";
    private static final String KEY_ORDER_ID = "orderId";
    private static final String KEY_BUY_NUM = "buyNum";
    private static final String KEY_COIN_NUM = "coinNum";
    /**
     * The key is spelled serverID, unlike the serverId field; fromJson matches keys
     * case-sensitively, so a serverId key in the JSON is not found.
     */
    private static final String KEY_SERVER_ID = "serverID";
    private static final String KEY_SERVER_NAME = "serverName";
    private static final String KEY_ROLE_ID = "roleID";
    private static final String KEY_ROLE_NAME = "roleName";
    private static final String KEY_ROLE_LEVEL = "roleLevel";
    private static final String KEY_VIP = "vip";
    private static final String KEY_PAY_NOTIFY_URL = "payNotifyUrl";
    private static final String KEY_EXTENSION = "extension";

    /**
     * 商品id
     */
    private String productId;

    /**
     * 商品名字
     */
    private String productName;

    /**
     * 商品描述
     */
    private String productDesc;

    /**
     * 商品价格
     */
    private int price;

    /**
     * 游戏订单
     */
    private String orderId;

    /**
     * 商品数量, 默认1
     */
    private int buyNum = 1;

    /**
     * 货币数量
     */
    private int coinNum = 0;

    /**
     * 服务器ID
     */
    private String serverId;

    /**
     * 服务器名称
     */
    private String serverName;

    /**
     * 角色ID
     */
    private String roleId;

    /**
     * 角色名
     */
    private String roleName;

    /**
     * 角色等级, 默认1
     */
    private int roleLevel = 1;

    /**
     * VIP等级, 默认0
     */
    private int vip = 0;

    /**
     * 支付回调地址
     */
    private String payNotifyUrl;

    /**
     * 额外的字段
     */
    private String extension;

    /**
     * 将 {@link PayRequest} 转换json
     *
     * @param payRequest 请求
     * @return json， 发生错误时返回 null
     */
    public static String toJson(PayRequest payRequest) {
        // Only JSONException is caught, so a null payRequest throws NullPointerException out of
        // this method. JSONObject.put with a null value adds no key, so a request whose
        // productDesc is null yields JSON without productDesc.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(KEY_PRODUCT_ID, payRequest.productId);
            jsonObject.put(KEY_PRODUCT_NAME, payRequest.productName);
            jsonObject.put(KEY_PRODUCT_DESC, payRequest.productDesc);
            jsonObject.put(KEY_PRICE, payRequest.price);
            jsonObject.put(KEY_ORDER_ID, payRequest.orderId);
            jsonObject.put(KEY_BUY_NUM, payRequest.buyNum);
            jsonObject.put(KEY_COIN_NUM, payRequest.coinNum);
            jsonObject.put(KEY_SERVER_ID, payRequest.serverId);
            jsonObject.put(KEY_SERVER_NAME, payRequest.serverName);
            jsonObject.put(KEY_ROLE_ID, payRequest.roleId);
            jsonObject.put(KEY_ROLE_NAME, payRequest.roleName);
            jsonObject.put(KEY_ROLE_LEVEL, payRequest.roleLevel);
            jsonObject.put(KEY_VIP, payRequest.vip);
            jsonObject.put(KEY_PAY_NOTIFY_URL, payRequest.payNotifyUrl);
            jsonObject.put(KEY_EXTENSION, payRequest.extension);
            return jsonObject.toString();
        } catch (JSONException e) {
            // On failure the trace is printed and the method falls through to return null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Inverse of toJson, returning null when a required key is missing or cannot be read. Because
     * getString and getInt throw JSONException on an absent key, the null-productDesc JSON from
     * toJson comes back here as null, not as a PayRequest.
     */
    public static PayRequest fromJson(String json) {
        try {
            PayRequest payRequest = new PayRequest();
            JSONObject jsonObject = new JSONObject(json);

            // getString also turns a numeric value into text, so a productId of 1001 becomes
            // "1001".
            payRequest.setProductId(jsonObject.getString(KEY_PRODUCT_ID));
            payRequest.setProductName(jsonObject.getString(KEY_PRODUCT_NAME));
            payRequest.setProductDesc(jsonObject.getString(KEY_PRODUCT_DESC));
            // getInt also accepts a numeric string, so a price given as "600" sets price 600; a
            // non-numeric value throws, and the result is null.
            payRequest.setPrice(jsonObject.getInt(KEY_PRICE));
            payRequest.setOrderId(jsonObject.getString(KEY_ORDER_ID));
            payRequest.setBuyNum(jsonObject.getInt(KEY_BUY_NUM));
            payRequest.setCoinNum(jsonObject.getInt(KEY_COIN_NUM));
            payRequest.setServerId(jsonObject.getString(KEY_SERVER_ID));
            payRequest.setServerName(jsonObject.getString(KEY_SERVER_NAME));
            payRequest.setRoleId(jsonObject.getString(KEY_ROLE_ID));
            payRequest.setRoleName(jsonObject.getString(KEY_ROLE_NAME));
            payRequest.setRoleLevel(jsonObject.getInt(KEY_ROLE_LEVEL));
            payRequest.setVip(jsonObject.getInt(KEY_VIP));
            // The two optional keys use optString, so a missing key yields an empty string rather
            // than null; a request whose payNotifyUrl was null comes back with "" after a JSON
            // round trip.
            payRequest.setPayNotifyUrl(jsonObject.optString(KEY_PAY_NOTIFY_URL));
            payRequest.setExtension(jsonObject.optString(KEY_EXTENSION));

            return payRequest;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public int getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    @Override
    public String toString() {
        return "PayRequest{" +
                "productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", price=" + price +
                ", orderId='" + orderId + '\'' +
                ", buyNum=" + buyNum +
                ", coinNum=" + coinNum +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel=" + roleLevel +
                ", vip=" + vip +
                ", payNotifyUrl='" + payNotifyUrl + '\'' +
                ", extension='" + extension + '\'' +
                '}';
    }

    /**
     * 校验当前PayRequest的数据
     *
     * @return 校验失败的原因，返回null表示校验通过，否则字符串标识错误原因
     */
    public String validate() {
        // Checks run in a fixed order and the first failure wins: a request with price 0 and an
        // empty orderId returns the price message. TextUtils.isEmpty treats null and "" alike.
        // buyNum, coinNum, roleLevel, vip, payNotifyUrl and extension are not checked.
        if (TextUtils.isEmpty(productId)) {
            return "productId is null.";
        }
        if (TextUtils.isEmpty(productName)) {
            return "productName is null.";
        }
        if (TextUtils.isEmpty(productDesc)) {
            return "productDesc is null.";
        }
        if (TextUtils.isEmpty(productId)) {
            return "productId is null.";
        }
        // Zero and negative prices both fail.
        if (price <= 0) {
            return "price must > 0.";
        }
        if (TextUtils.isEmpty(orderId)) {
            return "orderId is null.";
        }
        if (TextUtils.isEmpty(serverId)) {
            return "serverId is null.";
        }
        if (TextUtils.isEmpty(serverName)) {
            return "serverName is null.";
        }
        if (TextUtils.isEmpty(roleId)) {
            return "roleId is null.";
        }
        if (TextUtils.isEmpty(roleName)) {
            return "roleName is null.";
        }
        return null;
    }

    /**
     * Builds a new HashMap on each call. The other thirteen keys are always present, with null
     * strings stored as null values and ints boxed; the two optional strings below appear only
     * when non-empty.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();

        map.put(KEY_PRODUCT_ID, productId);
        map.put(KEY_PRODUCT_NAME, productName);
        map.put(KEY_PRODUCT_DESC, productDesc);
        map.put(KEY_PRICE, price);
        map.put(KEY_ORDER_ID, orderId);
        map.put(KEY_BUY_NUM, buyNum);
        map.put(KEY_COIN_NUM, coinNum);
        map.put(KEY_SERVER_ID, serverId);
        map.put(KEY_SERVER_NAME, serverName);
        map.put(KEY_ROLE_ID, roleId);
        map.put(KEY_ROLE_NAME, roleName);
        map.put(KEY_ROLE_LEVEL, roleLevel);
        map.put(KEY_VIP, vip);
        if (!TextUtils.isEmpty(payNotifyUrl)) {
            map.put(KEY_PAY_NOTIFY_URL, payNotifyUrl);
        }
        if (!TextUtils.isEmpty(extension)) {
            map.put(KEY_EXTENSION, extension);
        }

        return map;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the contents mask is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor exactly; writeString accepts null, and
        // the reader gets null back.
        dest.writeString(this.productId);
        dest.writeString(this.productName);
        dest.writeString(this.productDesc);
        dest.writeInt(this.price);
        dest.writeString(this.orderId);
        dest.writeInt(this.buyNum);
        dest.writeInt(this.coinNum);
        dest.writeString(this.serverId);
        dest.writeString(this.serverName);
        dest.writeString(this.roleId);
        dest.writeString(this.roleName);
        dest.writeInt(this.roleLevel);
        dest.writeInt(this.vip);
        dest.writeString(this.payNotifyUrl);
        dest.writeString(this.extension);
    }

    public PayRequest() {
    }

    /**
     * Reads in the order writeToParcel wrote; reading a field out of sequence would shift every
     * later value. Protected, and reached through PayRequestCreator in the same package.
     */
    protected PayRequest(Parcel in) {
        this.productId = in.readString();
        this.productName = in.readString();
        this.productDesc = in.readString();
        this.price = in.readInt();
        this.orderId = in.readString();
        this.buyNum = in.readInt();
        this.coinNum = in.readInt();
        this.serverId = in.readString();
        this.serverName = in.readString();
        this.roleId = in.readString();
        this.roleName = in.readString();
        this.roleLevel = in.readInt();
        this.vip = in.readInt();
        this.payNotifyUrl = in.readString();
        this.extension = in.readString();
    }

    /**
     * Android looks up this static field by name when unparceling; it delegates to
     * PayRequestCreator.
     */
    public static final Creator<PayRequest> CREATOR = new PayRequestCreator();
}
