package com.dalrevex.sdk.bean;

/**
 * A list row's data and its position, as handed to a tap.
 */
public class ItemData<T> {
    public T data;
    public int position;

    public ItemData(T data, int position) {
        this.data = data;
        this.position = position;
    }
}
