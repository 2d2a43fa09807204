/*
 * Gives the app one shared LiteOrm handle on the certmake.db database and forwards saves, queries,
 * updates and deletes of any entity class to it.
 */
package com.solberen.certmake.db;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.solberen.certmake.application.MyApplication;

import java.util.List;

public class DatabaseManager {
    private static LiteOrm liteOrm;
    /**
     * Created eagerly when the class loads, so the application instance must already exist the
     * first time DatabaseManager is touched.
     */
    private static DatabaseManager ourInstance = new DatabaseManager();

    public static DatabaseManager getInstance() {
        return ourInstance;
    }

    private DatabaseManager() {
        liteOrm = LiteOrm.newCascadeInstance(MyApplication.getInstance(), "certmake.db");
    }

    /**
     * 添加数据
     */
    public <T> long insert(T t) {
        return liteOrm.save(t);
    }

    /**
     * 添加数据集合
     */
    public <T> void insertAll(List<T> list) {
        liteOrm.save(list);
    }

    /**
     * 查询所有
     */
    public <T> List<T> getQueryAll(Class<T> clazz) {
        return liteOrm.query(clazz);
    }

    /**
     * 查询指定数据
     */
    public <T> List<T> getQueryByWhere(Class<T> clazz, String where, String[] args) {
        // where is a single column name with "=?" appended, so where "title" with args {"A"}
        // matches rows whose title equals A.
        return liteOrm.query(new QueryBuilder(clazz)
                .where(where + "=?", args));
    }

    /**
     * 查询分页数据
     */
    public <T> List<T> getQueryByWhereLength(Class<T> clazz, String where, String[] args, int start, int length) {
        // Pages by offset and count, e.g. start 20 and length 10 yields the third page of ten
        // matching rows.
        return liteOrm.query(new QueryBuilder(clazz)
                .where(where + "=?", args)
                .limit(start, length)
        );
    }

    /**
     * 删除指定数据
     */
    public <T> void delete(T t) {
        liteOrm.delete(t);
    }

    /**
     * 删除指定对象的表里面全部数据
     */
    public <T> void delete(Class<T> clazz) {
        liteOrm.delete(clazz);
    }

    /**
     * 更改指定对象表里面的全部数据
     */
    public <T> void update(Class<T> clazz) {
        // Reads every row of the table and writes them all back in one update.
        liteOrm.update(liteOrm.query(clazz));
    }


    /**
     * 删除数据集合
     */
    public <T> void deleteList(List<T> list) {
        liteOrm.delete(list);
    }

    /**
     * 更改指定数据
     */
    public <T> void update(T item) {
        liteOrm.update(item);
    }
}
