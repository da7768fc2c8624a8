/*
 * Looks up a display name for a freeze-frame PID key written as two space-separated uppercase hex
 * bytes, such as "0A 00". This is the same form that FreezeFrameConfig values use.
 */
package com.dorritro.obdsdk.eml.config;

public class FreezeFrameNameConfig {

    public static String getDataName(String pid){
        // A String switch matches with equals, so "0a00" or "0A  00" falls to default, and a null
        // pid throws NullPointerException.
        switch (pid){
            case "04 00": // 计算载荷值
                return "";
            case "05 00": // 发动机冷去液温度
                return "";
            case "0A 00": // 燃油压力
                return "";
            case "0B 00": // 进气歧管绝对压力
                return "";
            case "0E 00": // 点火提前量
                return "";
            case "0F 00": // 进气温度
                return "";
            case "10 00": // 进气空气流量
                return "";
            case "11 00": // 节气门绝对位置
                return "";
            case "13 00": // O2传感器
                return "";
            case "1F 00": // 发动机运行时间
                return "";
            default:
                return "";
        }
    }
}
