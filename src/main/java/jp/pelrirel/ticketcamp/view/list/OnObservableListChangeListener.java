/*
 * Passes ObservableList change callbacks on to a BaseListAdapter. The adapter is held through a
 * WeakReference, so this listener does not keep it reachable. Each callback first calls
 * resetDataSource and then the matching notify method. Once the adapter has been collected, every
 * callback does nothing.
 */
package jp.pelrirel.ticketcamp.view.list;

import android.databinding.ObservableList;

import java.lang.ref.WeakReference;

import jp.pelrirel.ticketcamp.view.BaseListAdapter;

public class OnObservableListChangeListener<T, U extends BaseListAdapter<?>>
        extends ObservableList.OnListChangedCallback<ObservableList<T>> {
    private final WeakReference<U> mAdapterReference;

    public OnObservableListChangeListener(U adapterReference) {
        mAdapterReference = new WeakReference<>(adapterReference);
    }

    @Override
    public void onChanged(ObservableList<T> eventObservableList) {
        if (mAdapterReference.get() != null) {
            // The data source is reset before notifying, so the adapter reads the changed list
            // when it rebinds.
            mAdapterReference.get().resetDataSource();
            mAdapterReference.get().notifyDataSetChanged();
        }
    }

    @Override
    public void onItemRangeChanged(ObservableList<T> eventObservableList, int positionStart, int itemCount) {
        if (mAdapterReference.get() != null) {
            mAdapterReference.get().resetDataSource();
            // The changed range is passed through unchanged, starting at positionStart and
            // spanning itemCount items.
            mAdapterReference.get().notifyItemRangeChanged(positionStart, itemCount);
        }
    }

    @Override
    public void onItemRangeInserted(ObservableList<T> eventObservableList, int positionStart, int itemCount) {
        if (mAdapterReference.get() != null) {
            mAdapterReference.get().resetDataSource();
            mAdapterReference.get().notifyItemRangeInserted(positionStart, itemCount);
        }
    }

    @Override
    public void onItemRangeMoved(ObservableList<T> eventObservableList, int fromPosition, int toPosition, int itemCount) {
        if (mAdapterReference.get() != null) {
            mAdapterReference.get().resetDataSource();
            // Only fromPosition and toPosition are reported, and itemCount is not passed on.
            mAdapterReference.get().notifyItemMoved(fromPosition, toPosition);
        }
    }

    @Override
    public void onItemRangeRemoved(ObservableList<T> eventObservableList, int positionStart, int itemCount) {
        if (mAdapterReference.get() != null) {
            mAdapterReference.get().resetDataSource();
            // The removed range is passed through as given, starting at positionStart and spanning
            // itemCount items.
            mAdapterReference.get().notifyItemRangeRemoved(positionStart, itemCount);
        }
    }
}
