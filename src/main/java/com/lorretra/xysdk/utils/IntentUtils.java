package com.lorretra.xysdk.utils;

import android.app.*;
import android.content.*;
import android.os.*;
import android.view.*;
import android.widget.*;
import android.text.InputFilter;
import java.util.*;
import java.net.URI;
import org.json.*;
import androidx.recyclerview.widget.*;
import com.lorretra.xysdk.*;
import com.lorretra.xysdk.activity.*;
import com.lorretra.xysdk.bean.*;
import com.lorretra.xysdk.config.*;
import com.lorretra.xysdk.download.*;
import com.lorretra.xysdk.tools.*;
import com.lorretra.xysdk.ui.adapter.*;
import com.lorretra.xysdk.ui.fragment.*;
import com.lorretra.xysdk.ui.view.*;
import com.lorretra.xysdk.view.*;
import com.lorretra.xysdk.view.common.*;
import com.pellalix.unity.*;
import com.quicksdk.*;
import com.quicksdk.apiadapter.*;
import com.quicksdk.apiadapter.xiaoyao.*;
import com.quicksdk.entity.*;
import com.quicksdk.ex.*;
import com.quicksdk.net.*;
import com.quicksdk.notifier.*;
import com.quicksdk.utility.*;

public class IntentUtils {
    public static void checkAndShowQrCode() {}
    public static void showBindPhoneDialog(Activity activity, String from, String action, String userName, boolean flag) {}
    public static Intent getPingPPIntent(Context context, String charge) { return null; }
    public static Intent getH5ChargeWebIntent(Context context, String url, String extra) { return null; }
    public static Intent getH5PayWebIntent(Context context, String data, String url) { return null; }
    public static void startMarketAppDetails(Context context, String id, String from, String source, String flag) {}
    public static void startDefWebView(Context context, String url) {}
}
