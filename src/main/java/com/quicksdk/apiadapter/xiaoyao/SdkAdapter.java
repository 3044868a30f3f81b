/*
 * Starts the channel SDK with the app id and secret from AppConfig. It then sends the SDK's init,
 * login and logout callbacks on to the other adapters and to the QuickSDK notifiers. One listener
 * given to initSDK handles both login and logout. A successful login works out an adult flag and
 * an age for ExtendAdapter, plus a combined token for UserAdapter.loginSuccess. A logout clears
 * UserAdapter's float-window flag first. exit hides the float window when UserAdapter reports one,
 * shuts the channel down and reports success right away.
 */
package com.quicksdk.apiadapter.xiaoyao;

import android.app.Activity;
import android.util.Log;

import com.lorretra.xysdk.GameParamInfo;
import com.lorretra.xysdk.GameUserInfo;
import com.lorretra.xysdk.InitCallbackListener;
import com.lorretra.xysdk.LoginCallbackListener;
import com.lorretra.xysdk.XYSDK;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.ex.ExUtils;
import com.quicksdk.utility.AppConfig;

public class SdkAdapter implements ISdkAdapter {

	/**
	 * No code here sets this to true, so isShowExitDialog returns false.
	 */
	private boolean channelHasExitDialog =false;
	private String tag = ActivityAdapter.TAG;

	/**
	 * Activity given to init. The login callback uses it only when ActivityAdapter has no current
	 * activity.
	 */
	private Activity mActivity;


	@Override
	public void init(Activity activity) {
		Log.d(tag, "init");
		try {
			mActivity = activity;
			final GameParamInfo info = new GameParamInfo();
			info.setAppid(AppConfig.getInstance().getConfigValue(
					"channel_app_id"));
			info.setAppsecret(AppConfig.getInstance().getConfigValue(
					"channel_app_secret"));

			XYSDK.initSDK(activity, info,

					new InitCallbackListener() {
						@Override
						public void onSDKInitFinished(int resCode, String resContent) {
							// Only 200 counts as success. Any other code passes the channel's
							// message text to initFailed(String).
							if (resCode == 200) {// 初始化成功
								initSuccess();
							} else {
								initFailed(resContent);
							}
						}
					},

					new LoginCallbackListener() {

						@Override
						public void onLogout(int resCode,
								String resContent) {
							Log.d(tag, "init resCode = "+resCode+",resContent = "+resContent);
							// On success the float window is marked gone before logoutSuccess
							// notifies. Any other code passes the channel's message on as the
							// logout failure text.
							if (resCode == 200) {
								UserAdapter.getInstance().setFloatWindowServiceCreated(false);
								UserAdapter.getInstance().logoutSuccess();
							} else {
								UserAdapter.getInstance()
										.logoutFailed(resContent);
							}
						}

						@Override
						public void onLogin(int resCode,
								GameUserInfo gameUserInfo) {
							// A 200 code with null user info is treated as a failed login.
							if (resCode == 200 && gameUserInfo != null) {

								// 是否已认证(实名认证)
								boolean isAdult = gameUserInfo
										.isAuthenticated();
								// 玩家生日(实名认证)
								String birthday = gameUserInfo.getBirthday();

								Log.d(tag,"authenticated===="+isAdult);
								Log.d(tag,"birthday===="+birthday);
								// 玩家唯一ID
								String uid = gameUserInfo.getUsername();
								// 玩家Token令牌
								String token = gameUserInfo.getSign();

								// The token passed on is "sign=<sign>&timestamp=<timestamp>", made
								// from the channel's sign and login time.
								String strToken = "sign=" + token + "&timestamp="
										+ gameUserInfo.getTimestamp();
								
								Log.d(tag,"gameUserInfo.getUsername()===="+gameUserInfo.getUsername());
								Log.d(tag,"strToken received");


								// Age stays 0 when the birthday cannot be parsed, so ExtendAdapter
								// still receives a value along with the adult flag.
								int age = 0;
								try {
									age = AgeUtils.getAgeFromBirthTime(birthday);
								} catch (Exception e) {
									// 生日无法解析时年龄按0处理
								}

								ExtendAdapter.getInstance()
										.setAdultChannel(isAdult);
								ExtendAdapter.getInstance().setAgeChannel(age);

								// UserAdapter.loginSuccess falls back again to this activity if
								// the current one is finishing.
								Activity activity = ActivityAdapter
										.getInstance().getCurrentActivity();
								if (activity == null) {
									activity = mActivity;
								}
								// The channel username is used as both the UID and the user name.
								UserAdapter.getInstance()
										.loginSuccess(activity, uid, uid,strToken);
							} else {
								UserAdapter.getInstance().loginFailed("登陆失败");
								// 失败
							}
						}
					});
		} catch (Exception e) {
			// Init exceptions, including ones from reading the config, go to ExCollector and then
			// to initFailed(Throwable).
			ExCollector.reportError(e, ExNode.INIT);
			initFailed(e);
		}
	}

	@Override
	public void exit(Activity activity) {


		Log.d(tag, "exit");
		try {
			// exitSuccess is called as soon as exitSDK returns; no channel callback is waited for.
			if (UserAdapter.getInstance().isFloatWindowServiceCreated()) {
				// 隐藏浮窗
				XYSDK.cancelFloatWindow(activity);
			}
			XYSDK.exitSDK(activity);
			exitSuccess();
		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.EXIT);
			exitFailed(e);
		}
	}

	@Override
	public boolean isShowExitDialog() {
		return channelHasExitDialog;
	}

	@Override
	public String getSdkSubVersion() {
		// Fixed version strings reported to the framework.
		return "38";
	}

	@Override
	public String getChannelSdkVersion() {
		return "5.77";
	}

	@Override
	public void checkUpdate(Activity activity) {
	}

	// 获取唯一实例
	public static SdkAdapter getInstance() {
		return AdapterHolder.adapter;
	}

	// 持有单例对象
	private static class AdapterHolder {
		private static SdkAdapter adapter = new SdkAdapter();
	}

	// 初始化成功
	public void initSuccess() {
		Log.d(tag, "init success");
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance().getInitNotifier().onSuccess();
		}
	}

	// 初始化失败
	public void initFailed(Throwable t) {
		Log.e(tag, "init failed");
		ExUtils.printThrowableInfo(t);
		// Forwards the exception message, which may be null. The String form below turns a null
		// error into empty text.
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance().getInitNotifier()
					.onFailed(t.getMessage(), "");
		}
	}

	// 初始化失败
	public void initFailed(String error) {
		Log.d(tag, "init failed " + error);
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance().getInitNotifier()
					.onFailed(error == null ? "" : error, "");
		}
	}

	// 退出成功
	public void exitSuccess() {
		Log.d(tag, "exit success");
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			// Exit results are sent only when an exit notifier is set; otherwise only the log line
			// remains.
			QuickSDK.getInstance().getExitNotifier().onSuccess();
		}
	}

	// 退出失败
	public void exitFailed(Throwable t) {
		Log.e(tag, "exit failed");
		ExUtils.printThrowableInfo(t);
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier()
					.onFailed(t.getMessage(), "");
		}
	}

	// 退出失败
	public void exitFailed(String error) {
		Log.d(tag, "exit failed " + error);
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			// Unlike initFailed(String), a null error is passed on unchanged.
			QuickSDK.getInstance().getExitNotifier().onFailed(error, "");
		}
	}

}
