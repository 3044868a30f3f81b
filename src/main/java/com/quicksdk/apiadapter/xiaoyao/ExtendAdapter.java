/*
 * Handles the SDK's extension function codes for this channel: 103 and 104 show and hide the XYSDK
 * float window, and 105 reports real-name verification data. The verification path reads the adult
 * flag and age stored through setAdultChannel and setAgeChannel. It writes them onto the current
 * user info from UserAdapter and passes that user info to a plugin call. All three entry points
 * route 105 to the same method and differ only in whether a callback is passed.
 */
package com.quicksdk.apiadapter.xiaoyao;

import android.app.Activity;
import android.util.Log;

import com.lorretra.xysdk.XYSDK;
import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.apiadapter.IExtendAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtendAdapter implements IExtendAdapter {

	/**
	 * Copies ActivityAdapter.TAG once, when this singleton is created, and does not follow later
	 * changes to it.
	 */
	private String tag = ActivityAdapter.TAG;
	private boolean adultChannel;
	private int ageChannel;
	private static class AdapterHolder{
		private static ExtendAdapter adapter = new ExtendAdapter();
	}
	public static ExtendAdapter getInstance(){
		return AdapterHolder.adapter;
	}

	public void setAdultChannel(boolean adultChannel) {
		this.adultChannel = adultChannel;
		Log.d(tag, "adultChannel=======" + adultChannel);
	}

	public void setAgeChannel(int ageChannel) {
		this.ageChannel = ageChannel;
		Log.d(tag, "ageChannel=======" + ageChannel);
	}

	@Override
	public String callFunction(Activity activity, int funcCode) {
		Log.d(tag, "callFunction" + "&&&&&&&&&&&&&&&&you use funcType===" + funcCode);
		String ext = "";
		switch(funcCode){
		case 103: //显示浮标
			XYSDK.showFloatWindow(activity);
			break;
		case 105: // 实名认证信息
			getVerifiedInfo(activity,null);
			break;
		case 104: // 隐藏浮标
			XYSDK.hideFloatWindow(activity);
			break;
		default:
			break;
		}
		return ext;
	}

	@Override
	public boolean isFunctionSupported(int funcCode) {
		Log.d(tag, "isSupportedFunc");
		switch(funcCode){
		case 103: //显示浮标
		case 104: // 隐藏浮标
		case 105:
			return true;
		default:
			return false;
		}
	}

	private void getVerifiedInfo(final Activity activity,final BaseCallBack callback) {
		Log.d(tag, "UserAdapter.getInstance().getUserInfo(activity)=========" + UserAdapter.getInstance().getUserInfo(activity));

		// Without a logged-in user nothing is reported and the callback is never called.
		if (UserAdapter.getInstance().getUserInfo(activity) != null) {
			JSONObject jsonObject = new JSONObject();
			boolean adult = adultChannel;
			int age = ageChannel;
			try {
				jsonObject.put("uid", UserAdapter.getInstance().getUserInfo(activity).getUID());
				jsonObject.put("age", age);
				jsonObject.put("realName", adult);
				jsonObject.put("resumeGame",true);
				jsonObject.put("other", "");
			} catch (JSONException e) {

			}
			String jsonParam = jsonObject.toString();
			Log.d(tag, jsonParam);
			if (callback != null) {
				// The callback receives the JSONObject itself, not the jsonParam string.
				callback.onSuccess(jsonObject);
			}
			UserAdapter.getInstance().getUserInfo(activity).setRealName(adult ? "1" : "0");
			// Age is reduced to a bracket: 20 becomes "18" and 16 becomes "0"; the adult flag
			// becomes "1" or "0".
			UserAdapter.getInstance().getUserInfo(activity).setAge(age >= 18 ? "18" : "0");
			Extend.getInstance().callPlugin(activity, 10086, UserAdapter.getInstance().getUserInfo(activity));
		}
	}


	@Override
	public void callFunctionWithParams(Activity activity, int funcCode, Object... params) {
		Log.d(tag, "callFunctionWithParams" + "&&&&&&&&&&&&&&&&you use funcType===" + funcCode);
		switch (funcCode) {
			case 105:
				getVerifiedInfo(activity,null);
				break;
			default:
				break;

		}
	}


	@Override
	public void callFunctionWithParamsCallBack(Activity activity, int funcCode, BaseCallBack baseCallBack, Object... params) {
		Log.d(tag, "callFunctionWithParamsCallBack" + "&&&&&&&&&&&&&&&&you use funcType===" + funcCode);

		switch (funcCode) {
			case 105:
				getVerifiedInfo(activity,baseCallBack);
				break;
			default:
				break;

		}
	}


}
