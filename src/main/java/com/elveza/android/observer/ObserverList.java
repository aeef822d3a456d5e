/*
 * Keeps an ordered list of Observer callbacks without nulls or duplicates, and fans a start or end
 * event out to them in the order they were added.
 */
package com.elveza.android.observer;

import java.util.ArrayList;
import java.util.List;

/**
 * 和Observer一起使用
 */
public class ObserverList<T> {

    private List<Observer<T>> listeners = new ArrayList<Observer<T>>();

    public boolean addObserver(Observer<T> observer){
        // Duplicates are found with contains, which compares with equals. Adding an observer that
        // is already present returns false.
        if (observer==null||listeners.contains(observer)){
            return false;
        }
        return listeners.add(observer);
    }

    public boolean removeObserver(Observer<T> observer){
        if (observer==null||!listeners.contains(observer)){
            return false;
        }
        return listeners.remove(observer);
    }

    public void notifyEnd(T t){
        // Observers must not add or remove themselves during notification, because the for-each
        // over an ArrayList would then throw ConcurrentModificationException.
        for (Observer<T> listener : listeners) {
            listener.onEnd(t);
        }
    }

    public void notifyStart(T t){
        for (Observer<T> listener : listeners) {
            listener.onStart2(t);
        }
    }
}
