package com.quicksdk.entity;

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
import com.lorretra.xysdk.utils.*;
import com.lorretra.xysdk.view.*;
import com.lorretra.xysdk.view.common.*;
import com.pellalix.unity.*;
import com.quicksdk.*;
import com.quicksdk.apiadapter.*;
import com.quicksdk.apiadapter.xiaoyao.*;
import com.quicksdk.ex.*;
import com.quicksdk.net.*;
import com.quicksdk.notifier.*;
import com.quicksdk.utility.*;

public class GameRoleInfo {
    public String getServerID() { return null; }
    public void setServerID(String p0) {}
    public String getServerName() { return null; }
    public void setServerName(String p0) {}
    public String getGameRoleName() { return null; }
    public void setGameRoleName(String p0) {}
    public String getGameRoleID() { return null; }
    public void setGameRoleID(String p0) {}
    public String getGameBalance() { return null; }
    public void setGameBalance(String p0) {}
    public String getVipLevel() { return null; }
    public void setVipLevel(String p0) {}
    public String getPartyName() { return null; }
    public void setPartyName(String p0) {}
    public String getRoleCreateTime() { return null; }
    public void setRoleCreateTime(String p0) {}
    public String getPartyId() { return null; }
    public void setPartyId(String p0) {}
    public String getGameRoleGender() { return null; }
    public void setGameRoleGender(String p0) {}
    public String getGameRolePower() { return null; }
    public void setGameRolePower(String p0) {}
    public String getPartyRoleId() { return null; }
    public void setPartyRoleId(String p0) {}
    public String getPartyRoleName() { return null; }
    public void setPartyRoleName(String p0) {}
    public String getProfession() { return null; }
    public void setProfession(String p0) {}
    public String getProfessionId() { return null; }
    public void setProfessionId(String p0) {}
    public String getFriendlist() { return null; }
    public void setFriendlist(String p0) {}
    public String getGameRoleLevel() { return null; }
    public void setGameUserLevel(String p0) {}
}
