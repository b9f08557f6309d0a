package jp.pelrirel.ticketcamp.view.widget.list;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * Holds the data binding of its item view, bound once when the holder is created.
 */
public class BindingViewHolder<T extends ViewDataBinding> extends ViewHolder {
    private final T binding;

    public BindingViewHolder(View itemView) {
        super(itemView);
        binding = DataBindingUtil.bind(itemView);
    }

    public T getViewDataBinding() {
        return binding;
    }

}
