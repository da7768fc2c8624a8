// Stand-in for MobSDK's MobApplication (Mob's SDK is not served): a plain Application, since this
// build has no Mob service to start.
package com.mob;

import android.app.Application;

public class MobApplication extends Application {
}
