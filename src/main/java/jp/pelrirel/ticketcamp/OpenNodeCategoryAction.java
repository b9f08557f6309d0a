/*
 * Rx success callback that carries a category id and name. When an Integer node id is emitted, it
 * passes all three values to MainActivity.onNodeCategoryResolved.
 */
package jp.pelrirel.ticketcamp;

import rx.functions.Action1;

final class OpenNodeCategoryAction implements Action1<Integer> {
    private final MainActivity activity;
    /**
     * The id and the name are fixed at creation; only the node id comes from the stream.
     */
    private final long categoryId;
    private final String categoryName;

    private OpenNodeCategoryAction(final MainActivity activity, final long categoryId, final String categoryName) {
        this.activity = activity;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
    }

    public static Action1<Integer> create(final MainActivity activity, final long categoryId, final String categoryName) {
        return new OpenNodeCategoryAction(activity, categoryId, categoryName);
    }

    @Override
    public void call(Integer nodeId) {
        activity.onNodeCategoryResolved(categoryId, categoryName, nodeId);
    }
}
