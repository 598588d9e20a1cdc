// Stand-in for LiteOrm's QueryBuilder (com.litesuits.orm): holds the class, where clause and limit
// that LiteOrm.query(QueryBuilder) turns into a parameterised SELECT.
package com.litesuits.orm.db.assit;

/**
 * Keeps the class, the where clause with its arguments as strings, and a "start,length" limit;
 * builds no SQL.
 */
public class QueryBuilder<T> {

    private final Class<T> claxx;
    private String where;
    private String[] whereArgs;
    private String limit;

    public QueryBuilder(Class<T> claxx) {
        this.claxx = claxx;
    }

    public QueryBuilder<T> where(String where, Object[] args) {
        this.where = where;
        whereArgs = new String[args == null ? 0 : args.length];
        for (int i = 0; i < whereArgs.length; i++) {
            whereArgs[i] = String.valueOf(args[i]);
        }
        return this;
    }

    public QueryBuilder<T> limit(int start, int length) {
        limit = start + "," + length;
        return this;
    }

    public Class<T> getQueryClass() {
        return claxx;
    }

    public String getWhere() {
        return where;
    }

    public String[] getWhereArgs() {
        return whereArgs;
    }

    public String getLimit() {
        return limit;
    }
}
