// Stand-in for LitePal's ClusterQuery: the result of DataSupport.where(...), with only find().
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {
    private final String where;
    private final String[] args;

    ClusterQuery(String where, String[] args) {
        this.where = where;
        this.args = args;
    }

    /** Returns the rows of modelClass's table matching the where clause, in id order. */
    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, where, args);
    }
}
