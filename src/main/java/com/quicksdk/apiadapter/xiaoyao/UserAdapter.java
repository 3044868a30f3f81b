/*
 * Holds the logged-in user and the float-window flag, and turns login and logout requests into
 * channel calls. login only opens the channel's login view. The result comes back through the
 * listener set up in SdkAdapter.init, which calls loginSuccess or loginFailed. loginSuccess builds
 * the UserInfo and passes it, with the QuickSDK login notifier, to Connect.getInstance().login.
 * logoutSuccess clears both the user and the flag. Role data is only stored in CheckGameRoleInfo,
 * where PayAdapter later reads it.
 */
package com.quicksdk.apiadapter.xiaoyao;

import android.app.Activity;
import android.util.Log;

import com.lorretra.xysdk.XYSDK;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.ex.ExUtils;
import com.quicksdk.net.Connect;

public class UserAdapter implements IUserAdapter {

	/**
	 * Set by loginSuccess and cleared by logoutSuccess. logout asks the channel to log out only
	 * while it is set.
	 */
	private UserInfo userInfo = null;
	private String tag = ActivityAdapter.TAG;
	/**
	 * Read by logout and by SdkAdapter.exit to decide whether to cancel the float window. Only the
	 * public setter can make it true.
	 */
	private boolean floatWindowServiceCreated = false;

	@Override
	public void login(Activity activity) {
		Log.d(tag, "login");
		try {
			XYSDK.showLoginView(activity);
		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.LOGIN);
			loginFailed(e);
		}
	}

	@Override
	public void logout(Activity activity) {
		Log.d(tag, "logout");
		try {
			// The flag is cleared before the cancel call, so it stays false even if cancelling
			// throws.
			if(floatWindowServiceCreated){
				// 隐藏浮窗
				floatWindowServiceCreated = false;
				XYSDK.cancelFloatWindow(activity);
			}
			// With no stored user, no channel logout is requested. The logout result comes through
			// SdkAdapter's onLogout, not from here.
			if(userInfo!=null)
				XYSDK.logoutAccount(activity, "CP_LOGOUT_ACCOUNT");
		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.LOGOUT);
			logoutFailed(e);
		}

	}

	public boolean isFloatWindowServiceCreated() {
		return floatWindowServiceCreated;
	}

	public void setFloatWindowServiceCreated(boolean floatWindowServiceCreated) {
		this.floatWindowServiceCreated = floatWindowServiceCreated;
	}

	@Override
	public void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo,
			boolean isUpdate) {
		Log.d(tag, "setGameRoleInfo");
		// Nothing else happens here; isUpdate has no effect on what is stored.
		CheckGameRoleInfo.setGameRoleInfo(gameRoleInfo);
	}

	public void silenceLogin(Activity activity) {
	}

	@Override
	public UserInfo getUserInfo(Activity activity) {
		return userInfo;
	}

	// 获取唯一实例
	public static UserAdapter getInstance() {
		return AdapterHolder.adapter;
	}

	// 持有单例对象
	private static class AdapterHolder {
		private static UserAdapter adapter = new UserAdapter();
	}

	// 登陆成功
	public void loginSuccess(Activity activity, String uid, String userName,
			String token) {
		Log.d(tag, "login success");
		userInfo = new UserInfo();
		userInfo.setUID(uid);
		userInfo.setUserName(userName);
		userInfo.setToken(token);
		Activity currentactivity = ActivityAdapter.getInstance()
				.getCurrentActivity();
		// A missing or finishing current activity is swapped for the activity passed in.
		if (currentactivity == null || currentactivity.isFinishing()) {
			currentactivity = activity;
		}
		// Login completion, including the success notification, is handed to Connect together with
		// the QuickSDK login notifier.
		Connect.getInstance().login(currentactivity, userInfo,
				QuickSDK.getInstance().getLoginNotifier());
	}

	public void loginFailed(Throwable t) {
		Log.e(tag, "login failed");
		ExUtils.printThrowableInfo(t);
		// Forwards the exception message, which may be null, as the failure text.
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			QuickSDK.getInstance().getLoginNotifier()
					.onFailed(t.getMessage(), "");
		}
	}

	public void loginFailed(String error) {
		Log.d(tag, "login failed " + error);
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			QuickSDK.getInstance().getLoginNotifier()
					.onFailed(error == null ? "" : error, "");
		} else {
			Log.e(tag, "登录失败：" + error);
		}
	}

	// 登陆取消
	public void loginCanceled(String error) {
		Log.d(tag, "login canceled");
		// The error argument is only accepted; onCancel is called with no arguments.
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			QuickSDK.getInstance().getLoginNotifier().onCancel();
		}
	}

	// 注销成功
	public void logoutSuccess() {
		Log.d(tag, "logout success");
		// Clearing the user means a later logout call skips the channel's logoutAccount until the
		// next login.
		userInfo = null;
		floatWindowServiceCreated = false;
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier().onSuccess();
		}
	}

	// 注销失败
	public void logoutFailed(Throwable t) {
		Log.e(tag, "logout failed");
		ExUtils.printThrowableInfo(t);
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier()
					.onFailed(t.getMessage(), "");
		}
	}

	// 注销失败
	public void logoutFailed(String error) {
		Log.d(tag, "logout failed " + error);
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			// A null error is passed on unchanged, unlike in loginFailed(String).
			QuickSDK.getInstance().getLogoutNotifier().onFailed(error, "");
		} else {
			Log.e(tag, "注销失败：" + error);
		}
	}

}
