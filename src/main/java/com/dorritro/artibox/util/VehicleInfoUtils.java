/*
 * Overwrites, in place, the names of mode 09 vehicle info items whose info type has a label.
 * fillNames looks each item's id up in nameResId and sets the resolved string; a null list does
 * nothing.
 */
package com.dorritro.artibox.util;

import android.content.Context;

import com.dorritro.artibox.R;
import com.dorritro.obdsdk.eml.entity.VehicleInfoEntity;

import java.util.List;

/**
 * Names mode 09 items by their info type (MID), with the same strings as the labels of the
 * vehicle information screen. Items of other types keep their name.
 */
public class VehicleInfoUtils {

    public static void fillNames(Context context, List<VehicleInfoEntity> infos) {
        if (infos == null) {
            return;
        }
        for (VehicleInfoEntity info : infos) {
            int resId = nameResId(info.getId());
            // 0 marks an unmapped type, because 0 is never a valid resource id. For example, id
            // 0x02 gets the vehicle_info_vin string, while an id such as 0x07 gives 0 and keeps
            // the item's name.
            if (resId != 0) {
                info.setName(context.getString(resId));
            }
        }
    }

    private static int nameResId(byte mid) {
        switch (mid) {
            case 0x01:
                return R.string.vehicle_info_vin_count;
            case 0x02:
                return R.string.vehicle_info_vin;
            case 0x03:
                return R.string.vehicle_info_calid_count;
            case 0x04:
                return R.string.vehicle_info_calid;
            case 0x05:
                return R.string.vehicle_info_cvn_count;
            case 0x06:
                return R.string.vehicle_info_cvn;
            case 0x08:
            // Two info types share one label.
            case 0x0b:
                return R.string.vehicle_info_ipt;
            case 0x09:
                return R.string.vehicle_info_ecuname_count;
            case 0x0a:
                return R.string.vehicle_info_ecuname;
            default:
                return 0;
        }
    }
}
