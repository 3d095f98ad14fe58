package com.belrelor.jxhclocal;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zysgmdsg.valmelor";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "zysgmdsg_valmelor";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
  public static final String CLIENT_HOST = "https://client.game-studio.example/";
  public static final String GAME_HOST = "https://client.game-studio.example/game/53/";
  public static final String RES_FOLDER = "res";
  public static final String RES_HOST = "https://res.game-studio.example/jx_res/";
}
