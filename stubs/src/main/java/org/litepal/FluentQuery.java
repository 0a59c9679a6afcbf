// Stand-in for the LitePal library's FluentQuery (not served here): only the members this app calls.
package org.litepal;

import java.util.List;

public class FluentQuery {
    private final String[] conditions;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return LitePal.query(modelClass, LitePal.clause(conditions), LitePal.args(conditions));
    }
}
