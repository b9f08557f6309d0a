package jp.pelrirel.ticketcamp.view.location;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * Map fragment that reports every touch on the map to its listener before the map handles it, so
 * a scrolling parent can be told to leave the drag to the map.
 */
public class TouchMapFragment extends SupportMapFragment {
    private Listener mListener;

    public interface Listener {
        void onTouch();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mapView = super.onCreateView(inflater, container, savedInstanceState);
        TouchableWrapper wrapper = new TouchableWrapper(inflater.getContext());
        wrapper.addView(mapView);
        return wrapper;
    }

    private class TouchableWrapper extends FrameLayout {
        TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            if (mListener != null) {
                mListener.onTouch();
            }
            return super.dispatchTouchEvent(ev);
        }
    }
}
