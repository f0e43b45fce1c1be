package com.belrevex.overseas.sdk.api;

/**
 * Hands each reported event to the observers added to it.
 */
public interface Subject {
    void addObserver(Observer observer);
}
