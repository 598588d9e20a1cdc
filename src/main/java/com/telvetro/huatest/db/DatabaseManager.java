package com.telvetro.huatest.db;

import com.telvetro.huatest.application.MyApplication;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.util.List;

public class DatabaseManager {

    private static DatabaseManager ourInstance = new DatabaseManager();

    private static LiteOrm liteOrm;


    public static DatabaseManager getInstance() {
        return ourInstance;
    }

    private DatabaseManager() {
        liteOrm = LiteOrm.newCascadeInstance(MyApplication.getInstance(),
                "huatest.db");

        liteOrm.setDebugged(true);
    }

    /**
     * 单个插入
     *
     * @param t
     * @param <T>
     * @return
     */
    public <T> long insert(T t) {
        return liteOrm.save(t);
    }

    /**
     * 插入多个
     *
     * @param list
     * @param <T>
     */
    public <T> void insertAll(List<T> list) {
        liteOrm.save(list);
    }

    /**
     * 删除
     *
     * @param <T>
     */
    public <T> void delete(T entity) {
        liteOrm.delete(entity);
    }

    /**
     * 根据类名删除整张表
     *
     * @param cla
     * @param <T>
     */
    public <T> void delete(Class<T> cla) {
        liteOrm.delete(cla);
    }

    /**
     * 更新
     *
     * @param <T>
     */
    public <T> void update(Class<T> cla) {
        liteOrm.update(cla);
    }

    /**
     * 删除表中数据
     */

    public <T> void deleteList(List<T> list) {
        liteOrm.delete(list);
    }


    /**
     * 更新
     *
     * @param <T>
     */
    public <T> void update(T entity) {
        liteOrm.update(entity);
    }

    /**
     * 查询，查询整个表
     * 查询表中的所有数据
     *
     * @return
     */
    public <T> List<T> getQueryAll(Class<T> cla) {
        return liteOrm.query(cla);
    }


    /**
     * 查询，查询表中的所有指定条件的数据
     *
     * @return 返回查询到的数据集合
     */
    public <T> List<T> getQueryByWhere(Class<T> cla, String field, String[] value) {
        return liteOrm.<T>query(new QueryBuilder<T>(cla).where(field + "=?", value));
    }


    /**
     * 查询表中的指定条件，指定位置，指定数目的数据集合
     * 整个表中，指定条件，页码，数量
     *
     * @param cla
     * @param field
     * @param value
     * @param pageindex 查询的页数，从1开始
     * @param size      每一页查询的数据数
     * @param <T>
     * @return 返回查询到的指定页数的数据集合
     */
    public <T> List<T> getQueryByWhereLength(Class<T> cla, String field, String[] value, int pageindex, int size) {
        return liteOrm.<T>query(new QueryBuilder<T>(cla).<T>where(field + "=?", value).limit((pageindex - 1) * size, size));

    }


}
