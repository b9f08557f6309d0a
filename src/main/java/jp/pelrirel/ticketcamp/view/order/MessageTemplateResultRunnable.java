/*
 * Runnable that, when run, hands a contact category id and an EditText to an OrderFragment method.
 */
package jp.pelrirel.ticketcamp.view.order;

import android.widget.EditText;

final class MessageTemplateResultRunnable implements Runnable {
    private final OrderFragment fragment;
    /**
     * Fixed when the runnable is built; the method gets this captured value, not one read at run
     * time.
     */
    private final int contactCategoryId;
    private final EditText input;

    private MessageTemplateResultRunnable(OrderFragment orderFragment, int contactCategoryId, EditText editText) {
        this.fragment = orderFragment;
        this.contactCategoryId = contactCategoryId;
        this.input = editText;
    }

    public static Runnable lambdaFactory$(OrderFragment fragment, int contactCategoryId, EditText input) {
        return new MessageTemplateResultRunnable(fragment, contactCategoryId, input);
    }

    @Override
    public void run() {
        // The id goes before the input, which is the parameter order the fragment method uses.
        this.fragment._lambda$onMessageTemplateResult$17(this.contactCategoryId, this.input);
    }
}
