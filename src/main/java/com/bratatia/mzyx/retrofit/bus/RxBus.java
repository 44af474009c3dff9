/*
 * Process-wide event bus: post pushes any object into one serialized PublishSubject and observe
 * returns only items of the given type. Subscribers see only items posted after they subscribe,
 * and SerializedSubject lets post be called from several threads.
 */
package com.bratatia.mzyx.retrofit.bus;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class RxBus {

    private static volatile RxBus instance;

    private final Subject<Object, Object> subject = new SerializedSubject<>(PublishSubject.create());

    public static RxBus getInstance() {
        if(instance == null){
            synchronized (RxBus.class){
                if(instance == null){
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    public void post(Object o){
        subject.onNext(o);
    }

    public <T>Observable<T> observe(Class<T> clazz){
        return subject.ofType(clazz);
    }
}
