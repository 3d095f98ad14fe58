package com.belrelor.jxhclocal;

/**
 * Settings handed to the web shell.
 */
public final class Config {

    /**
     * Key the web shell takes for its resources.
     */
    public static final String XXTEA_KEY = "jxhclocal";

    private Config() {
    }
}
