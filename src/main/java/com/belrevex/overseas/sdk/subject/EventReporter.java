package com.belrevex.overseas.sdk.subject;

import com.belrevex.overseas.sdk.api.Observer;
import com.belrevex.overseas.sdk.api.Subject;

import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands every reported event to each report observer added to it, in the order they were added.
 */
public class EventReporter implements Subject {
    /**
     * Iteration works on a snapshot, so an observer added during a report only gets later events.
     */
    private final List<Observer> observers = new CopyOnWriteArrayList<>();

    @Override
    public void addObserver(Observer observer) {
        observers.add(observer);
    }

    public void report(String event, TreeMap<String, String> params) {
        for (Observer observer : observers) {
            // Every observer gets the same map, so a change one makes is seen by those after it.
            observer.update(event, params);
        }
    }
}
