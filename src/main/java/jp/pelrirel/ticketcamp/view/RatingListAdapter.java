/*
 * Backs a RecyclerView list of a user's ratings, with a header row above them. The header is bound
 * from one ReputationEntity, and each rating row is bound from the CompactRatingEntity at the same
 * index of the held list. Binding by position handles the header itself and passes every other
 * position to the base class, while the IndexPath overload fills in a rating row. add and clear
 * change the held list, then rebuild the base data source and refresh the list.
 */
package jp.pelrirel.ticketcamp.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.rest.entity.CompactRatingEntity;
import jp.pelrirel.ticketcamp.rest.entity.ReputationEntity;
import jp.pelrirel.ticketcamp.rest.entity.UserEntity;
import jp.pelrirel.ticketcamp.util.Formatter;
import jp.pelrirel.ticketcamp.view.widget.UserInfoReputationView;
import jp.pelrirel.ticketcamp.view.widget.list.ViewHolder;

/**
 * 評価リスト用のリストアダプタ
 */
public class RatingListAdapter extends BaseListAdapter<ViewHolder> {
    /**
     * 評価のリスト
     */
    private List<CompactRatingEntity> mRatings;
    /**
     * ユーザーの評価
     */
    private ReputationEntity mReputationEntity;

    /**
     * コンストラクタ
     *
     * @param data            レンダリングするデータ
     * @param reputationEntity 評価
     */
    public RatingListAdapter(List<CompactRatingEntity> data, ReputationEntity reputationEntity) {
        // The given list is kept as is, not copied, so add and clear change the caller's list too.
        mRatings = data;
        mReputationEntity = reputationEntity;
        // Only the header is turned on here; the fragment turns the footer on while a page is
        // loading and off when a page comes back empty.
        setShowSectionHeader(false);
        setShowFooter(false);
        setShowHeader(true);
        notifyDataSetChanged();
    }

    @Override
    public int getSectionCount() {
        // Gives one section holding all ratings when any exist and none otherwise; for example, 5
        // ratings give 1 section of 5 rows, and an empty list gives 0 sections.
        return mRatings.size() > 0 ? 1 : 0;
    }

    @Override
    public int getRowCount(int section) {
        return mRatings.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ViewHolder holder;
        // 3 はヘッダのビュータイプ
        if (viewType == 3) {
            View view = inflater.inflate(R.layout.header_rating_list, parent, false);
            // The holder class chosen here must match the casts in both onBindViewHolder methods,
            // which test the same view type value.
            holder = new RatingHeaderView(view);
        } else {
            View view = inflater.inflate(R.layout.row_rating_list, parent, false);
            holder = new RatingViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The header row is bound from mReputationEntity; any other view type goes to the base
        // class binding.
        if (getItemViewType(position) == 3) {
            RatingHeaderView headerView = (RatingHeaderView) holder;
            headerView.reputationView.setReputation(mReputationEntity);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, BaseListAdapter.IndexPath indexPath) {
        // This cast holds because every view type other than the header is created as a
        // RatingViewHolder.
        RatingViewHolder viewHolder = (RatingViewHolder) holder;
        // indexPath.row indexes mRatings directly, since all ratings sit in the single section.
        CompactRatingEntity rating = mRatings.get(indexPath.row);
        if (rating == null) {
            return;
        }
        int img = 0;
        int text = 0;
        // Maps rating value 3, 2 and 1 to the three-, two- and one-star image and to the good,
        // normal and bad label.
        switch (rating.getValue()) {
            case 3:
                img = R.drawable.user_mark_star_3;
                text = R.string.reputation_good;
                break;
            case 2:
                img = R.drawable.user_mark_star_2;
                text = R.string.reputation_normal;
                break;
            case 1:
                img = R.drawable.user_mark_star_1;
                text = R.string.reputation_bad;
                break;
        }
        viewHolder.view.setImageResource(img);
        viewHolder.rating.setText(text);
        viewHolder.comment.setText(rating.getComment());
        // The creation time is formatted with the shared date format from Formatter.
        viewHolder.date.setText(Formatter.getDateFormat().format(rating.getCreatedAt()));
        UserEntity sender = rating.getFromUser();
        if (sender != null) {
            viewHolder.user.setText(sender.getUsername());
        } else {
            // The name is cleared so that a recycled row does not keep the previous sender's name.
            viewHolder.user.setText(null);
        }
    }

    /**
     * 評価エンティティを取得する
     *
     * @param position インデックス
     * @return 評価エンティティ
     */
    public CompactRatingEntity getItem(int position) {
        // Indexes mRatings directly, so position is a rating index and does not count the header
        // row.
        return mRatings.get(position);
    }

    /**
     * 評価エンティティを追加する
     *
     * @param entities 評価エンティティ
     */
    public void add(List<CompactRatingEntity> entities) {
        mRatings.addAll(entities);
        // Every change to mRatings is followed by resetDataSource and then notifyDataSetChanged;
        // keep that order in any new method that changes the list.
        resetDataSource();
        notifyDataSetChanged();
    }

    /**
     * データを全てクリアする
     */
    public void clear() {
        mRatings.clear();
        resetDataSource();
        notifyDataSetChanged();
    }

    /**
     * 評価リストのビューホルダ
     */
    protected static class RatingViewHolder extends ViewHolder {
        /**
         * 画像ビュー
         */
        final ImageView view;
        /**
         * 評価のテキスト
         */
        final TextView rating;
        /**
         * 評価のコメント
         */
        final TextView comment;
        /**
         * 評価の日付
         */
        final TextView date;
        /**
         * 評価のユーザ名
         */
        final TextView user;

        /**
         * コンストラクタ
         *
         * @param itemView このビューホルダに対応するビュー
         */
        public RatingViewHolder(View itemView) {
            super(itemView);

            // Child views are looked up once here, so binding does not search the view tree each
            // time.
            view = (ImageView) itemView.findViewById(R.id.rating_list_star);
            rating = (TextView) itemView.findViewById(R.id.rating_list_rate_text);
            comment = (TextView) itemView.findViewById(R.id.rating_list_comment);
            date = (TextView) itemView.findViewById(R.id.rating_list_date);
            user = (TextView) itemView.findViewById(R.id.rating_list_rated_user);
        }
    }

    /**
     * 評価リストのヘッダ用のビューホルダ
     */
    protected static class RatingHeaderView extends ViewHolder {
        /**
         * 評価ビュー
         */
        final UserInfoReputationView reputationView;

        public RatingHeaderView(View itemView) {
            super(itemView);
            // The view with this id in the header layout must be a UserInfoReputationView for this
            // cast to succeed.
            reputationView = (UserInfoReputationView) itemView.findViewById(R.id.reputation_view);
        }
    }
}
