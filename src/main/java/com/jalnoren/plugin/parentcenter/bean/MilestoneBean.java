/*
 * Milestone record keyed by unit id. It holds a timestamp in seconds, an effect flag, two message
 * texts, and the unit's apps with their times. addUnitApp appends to the app list, and the other
 * members are plain getters and setters.
 */
package com.jalnoren.plugin.parentcenter.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 里程碑：完成单元学习等，updateTime 为秒
 */
public class MilestoneBean {

    private String unitId;
    private long updateTime;
    private boolean takeEffect;
    private String message;
    private String advancedMsg;
    /**
     * Starts as an empty list, so addUnitApp works on a fresh bean. getApps returns this same
     * list, so changes made by callers show up here.
     */
    private List<UnitApp> apps = new ArrayList<>();

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public boolean getTakeEffect() {
        return takeEffect;
    }

    public void setTakeEffect(boolean takeEffect) {
        this.takeEffect = takeEffect;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAdvancedMsg() {
        return advancedMsg;
    }

    public void setAdvancedMsg(String advancedMsg) {
        this.advancedMsg = advancedMsg;
    }

    public List<UnitApp> getApps() {
        return apps;
    }

    /**
     * Appends without looking for an existing entry, so adding the same package twice leaves two
     * UnitApp items.
     */
    public void addUnitApp(String packName, long time) {
        apps.add(new UnitApp(packName, time));
    }

    /**
     * 单元内的应用及其进入时长（秒）
     */
    public static class UnitApp {
        private String packName;
        private long time;

        public UnitApp(String packName, long time) {
            this.packName = packName;
            this.time = time;
        }

        public String getPackName() {
            return packName;
        }

        public long getTime() {
            return time;
        }

        /**
         * Time is mutable, so an entry already in the list can be updated in place.
         */
        public void setTime(long time) {
            this.time = time;
        }
    }
}
