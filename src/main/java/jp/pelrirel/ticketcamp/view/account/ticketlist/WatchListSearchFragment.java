/*
 * Shows a watch-list search options screen whose one active control is an include-inactive toggle.
 * The toggle's starting state comes from the statusCondition argument, and each later toggle
 * writes a status value into mSearchCondition. Pressing search hands that map to the registered
 * OnSearchListener and pops the fragment off the back stack. The nested classes hold the parameter
 * keys and values used in the map.
 */
package jp.pelrirel.ticketcamp.view.account.ticketlist;

import android.view.View;
import android.widget.Button;

import java.util.HashMap;
import java.util.Map;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;
import jp.pelrirel.ticketcamp.view.widget.SwitchView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_watch_list_search)
public class WatchListSearchFragment extends TCBaseFragment
        implements View.OnClickListener, SwitchView.OnStateChangeListener<Object> {

    @FragmentArg String sortCondition;
    @FragmentArg("contents_name") String navigationTitle;
    @FragmentArg String statusCondition;
    @FragmentArg String extraPaymentCondition;

    /**
     * Builds the fragment through the AndroidAnnotations builder, which stores the title, sort and
     * status as fragment arguments.
     */
    public static WatchListSearchFragment newInstance(String contentTitle,
                                               String sort, String statusCondition) {
        return WatchListSearchFragment_.builder().navigationTitle(contentTitle)
                .sortCondition(sort).statusCondition(statusCondition).build();
    }

    public class Sort {
        public static final String CATEGORY = "category";
        public static final String DATE = "event-date";
    }

    public class Params {
        public static final String SORT = "sort";
        public static final String STATUS = "status";
    }

    public class Status {
        public static final String ACTIVE_ONLY = "active-only";
        public static final String ALL = "all";
    }

    public interface OnSearchListener {
        void onSearch(Map<String, String> searchParams);
    }

    private OnSearchListener mSearchListener;

    @ViewById(R.id.inactive) SwitchView mInactiveToggle;
    @ViewById(R.id.search) Button mSearchButton;

    /**
     * Holds only the keys the user changed on this screen; the status entry appears only after the
     * toggle changes.
     */
    private Map<String, String> mSearchCondition = new HashMap<>();

    @AfterViews void initViews() {
        // The state is set before the listener is registered, so the initial value is not written
        // into mSearchCondition; if the user never toggles, the listener receives an empty map.
        mInactiveToggle.setState(getIncludeInactiveCondition());
        mInactiveToggle.setOnStateChangeListener(this);
        mSearchButton.setOnClickListener(this);
    }

    public void setOnSearchListener(OnSearchListener listener) {
        mSearchListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search:
                if (mSearchListener != null) {
                    mSearchListener.onSearch(mSearchCondition);
                }
                // The fragment pops itself after the search, whether or not a listener was
                // registered.
                getFragmentManager().popBackStack();
                break;
            case R.id.inactive_row:
                mInactiveToggle.toggleState();
                break;
        }
    }

    @Override
    public void onStateChanged(SwitchView v, SwitchView.Binder<Object> newBinder, boolean isOn) {
        switch (v.getId()) {
            case R.id.inactive:
                // On means include inactive items (all), and off means active-only.
                mSearchCondition.put(Params.STATUS, isOn ? Status.ALL : Status.ACTIVE_ONLY);
                break;
        }
    }

    /**
     * A status already chosen on this screen takes precedence over the statusCondition argument;
     * the toggle starts on only when the effective status is all.
     */
    private boolean getIncludeInactiveCondition() {
        String status = statusCondition;
        if (mSearchCondition != null) {
            if (mSearchCondition.containsKey(Params.STATUS)) {
                status = mSearchCondition.get(Params.STATUS);
            }
        }
        return status.equals(Status.ALL);
    }
}
