// Stand-in for com.litesuits.orm.db.assit.QueryBuilder. Only the members the app calls are present:
// QueryBuilder(Class), where(String, Object[]) ("?" placeholders, values bound as parameters) and
// limit(int start, int length); the getters are what the LiteOrm stand-in reads.
package com.litesuits.orm.db.assit;

public class QueryBuilder<T> {
    private final Class<T> entityType;
    private String where;
    private Object[] whereArgs;
    private String limit;

    public QueryBuilder(Class<T> entityType) {
        this.entityType = entityType;
    }

    public QueryBuilder<T> where(String where, Object[] whereArgs) {
        this.where = where;
        this.whereArgs = whereArgs;
        return this;
    }

    /** start is the row offset, length the most rows returned. */
    public QueryBuilder<T> limit(int start, int length) {
        this.limit = start + "," + length;
        return this;
    }

    public Class<T> entityType() {
        return entityType;
    }

    public String getWhere() {
        return where;
    }

    public Object[] getWhereArgs() {
        return whereArgs;
    }

    public String getLimit() {
        return limit;
    }
}
