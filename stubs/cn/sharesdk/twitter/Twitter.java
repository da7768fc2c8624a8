// Stand-in for ShareSDK's Twitter platform: only its name, which OnekeyShare.setPlatform takes.
package cn.sharesdk.twitter;

public class Twitter {
    public static final String NAME = "Twitter";
}
