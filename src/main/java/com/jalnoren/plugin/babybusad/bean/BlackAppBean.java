/*
 * One entry of the self ad blacklist: an ident and update time pair, fixed at construction, with
 * value equality. Two entries with the same ident but different update times are therefore
 * different entries.
 */
package com.jalnoren.plugin.babybusad.bean;

import android.text.TextUtils;

/**
 * 自身广告黑名单的一项
 */
public class BlackAppBean {
    private String ident;
    private String updateTime;

    public BlackAppBean(String ident, String updateTime) {
        this.ident = ident;
        this.updateTime = updateTime;
    }

    public String getIdent() {
        return ident;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BlackAppBean)) {
            return false;
        }
        BlackAppBean other = (BlackAppBean) o;
        // TextUtils.equals treats two nulls as equal, so entries with missing fields still match
        // each other.
        return TextUtils.equals(ident, other.ident) && TextUtils.equals(updateTime, other.updateTime);
    }

    @Override
    public int hashCode() {
        // A null field hashes to 0, which keeps hashCode consistent with the null-tolerant equals.
        return (ident == null ? 0 : ident.hashCode()) * 31 + (updateTime == null ? 0 : updateTime.hashCode());
    }
}
