/*
 * Feeds a sectioned bank list to the base list adapter in one of two modes. resetWithPopularBanks
 * fills section 0 with popular banks from resource arrays and section 1 with first-kana letters,
 * with headers shown. resetWithBanks shows only a given bank list, without headers. Counts,
 * binding and clicks all read the shared mBanks and mKanas fields, so each reset replaces them and
 * then rebuilds and notifies. Row clicks are mapped back to a section and row and passed to the
 * bank or kana listener.
 */
package jp.pelrirel.ticketcamp.view.account.sales;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.rest.entity.BankEntity;
import jp.pelrirel.ticketcamp.view.BaseListAdapter;
import jp.pelrirel.ticketcamp.view.BaseListViewHolder;
import jp.pelrirel.ticketcamp.view.widget.list.SectionHeaderViewHolder;
import jp.pelrirel.ticketcamp.view.widget.list.SimpleTextViewHolder;
import jp.pelrirel.ticketcamp.view.widget.list.ViewHolder;

/**
 * 銀行一覧
 */
class BankListAdapter extends BaseListAdapter<ViewHolder> implements BaseListViewHolder.OnItemClickListener {
  /**
   * Receives the bank from section 0 when one of its rows is tapped.
   */
  interface OnBankClickListener {
    void onBankClick(@NonNull BankEntity bank);
  }

  /**
   * Receives the first-kana letter from section 1 when one of its rows is tapped.
   */
  interface OnKanaClickListener {
    void onKanaClick(@NonNull String kana);
  }

  private OnBankClickListener mOnBankClickListener;

  private OnKanaClickListener mOnKanaClickListener;

  /**
   * Bank rows of section 0; null until a reset method runs.
   */
  @VisibleForTesting
  List<BankEntity> mBanks;

  /**
   * Kana rows of section 1; null in the plain bank mode, which also removes that section.
   */
  @VisibleForTesting
  List<String> mKanas;

  void setOnBankClickListener(@NonNull OnBankClickListener listener) {
    mOnBankClickListener = listener;
  }

  void setOnKanaClickListener(@NonNull OnKanaClickListener listener) {
    mOnKanaClickListener = listener;
  }

  void resetWithPopularBanks(@NonNull Context context) {
    final List<BankEntity> banks = new ArrayList<>();
    final Resources resources = context.getResources();
    final String[] firstKanaLetters = resources.getStringArray(R.array.bank_first_kana_letters);
    final String[] popularBankNames =
        resources.getStringArray(R.array.popular_bank_names);
    final int[] popularBankIds = resources.getIntArray(R.array.popular_bank_ids);

    // Ids and names are parallel arrays matched by index, so the names array must be at least as
    // long as the ids array; with three ids, three banks are built from names 0 to 2.
    for (int i = 0; i < popularBankIds.length; i++) {
      banks.add(newBank(popularBankIds[i], popularBankNames[i]));
    }
    mBanks = banks;
    mKanas = Arrays.asList(firstKanaLetters);

    // Both fields are set before the data source is reset, so the rebuilt layout reads the new
    // section and row counts.
    setShowSectionHeader(true);
    resetDataSource();
    notifyDataSetChanged();
  }

  void resetWithBanks(@NonNull List<BankEntity> banks) {
    mBanks = banks;
    mKanas = null;

    setShowSectionHeader(false);
    resetDataSource();
    notifyDataSetChanged();
  }

  /**
   * Builds a bank with only id and name set; the other three fields are passed as empty strings.
   */
  @VisibleForTesting
  @NonNull
  BankEntity newBank(long id, @NonNull String name) {
    return new BankEntity(id, "", name, "", "");
  }

  /**
   * Two sections while kana letters are set; after resetWithBanks the count drops to 1 and section
   * 1 is never asked for.
   */
  @Override
  public int getSectionCount() {
    // 頭文字一覧がある場合は銀行と頭文字の2セクション
    return mKanas != null ? 2 : 1;
  }

  @Override
  public int getRowCount(int sectionNumber) {
    switch (sectionNumber) {
      case 0:
        // 銀行セクション
        return mBanks != null ? mBanks.size() : 0;
      case 1:
        // 頭文字セクション
        return mKanas != null ? mKanas.size() : 0;
      default:
        return 0;
    }
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, @ViewType int viewType) {
    // View type 0 gets a section header holder; every other type gets a text row without an icon
    // whose clicks come back to onItemClick.
    if (viewType == 0) {
      return SectionHeaderViewHolder.newInstance(parent.getContext(), parent);
    } else {
      final SimpleTextViewHolder holder =
          SimpleTextViewHolder.newInstance(parent.getContext(), parent);
      holder.setIconDrawable(null);
      holder.setOnItemClickListener(this);
      return holder;
    }
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, IndexPath indexPath) {
    // Header text is chosen by section: the major banks title for section 0, the other banks title
    // for any other section.
    if (holder instanceof SectionHeaderViewHolder) {
      final SectionHeaderViewHolder headerViewHolder = (SectionHeaderViewHolder) holder;
      if (indexPath.section == 0) {
        headerViewHolder.setText(R.string.bank_list_section_title_major_banks);
      } else {
        headerViewHolder.setText(R.string.bank_list_section_title_other_banks);
      }
    } else if (holder instanceof SimpleTextViewHolder) {
      final SimpleTextViewHolder textViewHolder = (SimpleTextViewHolder) holder;
      if (indexPath.section == 0) {
        final BankEntity bank = mBanks.get(indexPath.row);
        textViewHolder.setText(bank.getName());
      } else {
        final String kana = mKanas.get(indexPath.row);
        textViewHolder.setText(kana);
      }
    }
  }

  @Override
  public void onItemClick(BaseListViewHolder viewHolder, int position, long id) {
    final IndexPath indexPath = positionToIndexPath(position);
    // Positions for which no index path is found are ignored.
    if (indexPath == null) return;


    // Any section other than 0 is treated as the kana section; a click with no listener set does
    // nothing.
    if (indexPath.section == 0) {
      // 銀行セクション
      if (mOnBankClickListener != null) {
        mOnBankClickListener.onBankClick(mBanks.get(indexPath.row));
      }
    } else {
      // 頭文字セクション
      if (mOnKanaClickListener != null) {
        mOnKanaClickListener.onKanaClick(mKanas.get(indexPath.row));
      }
    }
  }
}
