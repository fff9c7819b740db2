/*
 * Holds the placement-config response: a status string and a list of maps from placement id to
 * that placement's config items.
 */
package com.jalnoren.bean;

import java.util.List;
import java.util.Map;

/**
 * 广告点位接口返回：data[0]按点位（"17"条幅，"1"开屏）给出配置列表
 */
public class AdConfigBean {

    private String status;
    private List<Map<String, List<AdConfigItemBean>>> data;

    public String getStatus() {
        return status;
    }

    public List<Map<String, List<AdConfigItemBean>>> getData() {
        return data;
    }
}
