/*
 * Holds one in-game purchase order that `QualelioSDKPay.openPayOrder` validates, stamps with the
 * SDK app id and turns into the signed query of the payment URL. Callers outside this package
 * build it with the nested builder, because the all-arguments constructor is package-private.
 * Every field is public and also has a getter and setter, so an order stays mutable after it is
 * built. Equality, hashing and `toString` all cover the same fourteen fields, so two orders with
 * identical values are interchangeable as map keys.
 */
package com.qualelio.pay;

/**
 * No field is validated here. The only checks on these values happen in `openPayOrder`: it rejects
 * a `uid` of zero or less and treats a `gameId` of 0 as absent.
 */
public class PayOrder {
    public String gameOrderId;
    public String productId;
    public String productName;
    /**
     * `openPayOrder` fails with an invalid-params error when this is zero or negative. It also
     * passes this value to `PayDialog` as the user id for the channel managers.
     */
    public int uid;
    /**
     * When 0, `openPayOrder` leaves `gameId` out of the URL. Any other value is appended after the
     * signed query.
     */
    public int gameId;
    public int price;
    public String additionalDetail;
    public String roleId;
    public String serverId;
    public String openid;
    public String merchantId;
    public String merchantKey;
    /**
     * `openPayOrder` overwrites this with the SDK app id before signing, so a value the caller
     * puts here does not reach the URL.
     */
    public String appid;
    public String paySign;
    /**
     * Arguments follow the field order exactly. `PayOrderBuilder.build` is the only caller shown
     * and passes its fields in the same order, so reordering either side silently swaps same-typed
     * values.
     */
    PayOrder(String gameOrderId, String productId, String productName, int uid, int gameId, int price, String additionalDetail, String roleId, String serverId, String openid, String merchantId, String merchantKey, String appid, String paySign) {
        this.gameOrderId = gameOrderId;
        this.productId = productId;
        this.productName = productName;
        this.uid = uid;
        this.gameId = gameId;
        this.price = price;
        this.additionalDetail = additionalDetail;
        this.roleId = roleId;
        this.serverId = serverId;
        this.openid = openid;
        this.merchantId = merchantId;
        this.merchantKey = merchantKey;
        this.appid = appid;
        this.paySign = paySign;
    }

