package com.umeng.socialize.shareboard;

/**
 * Stand-in for one entry of the share SDK's board (the SDK is not served): a platform or an added
 * button, named by mShowWord.
 */
public class SnsPlatform {

    public String mShowWord;

    public SnsPlatform(String showWord) {
        mShowWord = showWord;
    }
}
