package com.valmelor.sdk.util;

/**
 * IMEI校验：15位数字，最后一位为Luhn校验位。
 */
public final class ImeiChecker {

    private ImeiChecker() {
    }

    public static boolean isValid(String imei) {
        if (imei == null || !imei.matches("\\d{15}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 15; i++) {
            int digit = imei.charAt(14 - i) - '0';
            // Every second digit from the right, starting left of the check digit, is doubled.
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }
}
