/*
 * Builds an OxySensorGroupTestBean from an id and raw bytes: data[0], data[1] and data[2] become
 * the current, minimum and maximum readings, scaled by a factor chosen by id. Ids 1-4 and 7-8
 * scale by 0.005 with unit "V"; ids 5-6 and 9-10 scale by 0.004 and keep the starting unit "S".
 * Any other id leaves all three values at 0 with an empty unit.
 */
package com.dorritro.obdsdk.utils;

import com.dorritro.obdsdk.obd.data.OxySensorGroupTestBean;

public class OxySensorUtils {
    public  static OxySensorGroupTestBean calcOxySensorValue(int  id, byte[] data) {
        double aValue = 0, minValue = 0, maxValue = 0;
        String unit = "S";
        OxySensorGroupTestBean oxySensorGroupTestBean = new OxySensorGroupTestBean();
        switch (id) {
            case 0x01:
            case 0x02:
            case 0x03:
            case 0x04:
                // Bytes are read as unsigned, so raw values run from 0 to 255. For
                // example, a raw 100 gives 0.5 V.
                aValue = (data[0] & 0xFF) * 0.005;
                minValue = (data[1] & 0xFF) * 0.005;
                maxValue = (data[2] & 0xFF) * 0.005;
                unit = "V";
                break;
            case 0x05:
            case 0x06:
                // Raw 255 gives 1.02 here; the unit is still "S".
                aValue = (data[0] & 0xFF) * 0.004;
                minValue = (data[1] & 0xFF) * 0.004;
                maxValue = (data[2] & 0xFF) * 0.004;
                break;
            case 0x07:
            case 0x08:
                aValue = (data[0] & 0xFF) * 0.005;
                minValue = (data[1] & 0xFF) * 0.005;
                maxValue = (data[2] & 0xFF) * 0.005;
                unit = "V";
                break;
            case 0x09:
            case 0x0A:
                aValue = (data[0] & 0xFF) * 0.004;
                minValue = (data[1] & 0xFF) * 0.004;
                maxValue = (data[2] & 0xFF) * 0.004;
                break;
            // data is not read for unknown ids, so a short array does no harm here.
            default:
                unit = "";
                break;
        }
        oxySensorGroupTestBean.setaValue(aValue);
        // The id is narrowed to a byte, so only its low eight bits are stored.
        oxySensorGroupTestBean.setId((byte) id);
        oxySensorGroupTestBean.setMinValue(minValue);
        oxySensorGroupTestBean.setMaxValue(maxValue);
        oxySensorGroupTestBean.setUnit(unit);
        return oxySensorGroupTestBean;
    }
}
