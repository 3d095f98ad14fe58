/*
 * Tells a backend which of two channels an onPayed payment came through.
 */
package com.valmelor.sdk.internal.stats;

public enum PaymentChannel {

    VALMELOR,

    TENCENT

}
