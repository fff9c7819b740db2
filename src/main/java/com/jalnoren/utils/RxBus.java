package com.jalnoren.utils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.subjects.Subject;

/**
 * 按tag分发事件的总线
 */
public class RxBus {

    private static RxBus instance;

    private final Map<String, List<Subject>> subjects = new ConcurrentHashMap<>();

    private RxBus() {
    }

    public static synchronized RxBus get() {
        if (instance == null) {
            instance = new RxBus();
        }
        return instance;
    }

    /**
     * 向tag下注册的所有订阅者发送事件
     */
    @SuppressWarnings("unchecked")
    public void post(String tag, Object event) {
        List<Subject> list = subjects.get(tag);
        if (list != null) {
            for (Subject subject : list) {
                subject.onNext(event);
            }
        }
    }
}
