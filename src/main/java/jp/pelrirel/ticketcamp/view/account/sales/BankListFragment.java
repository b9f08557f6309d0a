/*
 * Shows a bank picker in two levels. Without a first kana it lists popular banks and kana letters
 * from resources. Picking a kana opens a new instance of this screen, which loads the banks for
 * that kana from the search repository. onResume chooses between loading and refreshing, and the
 * loaded list is kept in mBanks so a restored state skips the request. Picking a bank opens the
 * branch list for it.
 */
package jp.pelrirel.ticketcamp.view.account.sales;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import java.util.ArrayList;
import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.repository.SearchRepository;
import jp.pelrirel.ticketcamp.rest.entity.BankEntity;
import jp.pelrirel.ticketcamp.view.BaseListFragment;
import jp.pelrirel.ticketcamp.view.toolbar.Coordinated;
import jp.pelrirel.ticketcamp.view.toolbar.FixedToolbar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 銀行選択画面
 * 頭文字を選ぶと、その頭文字の銀行一覧を表示する
 */
@EFragment(R.layout.fragment_bank_list)
public class BankListFragment extends BaseListFragment
    implements Coordinated, FixedToolbar {
  /**
   * Second level, opened from a kana row; the kana selects which banks are requested.
   */
  static BankListFragment newInstance(@NonNull String firstKana) {
    return BankListFragment_.builder()
        .titleResId(R.string.content_name_bank_list)
        .firstKana(firstKana).build();
  }

  public static BankListFragment newInstance() {
    return BankListFragment_.builder()
        .titleResId(R.string.content_name_bank_list).build();
  }

  /** 表示コンテンツ名 */
  @StringRes
  @FragmentArg("contents_name_id")
  int titleResId;

  /** 頭文字。nullの場合は主要銀行と頭文字一覧を表示する */
  @Nullable
  @FragmentArg
  String firstKana;

  private BankListAdapter mAdapter;

  @InstanceState
  ArrayList<BankEntity> mBanks;

  private CompositeSubscription mSubscription;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mSubscription = new CompositeSubscription();
    // Clearing on pause drops pending requests but keeps the container usable; unsubscribing on
    // destroy ends it for good.
    addOnPauseListener(() -> mSubscription.clear());
    addOnDestroyListener(() -> mSubscription.unsubscribe());
  }

  @AfterViews
  void initAdapter() {
    mAdapter = new BankListAdapter();
    mAdapter.setOnBankClickListener(bank ->
        replaceFragment(BankBranchListFragment.newInstance(bank)));
    mAdapter.setOnKanaClickListener(kana ->
        replaceFragment(newInstance(kana)));
    setListAdapter(mAdapter);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Loads only when a kana is set and no banks were kept; after an error mBanks stays null, so
    // the next resume retries the request.
    if (firstKana != null && mBanks == null) {
      loadData();
    } else {
      refreshView();
    }
  }

  @Override
  protected void refreshView() {
    if (firstKana == null) {
      // 頭文字の指定がない場合は主要銀行と頭文字一覧を表示する
      mAdapter.resetWithPopularBanks(getContext());
    } else {
      // 頭文字の指定ありの場合は銀行一覧のみ
      mAdapter.resetWithBanks(mBanks);
    }
  }

  @Override
  public void loadData() {
    showProgress();
    final SearchRepository repository =
        getApplicationComponent().repositoryComponent().searchRepository();
    // Results are observed on the main thread because onLoadData updates the adapter.
    mSubscription.add(repository.searchBanks(firstKana)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::onLoadData, this::onLoadError));
  }

  final void onLoadData(List<BankEntity> banks) {
    dismissProgress();

    // Copied into an ArrayList because mBanks is kept as instance state with that type.
    mBanks = new ArrayList<>(banks);
    refreshView();
  }

  /**
   * Only hides the progress; refreshView is not called, so the list keeps whatever it showed
   * before.
   */
  final void onLoadError(Throwable e) {
    dismissProgress();
  }
}
