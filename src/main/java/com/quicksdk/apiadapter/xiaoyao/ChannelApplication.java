/*
 * Application subclass with no added behaviour; everything comes from Application.
 */
package com.quicksdk.apiadapter.xiaoyao;

import android.app.Application;

public class ChannelApplication extends Application {
}
