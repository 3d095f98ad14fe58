/*
 * Two-way bridge between native code and the game page's JavaScript, shared with SdkInterface and
 * MainActivity. Native-to-page methods build a call to a global function of the page and post it
 * to the UI thread through the activity. They silently drop the event until init has stored both
 * the activity and the web view. Page-to-native methods are exposed with @JavascriptInterface,
 * arrive on a WebView background thread, and likewise hop to the UI thread before calling
 * KYGameSdk or SdkInterface. init must run before the page calls in, because those methods use
 * activity and sdkface without a null check.
 */
package com.belrelor.jxhclocal;

import android.os.Build;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.belrelor.downlocal.WebView;
import com.valmelor.sdk.KYGameSdk;

import org.json.JSONObject;

public class JsInterface {

	/**
	 * Holds whatever the page last passed to setAccount; it is written from the bridge thread.
	 */
	private String userAccount = null;
	/**
	 * These three stay null until init; the native-to-page methods test activity and webview
	 * before posting.
	 */
	private WebView webview = null;
	private MainActivity activity = null;
	private SdkInterface sdkface = null;
	
	/**
	 * MainActivity.onCreate calls this right after the web view exists and before
	 * SdkInterface.init registers the SDK listener, so SDK events already find these fields set.
	 */
	public void init(MainActivity act, WebView wv, SdkInterface sdk) {
		Log.d("WTGAME", "initJsInterface: start");
		activity = act;
		webview  = wv;
		sdkface  = sdk;
	}

	//========================================================
	// 客户端提供给前端接口
	//========================================================

