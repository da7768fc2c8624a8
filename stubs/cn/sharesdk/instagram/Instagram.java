// Stand-in for ShareSDK's Instagram platform: only its name, which OnekeyShare.setPlatform takes.
package cn.sharesdk.instagram;

public class Instagram {
    public static final String NAME = "Instagram";
}
