package com.lorretra.xysdk;

/**
 * 签约状态更新回调 (sign state update callback); only stored in SdkConfig.signStateListener.
 */
public interface SignStateChangeListener {
}
