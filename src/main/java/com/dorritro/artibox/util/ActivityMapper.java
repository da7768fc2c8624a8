package com.dorritro.artibox.util;

import com.dorritro.artibox.body.activity.ContinuousMonitorActivity;
import com.dorritro.artibox.body.activity.DiscontinuousMonitorActivity;
import com.dorritro.artibox.body.activity.DsSupportActivity;
import com.dorritro.artibox.body.activity.DtcActivity;
import com.dorritro.artibox.body.activity.FreezeFrameActivity;
import com.dorritro.artibox.body.activity.IMStatusActivity;
import com.dorritro.artibox.body.activity.SMOGCheckActivity;
import com.dorritro.artibox.body.activity.VehicleInformationActivity;

/**
 * Maps a Home grid position to the screen it opens, in the order of HomeFragment's grid items.
 * Position 8 (flashlight) opens no screen, so it and any other position give null.
 */
public class ActivityMapper {

    public static Class getActivityClass(int position) {
        switch (position) {
            case 0:
                return VehicleInformationActivity.class;
            case 1:
                return DtcActivity.class;
            case 2:
                return DsSupportActivity.class;
            case 3:
                return FreezeFrameActivity.class;
            case 4:
                return SMOGCheckActivity.class;
            case 5:
                return DiscontinuousMonitorActivity.class;
            case 6:
                return IMStatusActivity.class;
            case 7:
                return ContinuousMonitorActivity.class;
            default:
                return null;
        }
    }
}
