/*
 * Keeps the login record, user record and chosen area in memory for the whole process. Each getter
 * loads its record from the Mdb store on first read. Each setter saves a non-null entity, or
 * deletes the stored rows of that type on null. The init methods create one shared instance on the
 * first call only; its constructor calls Mdb.init, so init must run before any getter reaches
 * Mdb.getInstance(). A push-message counter is kept apart from these, in private shared
 * preferences named "appSetting".
 */
package com.orange.plugapi;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.orange.pluglib.database.Mdb;
import com.orange.pluglib.entity.AreaChoiceEntity;
import com.orange.pluglib.entity.UserInfoEntity;
import com.orange.pluglib.entity.UserLoginInfoEntity;
import com.orange.pluglib.utils.Logutil;

public class AppSetting {
    private Context mContext;
    private UserLoginInfoEntity userLoginInfo;
    private UserInfoEntity userInfo;
    /**
     * Static, unlike the other cached records, so every instance sees the same chosen area,
     * including instances made with the public constructor.
     */
    private static AreaChoiceEntity areaChoiceEntity;
    public static AppSetting setting;

    /**
     * After the first call the argument is ignored, and the context captured by the first caller
     * is kept.
     */
    public static AppSetting init(Fragment context) {
        if (setting == null) {
            setting = new AppSetting(context.getContext());
        }
        return setting;
    }

    public static AppSetting init(Context context) {
        if (setting == null) {
            setting = new AppSetting(context);
        }
        return setting;
    }

    public AppSetting(Context context) {
        Mdb.init(context);
        this.mContext = context;
    }

    public boolean isLogin() {
        // A null result is not cached, so while logged out every call queries Mdb again.
        UserLoginInfoEntity infoEntity = getLoginInfo();
        Logutil.showlog("isLogin?:" + infoEntity);
        return infoEntity != null;
    }

    public UserLoginInfoEntity getLoginInfo() {
        if (userLoginInfo == null)
            userLoginInfo = Mdb.getInstance().findOne(UserLoginInfoEntity.class);
        return userLoginInfo;
    }

    /**
     * The cache changes before the store, so on null the in-memory value is cleared and every row
     * with _id>=0 is deleted.
     */
    public void setUserLoginInfoEntity(UserLoginInfoEntity userLoginInfoVo) {
        this.userLoginInfo = userLoginInfoVo;
        if (userLoginInfoVo != null)
            userLoginInfoVo.save();
        else
            Mdb.getInstance().delete(UserLoginInfoEntity.class, "_id>=0");

    }

    public AreaChoiceEntity getChoiceArea() {
        if (areaChoiceEntity == null)
            areaChoiceEntity = Mdb.getInstance().findOne(AreaChoiceEntity.class);
        return areaChoiceEntity;
    }

    /**
     * The cache is updated after the store write, so passing null also clears it. This delete
     * condition is _id>0, not the _id>=0 used by the other setters.
     */
    public void setChoiceArea(AreaChoiceEntity acVo) {
        if (acVo == null)
            Mdb.getInstance().delete(AreaChoiceEntity.class, "_id>0");
        else {
            acVo.save();
        }
        areaChoiceEntity = acVo;
    }

    public UserInfoEntity getUserInfo() {
        if (userInfo == null)
            userInfo = Mdb.getInstance().findOne(UserInfoEntity.class);
        return userInfo;
    }

    public void setUserInfoEntity(UserInfoEntity userInfoEntity) {
        this.userInfo = userInfoEntity;
        if (userInfo != null)
            userInfo.save();
        else
            Mdb.getInstance().delete(UserInfoEntity.class, "_id>=0");
    }

    public void setPushMsgCount(int count) {
        // commit() writes to disk synchronously before it returns.
        mContext.getSharedPreferences("appSetting", Context.MODE_PRIVATE).edit().putInt("pushMsgCount", count).commit();
    }

    public int getPushMsgCount() {
        // Returns 0 when no count has been stored yet.
        return mContext.getSharedPreferences("appSetting", Context.MODE_PRIVATE).getInt("pushMsgCount", 0);
    }
}
