package com.lorretra.xysdk.bean;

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
import com.lorretra.xysdk.config.*;
import com.lorretra.xysdk.download.*;
import com.lorretra.xysdk.tools.*;
import com.lorretra.xysdk.ui.adapter.*;
import com.lorretra.xysdk.ui.fragment.*;
import com.lorretra.xysdk.ui.view.*;
import com.lorretra.xysdk.utils.*;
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

public class CouponBaseBean {
    public static final String TYPE_DISCOUNT = "discount";
    public static final String TYPE_REDUCE = "reduce";
    public static final String TYPE_SPLIT = "split";
    public int getId() { return 0; }
    public String getCategory() { return null; }
    public long getLocktime() { return 0; }
    public int getOveramount() { return 0; }
    public int getRate() { return 0; }
    public int getReduceamount() { return 0; }
    public int getMreduceamount() { return 0; }
}
