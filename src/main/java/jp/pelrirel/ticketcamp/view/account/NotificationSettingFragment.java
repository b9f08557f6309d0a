/*
 * Shows the notification settings screen: a header of on/off switches and area and time-period
 * rows, above a list of subscribed categories that can be opened or removed. onResume and
 * pull-to-refresh ask the presenter for settings. The presenter answers through
 * showNotificationOptions and showSubscribingCategories, which fill a shared key-to-0/1 map and
 * the adapter's rows and then redraw the header. Switch toggles and multiple-choice dialog results
 * are turned into key-to-0/1 maps and sent back to the presenter. The header holder exists only
 * after the adapter builds it, so every header update checks it for null first.
 */
package jp.pelrirel.ticketcamp.view.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.SplashMessage;
import jp.pelrirel.ticketcamp.activity.ImportMusicActivity;
import jp.pelrirel.ticketcamp.activity.NewTicketOptionsActivity;
import jp.pelrirel.ticketcamp.presenter.NotificationSettingPresenter;
import jp.pelrirel.ticketcamp.rest.entity.CategoryEntity;
import jp.pelrirel.ticketcamp.rest.entity.CategorySubscriptionOptionEntity;
import jp.pelrirel.ticketcamp.rest.entity.SubscribingCategoryEntity;
import jp.pelrirel.ticketcamp.rest.value.NotificationOption;
import jp.pelrirel.ticketcamp.view.BaseListFragment;
import jp.pelrirel.ticketcamp.view.BaseListViewHolder;
import jp.pelrirel.ticketcamp.view.DrawerHandler;
import jp.pelrirel.ticketcamp.view.dialog.ChoiceListAdapter;
import jp.pelrirel.ticketcamp.view.dialog.MultipleChoiceListDialogFragment;
import jp.pelrirel.ticketcamp.view.widget.SwitchView;
import jp.pelrirel.ticketcamp.view.widget.list.DeletableViewHolder;
import jp.pelrirel.ticketcamp.view.widget.list.ViewHolder;

import rx.Observable;

/**
 * 通知設定
 */