	public void onLoginSuccess(String userId, String token) {
		Log.d("WTGAME", "js onLoginSuccess: 登录成功");
		// The page gets one JSON text with device brand, model and Android release plus userid and
		// sessionid. JSONObject.quote turns it into a JS string literal, e.g.
		// onLoginSuccess("{\"brand\":...,\"userid\":\"42\",\"sessionid\":\"abc\"}"), so the page
		// handler receives a string to parse, not an object.
		JSONObject jsobj = new JSONObject();
		try {
        	jsobj.put("brand", Build.BRAND);
            jsobj.put("model", Build.MODEL);
            jsobj.put("version", Build.VERSION.RELEASE);
            jsobj.put("userid", userId);
			jsobj.put("sessionid", token);
			final String loginInfo = jsobj.toString();

			// the session token is not written to the log
			Log.d("WTGAME", "onLoginSuccess: 角色信息");
			if (activity != null && webview != null) {
				// WebView calls must run on the UI thread, so the script is posted there. loginInfo
				// is final so the Runnable can capture it.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// quoted as a JS string literal so the data cannot break out of it
						webview.evaluateJavascript("javascript:onLoginSuccess(" + JSONObject.quote(loginInfo) + ")", null);
					}
				});			
			}
		} catch (Exception e) {
			Log.e("WTGAME", "js onLoginSuccess: " + e);
			e.printStackTrace();
		}
	}

	/**
	 * info is placed inside single quotes as given; the shown callers in SdkInterface pass fixed
	 * text.
	 */
	public void onLoginFailed(final String info) {
		Log.d("WTGAME", "js onLoginFailed: 登录失败");
		if (activity != null && webview != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					webview.evaluateJavascript("javascript:onLoginFailed('" + info + "')", null);
				}
			});			
		}
	}

	/**
	 * show is inserted as a bare JS number; the SDK logout event passes 0.
	 */
	public void onLogout(final int show) {
		Log.d("WTGAME", "js onLogout: 退出登录");
		if (activity != null && webview != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					webview.evaluateJavascript("javascript:onLogout("+show+")", null);
				}
			});			
		}
	}

	/**
	 * Same quoted-JSON delivery as onLoginSuccess, but the payload has only userid and sessionid,
	 * without device fields.
	 */
	public void onSwitchAccountSuccess(String userId, String token) {
		Log.d("WTGAME", "js onSwitchAccountSuccess: 切换账号成功");
		JSONObject jsobj = new JSONObject();
		try {
			jsobj.put("userid", userId);
			jsobj.put("sessionid", token);
			final String loginInfo = jsobj.toString();
			if (activity != null && webview != null) {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						webview.evaluateJavascript("javascript:onSwitchAccountSuccess(" + JSONObject.quote(loginInfo) + ")", null);
					}
				});			
			}
		} catch (Exception e) {
			Log.e("WTGAME", "js onSwitchAccountSuccess: ", e);
		}
	}

	public void onSwitchAccountFailed(final String info) {
		Log.d("WTGAME", "js onSwitchAccountFailed: 切换账号失败");
		if (activity != null && webview != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					webview.evaluateJavascript("javascript:onSwitchAccountFailed('" + info + "')", null);
				}
			});			
		}
	}

	public void onSwitchAccountCancel() {
		Log.d("WTGAME", "js onSwitchAccountCancel: 取消切换账号");

		if (activity != null && webview != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					webview.evaluateJavascript("javascript:onSwitchAccountCancel()", null);
				}
			});			
		}
	}

	public void onPaySuccess(final String info) {
		Log.d("WTGAME", "js onPaySuccess: 支付成功");
		if (activity != null && webview != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					webview.evaluateJavascript("javascript:onPaySuccess('" + info + "')", null);
				}
			});			
		}
	}

	/**
	 * Called both from the SDK failure event and from SdkInterface.pay when payInfo cannot be
	 * used; posting keeps the WebView call on the UI thread either way.
	 */
	public void onPayFailed(final String info) {
		Log.d("WTGAME", "js onPayFailed: 支付失败");
		if (activity != null && webview != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					webview.evaluateJavascript("javascript:onPayFailed('" + info + "')", null);
				}
			});			
		}
	}

	public void onPayCancel(final String info) {
		Log.d("WTGAME", "js onPayCancel: 支付取消");
		if (activity != null && webview != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					webview.evaluateJavascript("javascript:onPayCancel('" + info + "')", null);
				}
			});			
		}
	}

	/**
	 * Reached from MainActivity.onKeyDown for the back key, which then returns true, so exit is
	 * left to the SDK instead of the default activity finish; nothing happens before init.
	 */
	public void onBackPressed() {
		if (activity != null && webview != null) {
			KYGameSdk.handleExitGame();
		}
	}

		//Activity 生命周期----------------------------------
		public void onStart() {
			Log.d("WTGAME", "js onStart: ");
			
			if (activity != null && webview != null) {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						webview.evaluateJavascript("javascript:onStart()", null);
					}
				});			
			}
		}
		public void onRestart() {
			Log.d("WTGAME", "js onRestart: ");
			
			if (activity != null && webview != null) {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						webview.evaluateJavascript("javascript:onRestart()", null);
					}
				});			
			}
		}

		/**
		 * MainActivity forwards its own onPause here right after telling the SDK.
		 */
		public void onPause() {
			Log.d("WTGAME", "js onPause: ");
			if (activity != null && webview != null) {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						webview.evaluateJavascript("javascript:onPause()", null);
					}
				});			
			}
		}
		public void onResume() {
			Log.d("WTGAME", "js onResume: ");
			
			if (activity != null && webview != null) {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						webview.evaluateJavascript("javascript:onResume()", null);
					}
				});			
			}
		}
		//---------------------------------------------------

		
	//========================================================
	// 前端提供给客户端接口
	//========================================================

	//绑定账号------------------------------
	@JavascriptInterface
	public void setAccount(String account) {
		// Only stores the value; nothing is sent to the SDK.
		userAccount = account;
	}

	// 校验账号
	@JavascriptInterface
	public String checkAccount(String account) {
		// Returns the text "true" for every input, null included, so the page receives a string
		// rather than a boolean.
		return "true";
	}
	//------------------------------------------------------

	//退出游戏------------------------------
	@JavascriptInterface
	public void exit() {
		Log.d("WTGAME", "exit: 退出接口");
		// Posted to the UI thread because @JavascriptInterface methods run on a WebView background
		// thread; the other page-to-native methods below follow the same pattern.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				KYGameSdk.handleExitGame();
			}
        });
	}
	//------------------------------------------------------
	

	//登录--------------------------------
	@JavascriptInterface
	public void login() {
		Log.d("WTGAME", "login: 登录接口");
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Log.d("WTGAME", "login:okok");
				KYGameSdk.login();
			}
        });
	}
	//------------------------------------------------------
	
	//切换账号--------------------------------
	@JavascriptInterface
	public void switchAccount() {
		Log.d("WTGAME", "switchAccount: 切换账号");
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Log.d("WTGAME", "switchAccount:okok");
				// Same KYGameSdk.login call as login(); the receiver in SdkInterface reports the
				// outcome through the onLogin callbacks.
				KYGameSdk.login();
			}
        });
	}
	//------------------------------------------------------

	//登出---------------------------------------------------
	@JavascriptInterface
	public void logout() {
		Log.d("WTGAME", "logout: 登出接口");
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// If the SDK then raises its logout event, SdkInterface forwards it to the page as
				// onLogout(0).
				KYGameSdk.logout();
			}
        });
	}
	//-------------------------------------------------------

	//上报角色数据----------------------------------------------
	@JavascriptInterface
	public void reportRoleData(final String roleInfo) {
		Log.d("WTGAME", "reportRoleData: 上报角色数据 " + roleInfo);
		// roleInfo must be a JSON object with every key that SdkInterface.reportRoleData reads; a
		// missing key drops the report with only a stack trace and no reply to the page.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				sdkface.reportRoleData(roleInfo);
			}
        });
	}
	//--------------------------------------------------------
	
	//定额支付--------------------------------------------
	@JavascriptInterface
	public void pay(final String payInfo) {
		Log.d("WTGAME", "pay: 定额支付 payInfo = " + payInfo);
		// The hop to the UI thread also means SdkInterface.pay, and any onPayFailed it triggers,
		// run there.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// payInfo is parsed here on the UI thread. If it is malformed, the page gets
				// onPayFailed.
				sdkface.pay(payInfo);
			}
        });
	}
	//-----------------------------------------------

}
