// Stand-in for ShareSDK's Pinterest platform: only its name, which OnekeyShare.setPlatform takes.
package cn.sharesdk.pinterest;

public class Pinterest {
    public static final String NAME = "Pinterest";
}
