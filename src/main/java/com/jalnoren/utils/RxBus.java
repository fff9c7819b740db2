package com.jalnoren.utils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * 按标签收发事件
 */
public class RxBus {

    private static final RxBus INSTANCE = new RxBus();

    private final Map<Object, List<Subject>> subjects = new ConcurrentHashMap<>();

    private RxBus() {
    }

    public static RxBus get() {
        return INSTANCE;
    }

    /**
     * 注册标签，返回该标签事件的Observable
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> Observable<T> register(Object tag, Class<T> clazz) {
        List<Subject> list = subjects.get(tag);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            subjects.put(tag, list);
        }
        // Each call gets its own subject, so several subscribers can share a tag; unregister needs
        // the exact Observable returned here.
        Subject<T, T> subject = new SerializedSubject<>(PublishSubject.<T>create());
        list.add(subject);
        return subject;
    }

    public synchronized void unregister(Object tag, Observable observable) {
        List<Subject> list = subjects.get(tag);
        if (list != null) {
            list.remove(observable);
            // The tag goes with its last subject, so later posts for it do nothing.
            if (list.isEmpty()) {
                subjects.remove(tag);
            }
        }
    }

    /**
     * 发送事件，没有注册该标签时不处理
     */
    @SuppressWarnings("unchecked")
    public void post(Object tag, Object event) {
        // Not synchronized; the copy-on-write list lets posting run during register or unregister.
        // PublishSubject delivers only to current subscribers, so earlier events are lost.
        List<Subject> list = subjects.get(tag);
        if (list == null) {
            return;
        }
        for (Subject subject : list) {
            // The event type is never checked against clazz; a mismatch fails at the subscriber.
            subject.onNext(event);
        }
    }
}
