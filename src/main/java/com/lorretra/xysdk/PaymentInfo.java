package com.lorretra.xysdk;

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
import com.lorretra.xysdk.activity.*;
import com.lorretra.xysdk.bean.*;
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

public class PaymentInfo {
    public PaymentInfo() {
    }
    public void setProductName(String productName) {}
    public String getProductName() { return null; }
    public void setProductBody(String productBody) {}
    public String getProductBody() { return null; }
    public void setAmount(int amountFen) {}
    public int getAmount() { return 0; }
    public void setTradeno(String tradeno) {}
    public String getTradeno() { return null; }
    public void setCustomInfo(String customInfo) {}
    public String getCustomInfo() { return null; }
    public void setBalance(int balance) {}
    public void setRoleId(String roleId) {}
    public void setServerId(String serverId) {}
    public void setServerName(String serverName) {}
    public void setRoleLevel(String roleLevel) {}
    public void setRoleName(String roleName) {}
    public String getRoleName() { return null; }
    public void setVipLevel(String vipLevel) {}
    public String getCustomAppId() { return null; }
}
