/*
 * Hosts an account authenticator as a bound service: onCreate builds the Authenticator, and onBind
 * hands its binder to the system. The Authenticator acts on no request: it answers each one with
 * null, and editProperties throws. It thus declares the account type without doing anything for
 * it.
 */
package com.dorritro.lms.sdk.helper;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Declares the "com.dorritro.account" type that AccountManagerHelper stores the login under;
 * Android lets an app add accounts only of a type that its own authenticator declares. Accounts
 * are added by the SDK's login itself, so every request from other apps is refused.
 */
public class AccountAuthenticatorService extends Service {

    /**
     * Set in onCreate, which gives the authenticator the service as its Context; onBind relies on
     * it, and Android calls onCreate before onBind.
     */
    private Authenticator authenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        authenticator = new Authenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns the same binder for every intent; the intent is not inspected.
        return authenticator.getIBinder();
    }

    private static class Authenticator extends AbstractAccountAuthenticator {

        Authenticator(Context context) {
            super(context);
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
            // Unlike the other methods, this throws, so a caller asking to edit this type's
            // properties gets an exception instead of null.
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
                                 String authTokenType, String[] requiredFeatures, Bundle options) {
            // Returns null without calling the response, so no account of this type is created
            // here.
            return null;
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account,
                                         Bundle options) {
            return null;
        }

        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account,
                                   String authTokenType, Bundle options) {
            return null;
        }

        @Override
        public String getAuthTokenLabel(String authTokenType) {
            return null;
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
                                        String authTokenType, Bundle options) {
            return null;
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account,
                                  String[] features) {
            return null;
        }
    }
}
