package com.dalrevex.sdk.bean;

/**
 * The data type of results that carry no data.
 */
public class None {
}
