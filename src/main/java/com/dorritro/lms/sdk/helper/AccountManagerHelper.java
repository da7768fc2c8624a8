/*
 * Stores and reads sign-in data for accounts of type "com.dorritro.account" in the Android
 * AccountManager, through one shared instance bound to the Context given on the first getInstance
 * call. Two kinds of account are used. The account named Config.KEY_DEFAULT_ACCOUNT_NAME holds the
 * "EMAIL" and "PASS" user data that getLoginName and getLoginPass read. An account named by that
 * email holds per-user data such as "TOKEN" and "USER_INFO". isLogin, getToken, getLocalUserInfo
 * and the non-default branches of the key getters and setters first resolve the login email from
 * the default account, then look for the account of that name.
 */
package com.dorritro.lms.sdk.helper;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import lib.json.core.JsonParser;

import com.dorritro.lms.sdk.Config;
import com.dorritro.lms.sdk.bean.PersonInfoBean;
import com.dorritro.lms.sdk.utils.TLog;

/**
 * 解析 AccountManager 保存的信息
 */
public class AccountManagerHelper {
    private static AccountManagerHelper sInstance;
    private Context mContext;
    private AccountManager mAccountManager;

    private AccountManagerHelper(Context context) {
        if (mContext == null) {
            mContext = context;
        }
        this.mAccountManager = AccountManager.get(mContext);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the Context of the
     * first call is kept and the Context passed on any later call is ignored.
     */
    public static synchronized AccountManagerHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AccountManagerHelper(context);
        }
        return sInstance;
    }

    /**
     * 添加一个账户，注意：这里并没有进行账号密码的校验！
     *
     * @param extras       额外的信息
     * @param email        账户唯一标识
     * @param password     密码
     */
    public boolean addAccountExplicitly(Bundle extras, String email, String password) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        // Every existing account of this type with the same name is removed first, so the add
        // below does not find the name already taken.
        Account[] accounts = mAccountManager.getAccountsByType("com.dorritro.account");
        for (Account account : accounts) {
            if (account.name.equals(email)) {
                //保存新账户前，先删除旧账户
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    mAccountManager.removeAccountExplicitly(account);
                } else {
                    // Before API 22 removal is asynchronous, so its completion is awaited.
                    try {
                        mAccountManager.removeAccount(account, new AccountManagerCallback<Boolean>() {
                            @Override
                            public void run(AccountManagerFuture<Boolean> future) {
                            }
                        }, null).getResult();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        //添加新的账户
        Account account = new Account(email, "com.dorritro.account");
        // The password and extras are stored with the new account, and the AccountManager's
        // boolean result, false when the add is refused, is returned as is.
        return mAccountManager.addAccountExplicitly(account, password, extras);
    }


    /**
     * 获取对应的 KEY 数据，如果要查找默认账户的数据则 getDefaultAccount 为 true
     *
     * @param key               数据对应 KEY
     * @param getDefaultAccount 是否获取默认账户的数据
     */
    public String getAccountDataByKey(String key, boolean getDefaultAccount) {
        String email;
        if (!getDefaultAccount) {
            email = getLoginName();
            if (TextUtils.isEmpty(email)) {
                return "";
            }
            //没有登录
            if (!isLogin()) {
                return "";
            }
        } else {
            //获取集合中默认账户信息
            email = Config.KEY_DEFAULT_ACCOUNT_NAME;
        }

        Account[] accounts = mAccountManager.getAccountsByType("com.dorritro.account");
        if (accounts != null || accounts.length > 0) {
            for (Account account : accounts) {
                if (account.name.equals(email)) {
                    // This may be null when the account exists but the key was never set, unlike
                    // the "" returned when no account matches.
                    String value = mAccountManager.getUserData(account, key);
                    TLog.i("bcf", "查询到匹配用户，返回 " + key);
                    return value;
                }
            }
            TLog.e("bcf", "未查询到匹配用户，没有对应value");
        }

        return "";
    }


    /**
     * 返回某个标识的完整数据
     */
    public PersonInfoBean getLocalUserInfo() {
        // Reads the "USER_INFO" JSON of the logged-in account and parses it; the email is taken
        // from the account name rather than from the JSON.
        if (!isLogin()) {
            return null;
        }
        String email = getLoginName();
        Account[] accounts = mAccountManager.getAccountsByType("com.dorritro.account");
        for (Account account : accounts) {
            if (account.name.equals(email)) {
                PersonInfoBean infoBean = null;
                try {
                    String userInfoStr = mAccountManager.getUserData(account, "USER_INFO");
                    infoBean = JsonParser.parseObject(userInfoStr, PersonInfoBean.class);
                    infoBean.setEmail(account.name);
                } catch (Exception e) {
                    // Any failure, including a parse that yields no object, leaves infoBean null,
                    // so null is returned.
                    e.printStackTrace();
                }
                return infoBean;
            }
        }

        return null;
    }


    /**
     * 返回登录状态下的用户名
     */
    public String getLoginName() {
        // The true flag is required: with false, getAccountDataByKey would call getLoginName and
        // isLogin again and recurse without end.
        return getAccountDataByKey("EMAIL", true);
    }

    /**
     * 返回登录状态下的密码
     */
    public String getLoginPass() {
        return getAccountDataByKey("PASS", true);
    }

    /**
     * 返回登录状态下的用户 token
     */
    public String getToken() {
        // The false flag routes the read to the account named by the login email and yields ""
        // when no such account exists.
        return getAccountDataByKey("TOKEN", false);
    }


    /**
     * 根据用户名判断 AccountManager 是否有保存匹配该用户名的账户
     */
    public boolean isLogin() {
        // Logged in means only that an account named by the default account's "EMAIL" exists; no
        // token or password is checked.
        String email = getLoginName();
        Account[] accounts = mAccountManager.getAccountsByType("com.dorritro.account");
        for (Account account : accounts) {
            if (account.name.equals(email)) {
                TLog.i("bcf", "查询到匹配用户，是登录状态");
                return true;
            }
        }
        TLog.w("bcf", "未查询到匹配用户，不是登录状态");
        return false;
    }

    /**
     * 清除 AccountManager 存储的信息
     *
     * @param exceptEmail 排除那个邮箱，如果不传，则删除所有
     */
    public void removeAccount(String exceptEmail) {
        // Removes every account of this type, the default account included, except the one named
        // exceptEmail; with null or a name that matches nothing, all are removed.
        Account[] accounts = mAccountManager.getAccountsByType("com.dorritro.account");
        for (Account account : accounts) {
            if (account.name.equals(exceptEmail)) {
                continue;
            } else {
                TLog.w("bcf", "退出登录，删除所有已登录账户信息。。。");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    mAccountManager.removeAccountExplicitly(account);
                } else {
                    // Before API 22 the removal is started but not awaited, so accounts may still
                    // exist when this method returns.
                    mAccountManager.removeAccount(account, new AccountManagerCallback<Boolean>() {
                        @Override
                        public void run(AccountManagerFuture<Boolean> future) {
                        }
                    }, null);
                }
            }
        }
    }


    /**
     * 设置登录状态下的用户数据 value
     *
     * @param key     数据对应 KEY
     * @param value   数据
     * @param setDefaultAccount 是否设置默认账户的数据
     */
    public void setAccountDataByKey(String key, String value, boolean setDefaultAccount) {
        String email;

        // An empty key is rejected before any lookup; the target account is then chosen exactly as
        // in getAccountDataByKey.
        if (TextUtils.isEmpty(key)) {
            TLog.w("bcf", "account data key is null");
            return;
        }
        if (!setDefaultAccount) {
            email = getLoginName();
            if (TextUtils.isEmpty(email)) {
                return;
            }
            //没有登录
            if (!isLogin()) {
                return;
            }
        } else {
            //获取集合中默认账户信息
            email = Config.KEY_DEFAULT_ACCOUNT_NAME;
        }

        Account[] accounts = mAccountManager.getAccountsByType("com.dorritro.account");
        if (accounts != null || accounts.length > 0) {
            // Writes only to an account that already exists and creates none, so the default
            // account must already have been added, for example through addAccountExplicitly,
            // before its "EMAIL" or "PASS" can be set.
            for (Account account : accounts) {
                if (account.name.equals(email)) {
                    mAccountManager.setUserData(account, key, value);
                    TLog.i("bcf", "account data key is set success!");
                }
            }
        }
    }


    /**
     * 更新用户信息
     *
     * @param infoBean 要更新的用户信息
     */
    public boolean updatePersonData(PersonInfoBean infoBean) {
        String loginEmail = getLoginName();

        Account[] accounts = mAccountManager.getAccountsByType("com.dorritro.account");
        for (Account account : accounts) {
            // The account name is compared with the login name exactly as stored.
            // infoBean and its email must be non-null. The bean's email is compared ignoring case.
            String tempEmail = account.name.toLowerCase();
            if (account.name.equals(loginEmail) &&
                    infoBean.getEmail().toLowerCase().equals(tempEmail)) {
                String userData = JsonParser.toJsonString(infoBean);
                mAccountManager.setUserData(account, "USER_INFO", userData);
                return true;
            }
        }
        return false;
    }
}
