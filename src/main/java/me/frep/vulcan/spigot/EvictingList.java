package me.frep.vulcan.spigot;

import java.util.LinkedList;

/**
 * A list that keeps only its newest values: adding to a full list drops the oldest.
 */
public class EvictingList extends LinkedList<Number> {
    private final int maxSize;

    public EvictingList(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public boolean add(Number value) {
        // A maxSize of 0 or less makes removeFirst throw NoSuchElementException on the empty list.
        if (size() >= maxSize)
            removeFirst();
        return super.add(value);
    }

    public boolean isFull(Object... args) {
        return size() >= maxSize;
    }
}
