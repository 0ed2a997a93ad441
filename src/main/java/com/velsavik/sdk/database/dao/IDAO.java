package com.velsavik.sdk.database.dao;

import java.util.List;

/**
 * DAO that opens its own database (SqlHelper).
 */
public interface IDAO<T> {

    int delete(String key);

    long insert(T t);

    long insertAll(List<T> list);

    List<T> query();
}