public class NotificationSettingFragment extends BaseListFragment
        implements
        View.OnClickListener,
        SwitchView.OnStateChangeListener<String>,
        MultipleChoiceListDialogFragment.OnChoiceFixListener,
        BaseListViewHolder.OnItemClickListener,
        BaseListViewHolder.OnItemLongClickListener,
        DeletableViewHolder.OnDeleteItemClickListener,
        NotificationSettingPresenter.NotificationSettingView,
        DrawerHandler
{

    /**
     * Current setting values keyed by option key. Only the value 1 means on; any other value or a
     * missing key means off. showNotificationOptions fills it with putAll, so keys are added or
     * overwritten but never removed.
     */
    private Map<String, Integer> mNotificationOptions = new ConcurrentHashMap<>();
    /**
     * Header holder captured when the adapter creates it. It is null until then, and the update
     * methods skip their work while it is null.
     */
    private NotificationSettingViewHolder mSettingViewHolder;
    private NotificationSettingPresenter mPresenter;
    private RecyclerView mRecyclerView;

    /**
     * Puts the screen title string id in the arguments under "contents_name_id" and turns list
     * dividers on.
     */
    public static NotificationSettingFragment newInstance()
    {
        NotificationSettingFragment fragment = new NotificationSettingFragment();
        Bundle args = new Bundle();
        args.putInt("contents_name_id", R.string.content_name_notification_settings);
        fragment.setArguments(args);
        fragment.setShowDivider(true);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The presenter is obtained, created, given this fragment as its view and tied to this
        // fragment's lifecycle before any view exists, so loadData in onResume can call it.
        mPresenter =
                getApplicationComponent().presenterComponent().notificationSettingPresenter();
        mPresenter.onCreate();
        mPresenter.setView(this);
        mPresenter.bindLifecycle(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_subscription_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is built only once per fragment instance. The recycler reference is
        // looked up again for every new view.
        if (getListAdapter() == null) {
            CategorySubscriptionListAdapter adapter = new CategorySubscriptionListAdapter(
                    Collections.emptyList(), true) {
                // Stores the holder and wires every switch, option row and button in it back to
                // this fragment. It then redraws the holder so values already in
                // mNotificationOptions show at once.
                @Override
                protected ViewHolder onCreateHeaderViewHolder(ViewGroup parent)
                {
                    NotificationSettingViewHolder settingViewHolder =
                            (NotificationSettingViewHolder)super.onCreateHeaderViewHolder(parent);
                    mSettingViewHolder = settingViewHolder;

                    for (SwitchView switchView : settingViewHolder.getSwitchViews()) {
                        switchView.setOnStateChangeListener(NotificationSettingFragment.this);
                    }

                    for (View v : settingViewHolder.getClickableRows()) {
                        v.setOnClickListener(NotificationSettingFragment.this);
                    }

                    for (Button b : settingViewHolder.getButtons()) {
                        b.setOnClickListener(NotificationSettingFragment.this);
                    }

                    NotificationSettingFragment.this.refreshView(); // 通知設定の初期値で更新
                    return settingViewHolder;
                }

                // Routes row taps, long taps and delete taps to this fragment.
                @Override
                protected ViewHolder onCreateRowViewHolder(ViewGroup parent)
                {
                    DeletableViewHolder rowViewHolder =
                            (DeletableViewHolder)super.onCreateRowViewHolder(parent);
                    rowViewHolder.setOnItemClickListener(NotificationSettingFragment.this);
                    rowViewHolder.setOnItemLongClickListener(NotificationSettingFragment.this);
                    rowViewHolder.setOnDeleteItemClickListener(NotificationSettingFragment.this);
                    return rowViewHolder;
                }
            };
            setListAdapter(adapter);
        }

        // showSubscribingCategories later changes this view's bottom padding.
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Settings are reloaded each time the fragment comes back to the foreground, with false
        // passed to showProgress.
        loadData();
    }


    @Override
    public void onRefresh()
    {
        super.onRefresh();

        // Pull-to-refresh passes true to showProgress; the presenter callbacks later stop the
        // swipe spinner.
        loadData(true);
    }

    // 表示更新
    @Override
    protected void refreshView()
    {
        // Switch states and summary texts are updated first, then the empty-or-header choice for
        // the subscription list.
        updateSettingViews();
        updateSubscriptionHeader();
    }

    /**
     * Writes a summary of the chosen areas for one area row. Keys and display names are matched by
     * position, so both lists must have the same order. An unknown row id leaves the text
     * unchanged.
     */
    private void updateSelectedAreas(TextView textView, @IdRes int id)
    {
        final List<String> areaKeys, areaNames;
        switch (id) {
            case R.id.notification_marketing_category_area_row:
                areaKeys = NotificationOption.getMarketingCategoryAreas();
                areaNames = NotificationOption.getCountryAreaNames(getActivity());
                break;
            case R.id.notification_marketing_otoku_area_row:
                areaKeys = NotificationOption.getMarketingOtokuAreas();
                areaNames = NotificationOption.getCountryAreaNames(getActivity());
                break;
            default:
                // エラー
                return;
        }

        List<String> selectedAreas = getSelectedNames(areaKeys, areaNames);
        int selectedNum = selectedAreas.size();
        // Example with 10 area keys: 0 selected shows the "none" string, 10 shows "all", 3 shows
        // the three names joined by the separator, and 6 shows the first three names followed by
        // the ellipsis string. Exactly 4 selected shows all four names.
        if (selectedNum == 0) {
            textView.setText(R.string.marketing_area_none);
        } else if (selectedNum == areaKeys.size()) {
            textView.setText(R.string.marketing_area_all);
        } else {
            if (selectedNum > 4) {
                List<String> areas = selectedAreas.subList(0, 3);
                areas.add(getString(R.string.ellipsis));
                selectedAreas = areas;
            }
            textView.setText(TextUtils.join(getString(R.string.setting_marketing_area_separator), selectedAreas));
        }
    }

    /**
     * Joins the names of the enabled time periods with the separator, or shows the "none" string
     * when none is on. Unlike the area rows, there is no "all" case here.
     */
    private void updateSelectedTimePeriods(TextView textView)
    {
        List<String> timePeriods = NotificationOption.getTimePeriods();
        List<String> timePeriodNames = NotificationOption.getTimePeriodNames(getActivity());

        List<String> selectNames = getSelectedNames(timePeriods, timePeriodNames);
        if (selectNames.size() > 0) {
            textView.setText(TextUtils.join(getString(R.string.time_period_separator), selectNames));
        } else {
            textView.setText(R.string.time_period_none);
        }
    }

    // 通知設定の表示更新
    private void updateSettingViews()
    {
        // Copied to a local so the null check and the uses below see the same holder.
        NotificationSettingViewHolder holder = mSettingViewHolder;
        if (holder != null) {
            for (SwitchView switchView : holder.getSwitchViews()) {
                // The option key stored in the switch's binder decides its state, and a key absent
                // from the map shows as off.
                boolean isOn = getNotificationOption(((NotificationSettingViewHolder.KeyBinder)switchView.getBinder()).getItem());
                switchView.forceSetState(isOn);
            }

            updateSelectedAreas(holder.marketingOtokuAreaTv, R.id.notification_marketing_otoku_area_row);
            updateSelectedAreas(holder.marketingCategoryAreaTv, R.id.notification_marketing_category_area_row);

            updateSelectedTimePeriods(holder.marketingCategoryTimePeriodTv);
        }
    }

    private void updateSubscriptionHeader()
    {
        NotificationSettingViewHolder sh = mSettingViewHolder;
        if (sh == null) {
            return;
        }

        // Section 0 holds the subscribed categories. With no rows, the empty message takes the
        // place of the list header.
        if (getListAdapter().getRowCount(0) == 0) {
            sh.subscriptionEmptyView.setVisibility(View.VISIBLE);
            sh.subscriptionHeaderView.setVisibility(View.GONE);
        } else {
            sh.subscriptionEmptyView.setVisibility(View.GONE);
            sh.subscriptionHeaderView.setVisibility(View.VISIBLE);
        }
    }

    private boolean getNotificationOption(@NotificationOption.Option String key)
    {
        // Checking containsKey first avoids unboxing a null for a missing key. Only the exact
        // value 1 counts as on.
        return mNotificationOptions.containsKey(key) && mNotificationOptions.get(key) == 1;
    }

    /**
     * Pairs each option key with the value at the same position and keeps the values whose key is
     * on, in order, blocking until the list is built. zip stops at the shorter stream. Example:
     * keys [a,b,c] with only b set to 1 and values [x,y,z] give [y].
     */
    private <T> List<T> getSelectedValues(Observable<String> from, Observable<T> values)
    {
        return Observable.zip(from, values, (String key, T value)
                -> Pair.create(key, value))
                .filter(pair -> getNotificationOption(pair.first))
                .map(pair -> pair.second)
                .toList()
                .toBlocking()
                .single();
    }

    /**
     * Gives the positions of the enabled keys, which the dialog uses as its initial checks. Keys
     * [a,b,c] with a and c on give [0,2].
     */
    private List<Integer> getSelectedIndexes(List<String> list)
    {
        return getSelectedValues(Observable.from(list),
                Observable.range(0, list.size()));
    }

    private List<String> getSelectedNames(List<String> list, List<String> nameList)
    {
        return getSelectedValues(Observable.from(list),
                Observable.from(nameList));
    }

    // ------ ListFragmentとの共通 ------

    @Override
    public void loadData()
    {
        loadData(false);
    }

    /**
     * Each load only requests settings. The presenter then reports back through the show callbacks
     * or showError.
     */
    private void loadData(boolean isRefresh)
    {
        showProgress(isRefresh);
        mPresenter.getSettings();
    }

    // ------ 通知設定 ------

    // 通知設定変更通知
    @Override
    public void onStateChanged(SwitchView view, SwitchView.Binder<String> binder, boolean isOn)
    {
        // 設定変更
        HashMap<String, Integer> options = new HashMap<>();
        // One-key update that maps the switch's bound key to 1 for on or 0 for off.
        options.put(binder.getItem(), isOn ? 1 : 0);
        mPresenter.updateNotificationOption(options);
    }

    // 通知設定値更新
    @Override
    public void onChoiceFix(MultipleChoiceListDialogFragment dialog, SparseBooleanArray checkedItems)
    {
        // showAreaListDialog sets the dialog tag to the row's view id as a decimal string, so this
        // recovers which option list was edited.
        int id = Integer.valueOf(dialog.getTag());
        List<String> optionKeys;
        switch (id) {
            case R.id.notification_marketing_category_area_row:
                optionKeys = NotificationOption.getMarketingCategoryAreas();
                break;

            case R.id.notification_marketing_category_time_period_row:
                optionKeys = NotificationOption.getTimePeriods();
                break;

            case R.id.notification_marketing_otoku_area_row:
                optionKeys = NotificationOption.getMarketingOtokuAreas();
                break;

            default:
                return;
        }

        // 設定変更
        HashMap<String, Integer> options = new HashMap<>();
        // Every key in the list is sent, not just the changed ones, so unchecked items are set to
        // 0 explicitly. Checked positions are read as key indexes, so the dialog's items must be
        // in optionKeys order. Example: three time periods with only position 1 checked send
        // {k0:0, k1:1, k2:0}.
        for (int i = 0; i < optionKeys.size(); i++) {
            options.put(optionKeys.get(i), checkedItems.get(i) ? 1 : 0);
        }
        mPresenter.updateNotificationOption(options);
    }

    /**
     * Opens a multiple-choice dialog for one area or time-period row. The dialog starts with the
     * enabled keys checked and is tagged with the row id so that onChoiceFix knows which list it
     * edits. An unknown id opens nothing.
     */
    public void showAreaListDialog(int id)
    {
        final String title;
        final List<String> optionKeys;
        final List<String> names;

        switch (id) {
            case R.id.notification_marketing_category_area_row:
                title = getString(R.string.dialog_title_select_marketing_category_area);
                optionKeys = NotificationOption.getMarketingCategoryAreas();
                names = NotificationOption.getCountryAreaNames(getActivity());
                break;
            case R.id.notification_marketing_category_time_period_row:
                title = getString(R.string.dialog_title_select_marketing_category_periods);
                optionKeys = NotificationOption.getTimePeriods();
                // The time-period dialog uses choice titles, while updateSelectedTimePeriods
                // builds the row summary from a different list of names.
                names =  NotificationOption.getTimePeriodChoiceTitles(getActivity());
                break;
            case R.id.notification_marketing_otoku_area_row:
                title = getString(R.string.dialog_title_select_marketing_category_area);
                optionKeys = NotificationOption.getMarketingOtokuAreas();
                names = NotificationOption.getCountryAreaNames(getActivity());
                break;

            default:
                return;
        }

        List<Integer> selectedIndexes = getSelectedIndexes(optionKeys);
        MultipleChoiceListDialogFragment.newInstance(getActivity(),
                title,
                ChoiceListAdapter.IconType.PRIMARY,
                names,
                selectedIndexes,
                this)
                .show(getFragmentManager(), String.valueOf(id));
    }

    // ------ 通知設定画面 ------
    @Override
    public void onClick(View view)
    {
        // The subscription button opens the category import screen, and the three option rows open
        // their choice dialog. Switch rows get their own listeners in the view holder.
        int viewId = view.getId();
        switch (viewId) {
            case R.id.select_category_subscription_button:
                startActivity(new Intent(getActivity(), ImportMusicActivity.class));
                break;

            case R.id.notification_marketing_otoku_area_row:
            case R.id.notification_marketing_category_area_row:
            case R.id.notification_marketing_category_time_period_row:
                showAreaListDialog(viewId);
                break;
        }
    }

    // ------ 購読カテゴリ設定 ------
    @Override
    public void onItemClick(BaseListViewHolder viewHolder, int position, long id)
    {
        // Opens the per-category options screen with the category's id, name and compact options,
        // or null options when the category has none.
        SubscribingCategoryEntity categoryEntity =
                ((CategorySubscriptionListAdapter) getListAdapter()).getItem(position);
        if (categoryEntity != null) {
            Intent intent = new Intent(getActivity(), NewTicketOptionsActivity.class);
            intent.putExtra("category_id", categoryEntity.getId());
            intent.putExtra("category_name", categoryEntity.getName());

            CategorySubscriptionOptionEntity optionEntity = categoryEntity.getOptions();
            intent.putExtra("category_subscription_option",
                    optionEntity != null ? optionEntity.toCompact() : null);
            startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(BaseListViewHolder viewHolder, int position, long id)
    {
        // A long tap toggles the row's delete control. It returns true to consume the event even
        // when there is no item at that position.
        CategoryEntity category = ((CategorySubscriptionListAdapter) getListAdapter()).getItem(position);
        if (category != null) {
            DeletableViewHolder deletableViewHolder = (DeletableViewHolder)viewHolder;
            if (deletableViewHolder.isDeleteMode()) {
                deletableViewHolder.hideDeleteView(true);
            } else {
                deletableViewHolder.showDeleteView(true);
            }
        }
        return true;
    }

    @Override
    public void onDeleteItemClick(DeletableViewHolder viewHolder, int position, long id)
    {
        // Asks the presenter to unsubscribe. notifyUnSubscribed only shows a message, so the list
        // rows are not changed here.
        CategoryEntity category = ((CategorySubscriptionListAdapter) getListAdapter()).getItem(position);

        if (category != null) {
            mPresenter.unSubscribeCategory(category.getId());
        }
    }

    // ------ NotificationSettingView ------
    @Override
    public void showNotificationOptions(Map<String, Integer> options)
    {
        // 読み込んだ設定を保存
        dismissProgress();
        // Each result callback stops both the progress indicator and the swipe spinner, since
        // either a normal load or a refresh may have started them.
        getSwipeRefreshLayout().setRefreshing(false);
        // Merged into the existing values rather than replacing the map.
        mNotificationOptions.putAll(options);
        updateSettingViews();
    }

    @Override
    public void showSubscribingCategories(List<SubscribingCategoryEntity> subscribingCategories)
    {
        dismissProgress();
        getSwipeRefreshLayout().setRefreshing(false);
        ((CategorySubscriptionListAdapter) getListAdapter()).updateDataSet(subscribingCategories);

        // When there are rows, bottom padding with clipping off leaves footer space below the last
        // row. With no rows, the padding and clipping are reset.
        if (subscribingCategories.size() > 0) {
            // 購読カテゴリがある場合は下部に余白を追加
            int bottomPadding = getResources().getDimensionPixelSize(R.dimen.footer_space_32);
            mRecyclerView.setPadding(0, 0, 0, bottomPadding);
            mRecyclerView.setClipToPadding(false);
        } else {
            mRecyclerView.setPadding(0, 0, 0, 0);
            mRecyclerView.setClipToPadding(true);
        }
        updateSubscriptionHeader();
    }

    @Override
    public void showError(Throwable e)
    {
        dismissProgress();
        getSwipeRefreshLayout().setRefreshing(false);
        // Errors use the shared API error dialog, and the views keep their previous values.
        showDefaultAPIErrorDialog(e);
    }

    // ------ 購読カテゴリ設定 ------


    @Override
    public void notifyUnSubscribed(long categoryId)
    {
        SplashMessage.showSplashMessage(getActivity(), R.string.splash_message_category_unsubscribed);
    }

    @Override
    public int getDrawerPosition()
    {
        // Returns the drawer menu id that stands for this screen.
        return R.id.drawer_menu_notification_settings;
    }
}
