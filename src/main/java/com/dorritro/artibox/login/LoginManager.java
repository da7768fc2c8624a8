/*
 * Reads and writes the logged-in account as an object stored under "login_entity" through
 * PrefsUtils with the application context. getLoginEntity logs and returns null when nothing is
 * stored or reading throws, and isLoggedIn is a non-null check on it. Saving also stamps
 * HeadSignatureStore with the current millisecond time as a string.
 */
package com.dorritro.artibox.login;

import com.dorritro.artibox.MainApplication;
import com.dorritro.artibox.body.mine.entity.LoginEntity;
import com.dorritro.artibox.diagnosis.data.HeadSignatureStore;
import com.dorritro.artibox.util.Logger;
import com.dorritro.artibox.util.PrefsUtils;

/**
 *
 * 登录状态管理
 *
 */

public class LoginManager {

    public static LoginManager instance;

    public static LoginManager getInstance() {
        // Each call creates a new manager and overwrites the static field; the class holds no
        // state, so any instance behaves the same.
        return instance = new LoginManager();
    }

    /**
     * 获取已经登录的账户信息
     *
     * @return LoginEntity
     */
    public LoginEntity getLoginEntity() {
        LoginEntity loginEntity = null;
        try {
            loginEntity = (LoginEntity) PrefsUtils.readObject(MainApplication.getInstance(), "login_entity");
            if (loginEntity == null) {
                Logger.info("登陆状态", "尚未登陆");
            }
        } catch (Exception e) {
            Logger.info("登陆状态", "尚未登陆");
        }
        return loginEntity;
    }


    public boolean isLoggedIn() {
        return getLoginEntity() != null;
    }

    public void saveLoginEntity(LoginEntity loginEntity) {
        try {
            // The signature is stamped only if the write did not throw; any failure is logged and
            // swallowed.
            PrefsUtils.writeObject(MainApplication.getInstance(), "login_entity", loginEntity);
            HeadSignatureStore.getInstance().setSignature(String.valueOf(System.currentTimeMillis()));
        } catch (Exception e) {
            Logger.info("保存状态", "失败");
        }
    }

}
