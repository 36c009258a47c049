package com.draronia.abbus.journeyreport;

import java.util.LinkedList;

/**
 * Keeps the last capacity items in the order added; adding to a full buffer drops the oldest.
 */
public class RingBuffer<T> {

    private final int capacity;

    private final LinkedList<T> items = new LinkedList<T>();

    public RingBuffer(int capacity) {
        this.capacity = capacity;
    }

    public void add(T item) {
        if (items.size() == capacity) {
            items.removeFirst();
        }
        items.addLast(item);
    }

    public T get(int index) {
        return items.get(index);
    }

    /**
     * Throws when empty.
     */
    public T getLast() {
        return items.getLast();
    }

    public boolean contains(T item) {
        return items.contains(item);
    }

    public int size() {
        return items.size();
    }

    public void clear() {
        items.clear();
    }
}
