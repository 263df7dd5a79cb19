/*
 * Stores a login, an area and user info through one AppSetting, then reads them back through a
 * separately built Mdb and new AppSetting instances. That shows the values live in the database
 * rather than only in the first instance. Setting each one to null must then remove its record and
 * end the logged-in state.
 */
package com.orange.plugapi;

import com.orange.pluglib.database.Mdb;
import com.orange.pluglib.entity.AreaChoiceEntity;
import com.orange.pluglib.entity.UserInfoEntity;
import com.orange.pluglib.entity.UserLoginInfoEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppSettingTest {

    @Test
    public void keepsLoginAndAreaAcrossANewDatabaseAndClearsThem() {
        AppSetting setting = new AppSetting(RuntimeEnvironment.getApplication());
        UserLoginInfoEntity login = new UserLoginInfoEntity();
        login.userId = "7";
        login.userUuid = "uuid-7";
        login.accesstoken = "token-7";
        setting.setUserLoginInfoEntity(login);
        AreaChoiceEntity area = new AreaChoiceEntity();
        area.city_name = "杭州市";
        area.city_id = 33;
        setting.setChoiceArea(area);
        UserInfoEntity info = new UserInfoEntity();
        info.nicknName = "老王";
        setting.setUserInfoEntity(info);

        // A second Mdb on the same application finds the records that the first AppSetting wrote.
        Mdb fresh = new Mdb(RuntimeEnvironment.getApplication());
        UserLoginInfoEntity stored = fresh.findOne(UserLoginInfoEntity.class);
        // The three login fields are joined into one string so that a single assertion covers them
        // all.
        assertEquals("7 uuid-7 token-7", stored.userId + " " + stored.userUuid + " " + stored.accesstoken);
        assertEquals("杭州市", fresh.findOne(AreaChoiceEntity.class).city_name);
        assertEquals("老王", fresh.findOne(UserInfoEntity.class).nicknName);
        // A new AppSetting must see the stored login, so isLogin reads storage rather than
        // instance state.
        assertTrue(new AppSetting(RuntimeEnvironment.getApplication()).isLogin());

        // Passing null is expected to delete each stored record rather than store an empty one.
        setting.setUserLoginInfoEntity(null);
        setting.setChoiceArea(null);
        setting.setUserInfoEntity(null);
        assertNull(fresh.findOne(UserLoginInfoEntity.class));
        assertNull(fresh.findOne(AreaChoiceEntity.class));
        assertFalse(new AppSetting(RuntimeEnvironment.getApplication()).isLogin());
        assertNull(new AppSetting(RuntimeEnvironment.getApplication()).getUserInfo());
    }
}