    /**
     * Each setter assigns without checks, so null and empty strings are accepted. Changes after
     * `openPayOrder` has run do not affect a dialog that is already open, because the URL was
     * built from the earlier values.
     */
    public void setAdditionalDetail(String additionalDetail) {
        this.additionalDetail = additionalDetail;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setMerchantKey(String merchantKey) {
        this.merchantKey = merchantKey;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setPaySign(String paySign) {
        this.paySign = paySign;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * Reads every field through its getter, so a subclass overriding a getter changes this text.
     * Null strings appear as "null". The output includes `merchantKey` and `paySign` as they
     * stand.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings("all")
    public java.lang.String toString() {
        return "PayOrder(gameOrderId=" + this.getGameOrderId() + ", productId=" + this.getProductId() + ", productName=" + this.getProductName() + ", uid=" + this.getUid() + ", gameId=" + this.getGameId() + ", price=" + this.getPrice() + ", additionalDetail=" + this.getAdditionalDetail() + ", roleId=" + this.getRoleId() + ", serverId=" + this.getServerId() + ", openid=" + this.getOpenid() + ", merchantId=" + this.getMerchantId() + ", merchantKey=" + this.getMerchantKey() + ", appid=" + this.getAppid() + ", paySign=" + this.getPaySign() + ")";
    }


    /**
     * Collects values one at a time and creates the order in `build`. Fields left unset stay at
     * Java defaults: null for the strings and 0 for `uid`, `gameId` and `price`. An unset `uid` is
     * therefore rejected later by `openPayOrder`.
     */
    @java.lang.SuppressWarnings("all")
    public static class PayOrderBuilder {
        @java.lang.SuppressWarnings("all")
        private String gameOrderId;
        @java.lang.SuppressWarnings("all")
        private String productId;
        @java.lang.SuppressWarnings("all")
        private String productName;
        @java.lang.SuppressWarnings("all")
        private int uid;
        @java.lang.SuppressWarnings("all")
        private int gameId;
        @java.lang.SuppressWarnings("all")
        private int price;
        @java.lang.SuppressWarnings("all")
        private String additionalDetail;
        @java.lang.SuppressWarnings("all")
        private String roleId;
        @java.lang.SuppressWarnings("all")
        private String serverId;
        @java.lang.SuppressWarnings("all")
        private String openid;
        @java.lang.SuppressWarnings("all")
        private String merchantId;
        @java.lang.SuppressWarnings("all")
        private String merchantKey;
        @java.lang.SuppressWarnings("all")
        private String appid;
        @java.lang.SuppressWarnings("all")
        private String paySign;

        /**
         * Package-private, so outside code obtains a builder through `PayOrder.builder()`.
         */
        @java.lang.SuppressWarnings("all")
        PayOrderBuilder() {
        }

        /**
         * Each setter stores its value and returns the same builder for chaining. Calling one
         * setter twice keeps the last value.
         */
        @java.lang.SuppressWarnings("all")
        public PayOrder.PayOrderBuilder gameOrderId(final String gameOrderId) {
            this.gameOrderId = gameOrderId;
            return this;
        }

        @java.lang.SuppressWarnings("all")
        public PayOrder.PayOrderBuilder productId(final String productId) {
            this.productId = productId;
            return this;
        }

        @java.lang.SuppressWarnings("all")
        public PayOrder.PayOrderBuilder productName(final String productName) {
            this.productName = productName;
            return this;
        }

        @java.lang.SuppressWarnings("all")
        public PayOrder.PayOrderBuilder uid(final int uid) {
            this.uid = uid;
            return this;
        }

        @java.lang.SuppressWarnings("all")
        public PayOrder.PayOrderBuilder gameId(final int gameId) {
            this.gameId = gameId;
            return this;
        }

        @java.lang.SuppressWarnings("all")
        public PayOrder.PayOrderBuilder price(final int price) {
            this.price = price;
            return this;
        }

        @java.lang.SuppressWarnings("all")
        public PayOrder.PayOrderBuilder additionalDetail(final String additionalDetail) {
            this.additionalDetail = additionalDetail;
            return this;
        }

        @java.lang.SuppressWarnings("all")
        public PayOrder.PayOrderBuilder roleId(final String roleId) {
            this.roleId = roleId;
            return this;
        }

        @java.lang.SuppressWarnings("all")
        public PayOrder.PayOrderBuilder serverId(final String serverId) {
            this.serverId = serverId;
            return this;
        }

        @java.lang.SuppressWarnings("all")
        public PayOrder.PayOrderBuilder openid(final String openid) {
            this.openid = openid;
            return this;
        }

        @java.lang.SuppressWarnings("all")
        public PayOrder.PayOrderBuilder merchantId(final String merchantId) {
            this.merchantId = merchantId;
            return this;
        }

        @java.lang.SuppressWarnings("all")
        public PayOrder.PayOrderBuilder merchantKey(final String merchantKey) {
            this.merchantKey = merchantKey;
            return this;
        }

        @java.lang.SuppressWarnings("all")
        public PayOrder.PayOrderBuilder appid(final String appid) {
            this.appid = appid;
            return this;
        }

        @java.lang.SuppressWarnings("all")
        public PayOrder.PayOrderBuilder paySign(final String paySign) {
            this.paySign = paySign;
            return this;
        }

        /**
         * Creates a new `PayOrder` on every call from the builder's current values. The builder
         * can be reused, and later builder changes do not alter orders already built.
         */
        @java.lang.SuppressWarnings("all")
        public PayOrder build() {
            return new PayOrder(this.gameOrderId, this.productId, this.productName, this.uid, this.gameId, this.price, this.additionalDetail, this.roleId, this.serverId, this.openid, this.merchantId, this.merchantKey, this.appid, this.paySign);
        }

        /**
         * Reads the builder's fields directly rather than through getters, in the same order as
         * the order's own `toString`.
         */
        @java.lang.Override
        @java.lang.SuppressWarnings("all")
        public java.lang.String toString() {
            return "PayOrder.PayOrderBuilder(gameOrderId=" + this.gameOrderId + ", productId=" + this.productId + ", productName=" + this.productName + ", uid=" + this.uid + ", gameId=" + this.gameId + ", price=" + this.price + ", additionalDetail=" + this.additionalDetail + ", roleId=" + this.roleId + ", serverId=" + this.serverId + ", openid=" + this.openid + ", merchantId=" + this.merchantId + ", merchantKey=" + this.merchantKey + ", appid=" + this.appid + ", paySign=" + this.paySign + ")";
        }
    }

    /**
     * Public entry point for creating orders from outside the package. Each call returns a fresh
     * builder with all defaults.
     */
    @java.lang.SuppressWarnings("all")
    public static PayOrder.PayOrderBuilder builder() {
        return new PayOrder.PayOrderBuilder();
    }

    /**
     * Checks run cheapest first: identity, then type and `canEqual`, then the three ints, then
     * each string. A null string equals only null. All fourteen fields must match, so orders
     * differing only in `paySign` are not equal.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings("all")
    public boolean equals(final java.lang.Object o) {
        if (o == this) return true;
        if (!(o instanceof PayOrder)) return false;
        final PayOrder other = (PayOrder) o;
        // Asking the other object whether it accepts this one keeps equality symmetric. A subclass
        // whose `canEqual` demands its own type will refuse a plain `PayOrder` from either side.
        if (!other.canEqual((java.lang.Object) this)) return false;
        if (this.getUid() != other.getUid()) return false;
        if (this.getGameId() != other.getGameId()) return false;
        if (this.getPrice() != other.getPrice()) return false;
        final java.lang.Object this$gameOrderId = this.getGameOrderId();
        final java.lang.Object other$gameOrderId = other.getGameOrderId();
        if (this$gameOrderId == null ? other$gameOrderId != null : !this$gameOrderId.equals(other$gameOrderId)) return false;
        final java.lang.Object this$productId = this.getProductId();
        final java.lang.Object other$productId = other.getProductId();
        if (this$productId == null ? other$productId != null : !this$productId.equals(other$productId)) return false;
        final java.lang.Object this$productName = this.getProductName();
        final java.lang.Object other$productName = other.getProductName();
        if (this$productName == null ? other$productName != null : !this$productName.equals(other$productName)) return false;
        final java.lang.Object this$additionalDetail = this.getAdditionalDetail();
        final java.lang.Object other$additionalDetail = other.getAdditionalDetail();
        if (this$additionalDetail == null ? other$additionalDetail != null : !this$additionalDetail.equals(other$additionalDetail))
            return false;
        final java.lang.Object this$roleId = this.getRoleId();
        final java.lang.Object other$roleId = other.getRoleId();
        if (this$roleId == null ? other$roleId != null : !this$roleId.equals(other$roleId)) return false;
        final java.lang.Object this$serverId = this.getServerId();
        final java.lang.Object other$serverId = other.getServerId();
        if (this$serverId == null ? other$serverId != null : !this$serverId.equals(other$serverId)) return false;
        final java.lang.Object this$openid = this.getOpenid();
        final java.lang.Object other$openid = other.getOpenid();
        if (this$openid == null ? other$openid != null : !this$openid.equals(other$openid)) return false;
        final java.lang.Object this$merchantId = this.getMerchantId();
        final java.lang.Object other$merchantId = other.getMerchantId();
        if (this$merchantId == null ? other$merchantId != null : !this$merchantId.equals(other$merchantId))
            return false;
        final java.lang.Object this$merchantKey = this.getMerchantKey();
        final java.lang.Object other$merchantKey = other.getMerchantKey();
        if (this$merchantKey == null ? other$merchantKey != null : !this$merchantKey.equals(other$merchantKey))
            return false;
        final java.lang.Object this$appid = this.getAppid();
        final java.lang.Object other$appid = other.getAppid();
        if (this$appid == null ? other$appid != null : !this$appid.equals(other$appid)) return false;
        final java.lang.Object this$paySign = this.getPaySign();
        final java.lang.Object other$paySign = other.getPaySign();
        if (this$paySign == null ? other$paySign != null : !this$paySign.equals(other$paySign)) return false;
        return true;
    }

    /**
     * Subclasses that add fields override this so they never compare equal to a plain `PayOrder`.
     */
    @java.lang.SuppressWarnings("all")
    protected boolean canEqual(final java.lang.Object other) {
        return other instanceof PayOrder;
    }

    /**
     * Folds the fields in declaration order as result*59+value, using 43 for a null string.
     * Overflow simply wraps in int arithmetic. For `uid` 5, `gameId` 0 and `price` 100: 1*59+5=64,
     * then 64*59+0=3776, then 3776*59+100=222884, before the string fields are folded in.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings("all")
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getUid();
        result = result * PRIME + this.getGameId();
        result = result * PRIME + this.getPrice();
        final java.lang.Object $gameOrderId = this.getGameOrderId();
        // Null maps to a fixed 43 rather than 0, so a null field still shifts the result. This
        // stays consistent with `equals`, which treats two nulls as equal.
        result = result * PRIME + ($gameOrderId == null ? 43 : $gameOrderId.hashCode());
        final java.lang.Object $productId = this.getProductId();
        result = result * PRIME + ($productId == null ? 43 : $productId.hashCode());
        final java.lang.Object $productName = this.getProductName();
        result = result * PRIME + ($productName == null ? 43 : $productName.hashCode());
        final java.lang.Object $additionalDetail = this.getAdditionalDetail();
        result = result * PRIME + ($additionalDetail == null ? 43 : $additionalDetail.hashCode());
        final java.lang.Object $roleId = this.getRoleId();
        result = result * PRIME + ($roleId == null ? 43 : $roleId.hashCode());
        final java.lang.Object $serverId = this.getServerId();
        result = result * PRIME + ($serverId == null ? 43 : $serverId.hashCode());
        final java.lang.Object $openid = this.getOpenid();
        result = result * PRIME + ($openid == null ? 43 : $openid.hashCode());
        final java.lang.Object $merchantId = this.getMerchantId();
        result = result * PRIME + ($merchantId == null ? 43 : $merchantId.hashCode());
        final java.lang.Object $merchantKey = this.getMerchantKey();
        result = result * PRIME + ($merchantKey == null ? 43 : $merchantKey.hashCode());
        final java.lang.Object $appid = this.getAppid();
        result = result * PRIME + ($appid == null ? 43 : $appid.hashCode());
        final java.lang.Object $paySign = this.getPaySign();
        result = result * PRIME + ($paySign == null ? 43 : $paySign.hashCode());
        return result;
    }

    /**
     * Getters return the fields unchanged. `equals`, `hashCode` and `toString` read through them,
     * so overriding one in a subclass affects all three.
     */
    @java.lang.SuppressWarnings("all")
    public String getGameOrderId() {
        return this.gameOrderId;
    }

    @java.lang.SuppressWarnings("all")
    public String getProductId() {
        return this.productId;
    }

    @java.lang.SuppressWarnings("all")
    public String getProductName() {
        return this.productName;
    }

    @java.lang.SuppressWarnings("all")
    public int getUid() {
        return this.uid;
    }

    @java.lang.SuppressWarnings("all")
    public int getGameId() {
        return this.gameId;
    }

    @java.lang.SuppressWarnings("all")
    public int getPrice() {
        return this.price;
    }

    @java.lang.SuppressWarnings("all")
    public String getAdditionalDetail() {
        return this.additionalDetail;
    }

    @java.lang.SuppressWarnings("all")
    public String getRoleId() {
        return this.roleId;
    }

    @java.lang.SuppressWarnings("all")
    public String getServerId() {
        return this.serverId;
    }

    @java.lang.SuppressWarnings("all")
    public String getOpenid() {
        return this.openid;
    }

    @java.lang.SuppressWarnings("all")
    public String getMerchantId() {
        return this.merchantId;
    }

    @java.lang.SuppressWarnings("all")
    public String getMerchantKey() {
        return this.merchantKey;
    }

    @java.lang.SuppressWarnings("all")
    public String getAppid() {
        return this.appid;
    }

    @java.lang.SuppressWarnings("all")
    public String getPaySign() {
        return this.paySign;
    }
}
