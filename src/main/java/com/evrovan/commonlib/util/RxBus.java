/*
 * A process-wide event bus. post pushes any object into a single PublishSubject, and toObservable
 * filters that stream down to events of one class, so subscribers see only events posted after
 * they subscribe. subscribe2 delivers a typed subscription on the Android main thread.
 * addDisposable and removeDisposable group subscriptions by the owner's class name so they can be
 * cancelled together.
 */
package com.evrovan.commonlib.util;

import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;

public class RxBus{
    /**
     * Volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a partly built instance.
     */
    private static volatile RxBus instance;
    private final PublishSubject<Object> subject = PublishSubject.create();
    private HashMap<String, io.reactivex.disposables.CompositeDisposable> disposableMap;
    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }


    public void post(Object event) {
        // An event posted while nobody is subscribed is dropped, since PublishSubject keeps no
        // history.
        subject.onNext(event);
    }

    public <T> io.reactivex.Observable<T> toObservable(Class<T> tClass) {
        return subject.ofType(tClass);
    }

    public <T> io.reactivex.disposables.Disposable subscribe2(Class<T> type, io.reactivex.functions.Consumer<T> onNext,
                                                   io.reactivex.functions.Consumer<Throwable> onError) {
        // subscribeOn moves only the subscription work to the io scheduler; observeOn makes onNext
        // and onError run on the main thread.
        return toObservable(type).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).
                subscribe(onNext, onError);
    }

    public void addDisposable(Object owner,io.reactivex.disposables.Disposable disposable){
        if(disposableMap == null){
            disposableMap = new HashMap<>();
        }
        // The key is the class name, so two live instances of the same class share one container,
        // and removeDisposable for either one disposes both sets.
        String key = owner.getClass().getName();
        if(disposableMap.get(key) != null){
            disposableMap.get(key).add(disposable);

        }else{
            // 一次性容器,可以持有多个并提供 添加和移除。
            io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
            disposables.add(disposable);
            disposableMap.put(key,disposables);
        }
    }

    public void removeDisposable(Object owner){
        if(disposableMap == null ){
            return;
        }
        String key = owner.getClass().getName();
        if(disposableMap.containsKey(key)){
            if (disposableMap.get(key) != null) {
                disposableMap.get(key).dispose();
            }
            // Removing the disposed container matters because a disposed CompositeDisposable
            // immediately disposes anything added later; the next addDisposable for this class
            // gets a fresh one.
            disposableMap.remove(key);
        }
    }
}
