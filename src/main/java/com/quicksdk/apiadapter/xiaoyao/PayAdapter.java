/*
 * Sends a game order to the channel's payment view and turns the channel's later result code into
 * QuickSDK pay notifications. pay stores the order and its platform order id in fields of the
 * singleton, then fills a PaymentInfo from the order and from the role data kept by
 * CheckGameRoleInfo. After that it opens the channel's pay view. The listener and the failure
 * helpers read those same fields, so a second pay call before the first result arrives replaces
 * the order that result is reported against. Any exception while building or showing the request
 * is reported to ExCollector and ends as a failure.
 */
package com.quicksdk.apiadapter.xiaoyao;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.lorretra.xysdk.PayCallbackListener;
import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.XYSDK;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.ex.ExUtils;
import com.quicksdk.utility.AppConfig;

public class PayAdapter implements IPayAdapter {

	/**
	 * Order of the payment in progress. pay sets it, and the result helpers read it to report its
	 * CP order id.
	 */
	private OrderInfo orderInfo;
	/**
	 * Platform order id passed to pay. getOrderId uses the CP order id instead when this is empty.
	 */
	private String orderID;
	private String tag = ActivityAdapter.TAG;

	@Override
	public void pay(Activity activity, String orderId, String imei,
					OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
		Log.d(tag, "pay");
		// The field is cleared before payFailed(String) runs, so that method reports an empty CP
		// order id rather than one left from an earlier order.
		if (orderInfo == null) {
			this.orderInfo = null;
			payFailed("没有订单信息");
			return;
		}
		this.orderID = orderId;
		this.orderInfo = orderInfo;

		try {
			// The role is stored first so that the CheckGameRoleInfo getters below, and the server
			// id fallback, can read it.
			CheckGameRoleInfo.setGameRoleInfo(gameRoleInfo);
			// 角色信息里没有有效的区服ID时，使用已保存的区服ID
			String serverId = gameRoleInfo.getServerID();
			// The literal text "null", in any letter case, also counts as a missing server id.
			if (serverId == null
					|| serverId.equalsIgnoreCase("null")
					|| TextUtils.isEmpty(serverId)) {
				serverId = CheckGameRoleInfo.getServerID();
			}

			Log.d(tag, "pay serverId = "+serverId);
			PaymentInfo paymentInfo = new PaymentInfo();
			// 封装支付信息
			// 商品名
			paymentInfo.setProductName(getGoodsDes());
			// 购买金钱
			paymentInfo.setAmount(Utiles.dealMoneyToFenWithInteger(orderInfo.getAmount()));
			// The amount set above is in hundredths: it is multiplied by 100 and rounded half up,
			// so 6.0 gives 600 and 0.015 gives 2.
			Log.d(tag, "pay getAmount = "+paymentInfo.getAmount());
			// 订单
			paymentInfo.setTradeno(getOrderId());
			// 透传信息
			paymentInfo.setCustomInfo(getOrderId());
			// 商品描述
			paymentInfo.setProductBody(getGoodsDes());
			// The trade number and the pass-through field above both carry the same id from
			// getOrderId. The channel wants the balance as an int, so a missing or non-numeric
			// balance becomes 0 rather than stopping the payment.
			int balance = 0;
			try {
				balance = Integer.valueOf(CheckGameRoleInfo.getGameBalance());
			} catch (Exception ex) {
				// 余额无法解析时按0处理
			}
			// 额外信息
			paymentInfo.setBalance(balance);
			paymentInfo.setRoleId(CheckGameRoleInfo.getGameRoleID());
			paymentInfo.setServerId(serverId);
			paymentInfo.setServerName(CheckGameRoleInfo.getServerName());
			paymentInfo.setRoleLevel(CheckGameRoleInfo.getGameRoleLevel());
			paymentInfo.setRoleName(CheckGameRoleInfo.getGameRoleName());
			paymentInfo.setVipLevel(CheckGameRoleInfo.getVipLevel());

			// The result arrives later through the listener: 202 paid, 203 unpaid or failed, 204
			// cancelled, 205 error.
			XYSDK.showPayView(activity, paymentInfo,
					new PayCallbackListener() {

						@Override
						public void onPayFinished(int resCode) {
							// Only codes 202 to 205 are handled. Any other code reaches no
							// notifier, so the game hears nothing for it.
							switch (resCode) {
								case 202:// 支付完成
									payCompleted();
									break;
								case 203:// 支付失败
								case 205:// 支付出错
									payFailed("支付失败");
									break;
								case 204:// 支付取消
									payCanceled();
									break;
							}
						}
					});

		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.PAY);
			payFailed(e);
		}

	}

	@Override
	public void charge(Activity activity, OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {

	}

	@Override
	public String getPayParams() {
		return null;
	}

	public String getGoodsDes() {
		// The count is put in front of the name only when it is not 1. For example, count 1 of
		// "Gem" gives "Gem", and count 10 gives "10Gem".
		return (orderInfo.getCount() == 1 ? "" : orderInfo.getCount())
				+ orderInfo.getGoodsName();
	}

	public String getOrderId() {
		// A null or empty platform id falls back to the stored order's CP order id.
		if (TextUtils.isEmpty(orderID)) {
			return orderInfo.getCpOrderID();
		}
		return orderID;
	}

	/**
	 * Builds a per-channel callback address by appending the channel type, a slash and the product
	 * code to a fixed base.
	 */
	public String getCallbackURL() {
		StringBuilder sb = new StringBuilder(
				"http://callback.sdk.quicksdk.net/callback/");
		sb.append(AppConfig.getInstance().getChannelType()).append("/").append(
				AppConfig.getInstance().getProductCode());
		return sb.toString();
	}

	// 获取唯一实例
	public static PayAdapter getInstance() {
		// The holder class is loaded on the first call, and JVM class initialization creates the
		// single instance exactly once.
		return AdapterHolder.adapter;
	}

	// 持有单例对象
	private static class AdapterHolder {
		private static PayAdapter adapter = new PayAdapter();
	}

	// 支付成功
	public void payCompleted() {
		Log.d(tag, "pay success");
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			// Reports the platform order id, the CP order id and the order's extras. It reads
			// orderInfo, so it needs pay to have stored a non-null order.
			QuickSDK.getInstance().getPayNotifier()
					.onSuccess(orderID, orderInfo.getCpOrderID(),
							orderInfo.getExtrasParams());
		}
	}

	// 支付失败
	public void payFailed(Throwable t) {
		Log.e(tag, "pay failed");
		ExUtils.printThrowableInfo(t);
		// Forwards the exception message, which may be null, as the error text.
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			QuickSDK.getInstance().getPayNotifier()
					.onFailed(orderInfo.getCpOrderID(), t.getMessage(), "");
		}
	}

	// 支付失败
	public void payFailed(String error) {
		Log.d(tag, "pay failed " + error);
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			QuickSDK.getInstance().getPayNotifier()
					.onFailed(orderInfo == null ? "" : orderInfo.getCpOrderID(),
							error == null ? "" : error, "");
		} else {
			Log.e(tag, "支付失败：" + error);
		}
	}

	// 支付取消
	public void payCanceled() {
		Log.d(tag, "pay canceled");
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			// The cancel notice carries only the stored order's CP order id.
			QuickSDK.getInstance().getPayNotifier()
					.onCancel(orderInfo.getCpOrderID());
		}
	}

}
