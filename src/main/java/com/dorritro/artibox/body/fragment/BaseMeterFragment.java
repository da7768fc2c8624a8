/*
 * Base for the meter screens. Subclasses receive live data lists through updateData and share one
 * fuel formula, which chooses one of four expressions depending on whether speed and MAF are zero
 * or positive.
 */
package com.dorritro.artibox.body.fragment;

import com.dorritro.artibox.comm.base.BaseFragment;
import com.dorritro.obdsdk.io.DataStreamEntity;

import java.util.List;

public abstract class BaseMeterFragment extends BaseFragment {
    /**
     * 更新数据
     */
    public abstract void updateData(List<DataStreamEntity> obdStreamDatas);

    /**
     * 计算平均油耗
     *
     * @param speed     速度
     * @param MAF       修正进气量
     * @param Displace  容量
     * @param IAT       进气温度
     * @param rpm       发动机转速
     */
    public double calculateFuelConsumption(float speed, double MAF, double Displace, float IAT, double rpm) {

        double fuel_consumption = 0.0;

        // If speed or MAF is negative, no branch matches and 0.0 is returned. For example, with
        // speed 50 and MAF 10 the result is 10 × 489.79591836 / (50 × 14.7), about 6.66.
        if (speed == 0 && MAF > 0) {
            fuel_consumption = (MAF * 3600.0 / 735) / 14.7;
        } else if (speed == 0 && MAF == 0) {
            fuel_consumption = rpm * 0.01549617602 * Displace / (IAT + 233);
        } else if (speed > 0 && MAF == 0) {
            fuel_consumption = rpm * 1.549617602 * Displace / (IAT + 233) / speed;
        } else if (speed > 0 && MAF > 0) {
            fuel_consumption = MAF * 489.79591836 / (speed * 14.7);
        }

        return fuel_consumption;
    }
}
