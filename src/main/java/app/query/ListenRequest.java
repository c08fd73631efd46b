/*
 * Holds a target and nothing else. It keeps Object identity equality, and QueryView.removeListener
 * matches requests with ==.
 */
package app.query;

import app.view.QueryTarget;

/**
 * One listener's registration on a query target. The events meant for it name this request.
 */
public class ListenRequest {
    private final QueryTarget target;

    public ListenRequest(QueryTarget target) {
        this.target = target;
    }

    public QueryTarget getTarget() {
        return target;
    }
}
