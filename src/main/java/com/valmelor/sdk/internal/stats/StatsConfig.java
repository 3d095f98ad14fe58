/*
 * Holds the two-section stats configuration that Gson fills from the server's JSON and that
 * StatsConfigManager copies to and from SharedPreferences. The top-level keys map to the gdtConfig
 * and teaConfig sections, and each section's fields map to their own JSON keys through
 * SerializedName. Every value is an int rather than a boolean, so a flag arrives as a number and
 * any range check is left to whoever reads it. The setters let the cache reader rebuild an
 * instance without JSON.
 */
package com.valmelor.sdk.internal.stats;

import com.google.gson.annotations.SerializedName;

public class StatsConfig {

    /**
     * A missing or null JSON object leaves this null, and ConfigLoadHandler then reports failure
     * instead of caching.
     */
    @SerializedName(value = "gdt")
    private GDTConfig gdtConfig;

    @SerializedName(value = "toutiao")
    private TeaConfig teaConfig;

    public GDTConfig getGdtConfig() {
        return gdtConfig;
    }

    public TeaConfig getTeaConfig() {
        return teaConfig;
    }

    public void setGdtConfig(GDTConfig gdtConfig) {
        this.gdtConfig = gdtConfig;
    }

    public void setTeaConfig(TeaConfig teaConfig) {
        this.teaConfig = teaConfig;
    }

    public static class GDTConfig {

        /**
         * Each field takes Gson's int default of 0 when its key is absent from the reply, while a
         * config rebuilt from the cache falls back to StatsConfigManager's own defaults instead.
         */
        @SerializedName(value = "gd_type")
        private int enabled;

        @SerializedName(value = "gd_pay_num")
        private int paymentLimit;

        @SerializedName(value = "gd_is_reg_date")
        private int registration;

        @SerializedName(value = "gd_is_pay_money")
        private int paymentMoney;

        @SerializedName(value = "gd_retain")
        private int secondStay;

        public int getEnabled() {
            return enabled;
        }

        public int getPaymentLimit() {
            return paymentLimit;
        }

        public int getPaymentMoney() {
            return paymentMoney;
        }

        public int getRegistration() {
            return registration;
        }

        public int getSecondStay() {
            return secondStay;
        }

        public void setEnabled(int enabled) {
            this.enabled = enabled;
        }

        public void setPaymentLimit(int paymentLimit) {
            this.paymentLimit = paymentLimit;
        }

        public void setPaymentMoney(int paymentMoney) {
            this.paymentMoney = paymentMoney;
        }

        public void setRegistration(int registration) {
            this.registration = registration;
        }

        public void setSecondStay(int secondStay) {
            this.secondStay = secondStay;
        }

        /**
         * Prints each field under its Java name, not its JSON key, which helps when logging a
         * loaded config.
         */
        @Override
        public String toString() {
            return "GDTConfig{" +
                    "enabled=" + enabled +
                    ", paymentLimit=" + paymentLimit +
                    ", registration=" + registration +
                    ", paymentMoney=" + paymentMoney +
                    ", secondStay=" + secondStay +
                    '}';
        }
    }

    /**
     * Parallel to GDTConfig, but with roleLevel in place of paymentMoney and secondStay, and with
     * JSON keys of its own.
     */
    public static class TeaConfig {

        @SerializedName(value = "toutiao_type")
        private int enabled;

        @SerializedName(value = "pay_num")
        private int paymentLimit;

        @SerializedName(value = "is_reg_date")
        private int registration;

        @SerializedName(value = "toutiao_level")
        private int roleLevel;

        public int getEnabled() {
            return enabled;
        }

        public int getPaymentLimit() {
            return paymentLimit;
        }

        public int getRegistration() {
            return registration;
        }

        public int getRoleLevel() {
            return roleLevel;
        }

        public void setEnabled(int enabled) {
            this.enabled = enabled;
        }

        public void setPaymentLimit(int paymentLimit) {
            this.paymentLimit = paymentLimit;
        }

        public void setRegistration(int registration) {
            this.registration = registration;
        }

        public void setRoleLevel(int roleLevel) {
            this.roleLevel = roleLevel;
        }

        @Override
        public String toString() {
            return "TeaConfig{" +
                    "enabled=" + enabled +
                    ", paymentLimit=" + paymentLimit +
                    ", registration=" + registration +
                    ", roleLevel=" + roleLevel +
                    '}';
        }
    }

}
