/*
 * Subclass that carries out what SalesFragment's annotations declare. While onCreate runs, it
 * injects the bus and restores mSales from the saved bundle. It also inflates fragment_sales when
 * the parent supplies no view. After the view is created it looks up the annotated views, builds
 * the two view lists, attaches the click listeners and then calls initViews. It saves mSales on
 * state save and clears view references when the view is destroyed.
 */
package jp.pelrirel.ticketcamp.view.account.sales;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.pubsub.RxBus_;
import jp.pelrirel.ticketcamp.rest.entity.AccountSalesEntity;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SalesFragment_ extends SalesFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current while init_ runs, so the registration there
        // attaches to it, then puts back whatever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so mBus and the restored mSales are already set when the
        // parent's onCreate and later onResume read them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups before onCreateView or after onDestroyView return null rather than reaching a
        // missing view.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_sales, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // super runs first because the parent removes its scroll listener through mScrollView,
        // which is nulled only afterwards.
        super.onDestroyView();
        contentView_ = null;
        mScrollView = null;
        mSwipeRefreshLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mBus = RxBus_.getInstance_(getActivity());
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged through the notifier registered in init_, so view fields are
        // filled once the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mScrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scroll));
        mSwipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.refresh));
        ArrayList<View> list_mUnclaimedViews = new ArrayList<>();
        View view_unclaimed_payout_header = hasViews.internalFindViewById(R.id.unclaimed_payout_header);
        View view_unclaimed_payout_card = hasViews.internalFindViewById(R.id.unclaimed_payout_card);
        ArrayList<View> list_mLastTransferViews = new ArrayList<>();
        View view_last_transfer_header = hasViews.internalFindViewById(R.id.last_transfer_header);
        View view_last_transfer_card = hasViews.internalFindViewById(R.id.last_transfer_card);
        View view_unclaimed_payout = hasViews.internalFindViewById(R.id.unclaimed_payout);
        View view_last_transfer = hasViews.internalFindViewById(R.id.last_transfer);
        // Missing views are skipped, so each list holds zero, one or two views and the parent's
        // visibility loops never see null.
        if (view_unclaimed_payout_header != null) {
            list_mUnclaimedViews.add(view_unclaimed_payout_header);
        }
        if (view_unclaimed_payout_card != null) {
            list_mUnclaimedViews.add(view_unclaimed_payout_card);
        }
        mUnclaimedViews = list_mUnclaimedViews;
        if (view_last_transfer_header != null) {
            list_mLastTransferViews.add(view_last_transfer_header);
        }
        if (view_last_transfer_card != null) {
            list_mLastTransferViews.add(view_last_transfer_card);
        }
        mLastTransferViews = list_mLastTransferViews;
        if (view_unclaimed_payout!= null) {
            view_unclaimed_payout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SalesFragment_.this.claimPayout();
                }

            }
            );
        }
        if (view_last_transfer!= null) {
            view_last_transfer.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SalesFragment_.this.showLastTransfer();
                }

            }
            );
        }
        // Called last because initViews uses mSwipeRefreshLayout and mScrollView, which are
        // assigned above.
        initViews();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        // The key "mSales" must match the one read in restoreSavedInstanceState_; the entity is
        // stored as a Serializable.
        bundle_.putSerializable("mSales", mSales);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // On a first creation there is no bundle, so mSales stays null and onResume fetches data.
        if (savedInstanceState!= null) {
            mSales = (((AccountSalesEntity) savedInstanceState.getSerializable("mSales")));
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SalesFragment>
    {


        @Override
        public SalesFragment build() {
            // Creates this subclass rather than SalesFragment, so the wiring above applies to
            // fragments from SalesFragment.newInstance.
            SalesFragment_ fragment_ = new SalesFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
