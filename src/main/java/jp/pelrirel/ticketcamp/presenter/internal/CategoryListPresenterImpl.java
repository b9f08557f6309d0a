/*
 * Turns categories and category rankings from CategoryRepository into CategoryItem lists for a
 * category list view. The first load puts up to five ranking items, under a ranking header with an
 * attention icon, ahead of page 1 of the categories; getCategories loads one given page of
 * categories alone. Each load collects its items into one list and passes it to the observer from
 * createObserver. setContext must come before any load, since section headers are read from string
 * resources.
 */
package jp.pelrirel.ticketcamp.presenter.internal;

import android.content.Context;

import java.util.List;

import javax.inject.Inject;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.presenter.CategoryListPresenter;
import jp.pelrirel.ticketcamp.repository.CategoryRepository;
import jp.pelrirel.ticketcamp.rest.entity.CategoryEntity;
import jp.pelrirel.ticketcamp.rest.entity.CategoryRankingEntity;
import jp.pelrirel.ticketcamp.viewmodel.CategoryGroup;
import jp.pelrirel.ticketcamp.viewmodel.CategoryItem;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class CategoryListPresenterImpl extends SubscribingPresenter
        implements CategoryListPresenter {

    private final CategoryRepository mRepository;
    private CategoryListView mView;
    private Context mContext;

    @Inject
    public CategoryListPresenterImpl (CategoryRepository repository) {
        mRepository = repository;
    }

    @Override
    public void setContext (Context context) {
        mContext = context;
    }

    @Override
    public void setView (CategoryListView view) {
        mView = view;
    }

    @Override
    public void onDestroy () {
        mContext = null;
        mView = null;
        super.onDestroy();
    }

    @Override
    public void getFirstCategories (
            long categoryId, String name, String filter, int limit) {
        // Looked up once, so every ranking item shares the same header text.
        final String rankingGroupName =
                mContext.getString(R.string.category_list_section_header_ranking);
        // Flattens the rankings and keeps at most the first five, so eight rankings give five
        // items.
        final Observable<CategoryItem> rankingObservable =
                mRepository.getRankings(categoryId)
                        .flatMap(rankings -> Observable.from(rankings))
                        .limit(5)
                        .map(ranking -> rankingToItem(ranking, rankingGroupName));

        // The first load always asks for page 1, with the caller's limit.
        final Observable<CategoryItem> categoryObservable =
                mRepository.getCategories(categoryId, filter,
                        1, limit)
                        .flatMap(categories -> Observable.from(categories))
                        .map(category -> categoryToItem(category, name));

        // concat subscribes to the categories only after the rankings complete, so rankings stay
        // first. toList then emits one combined list, so the view gets nothing until both finish,
        // and an error in either stream goes to showError with no partial list.
        mSubscription.add(Observable.concat(rankingObservable, categoryObservable)
                .observeOn(AndroidSchedulers.mainThread())
                .toList()
                .subscribe(createObserver()));
    }

    @Override
    public void getCategories (long categoryId, String name, String filter,
            int page, int limit) {
        // Here observeOn comes before the flattening and mapping, so categoryToItem and its
        // resource lookups run on the main thread.
        mSubscription.add(mRepository.getCategories(
                categoryId, filter, page, limit)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(categories -> Observable.from(categories))
                .map(category -> categoryToItem(category, name))
                .toList()
                .subscribe(createObserver()));
    }

    /**
     * toList emits once, so onNext carries the full list and onCompleted has nothing to do. The
     * view is null-checked because onDestroy may clear it before the result arrives.
     */
    Observer<List<CategoryItem>> createObserver () {
        return new Observer<List<CategoryItem>>() {
            @Override
            public void onCompleted () {
            }

            @Override
            public void onError (Throwable e) {
                if (mView != null) {
                    mView.showError(e);
                }
            }

            @Override
            public void onNext (List<CategoryItem> items) {
                if (mView != null) {
                    mView.showCategories(items);
                }
            }
        };
    }

    /**
     * Leaf categories get a header formatted from their kana group, so leaves with the same kana
     * group share a section; other categories fall under the caller's name. The group is built
     * with 0 where rankingToItem passes an icon drawable.
     */
    CategoryItem categoryToItem (CategoryEntity entity, String name) {
        String sectionName;
        if (entity.isLeaf()) {
            sectionName = mContext.getString(
                    R.string.category_list_section_header_format,
                    entity.getKanaGroup()
            );
        } else {
            sectionName = name;
        }
        final CategoryGroup group = new CategoryGroup(sectionName, 0);
        return CategoryItem.with(entity, group);
    }

    /**
     * Uses only the ranking's category and files it under the given header with the attention
     * icon.
     */
    CategoryItem rankingToItem (
            CategoryRankingEntity entity, String name) {
        final CategoryEntity category = entity.getCategory();
        final CategoryGroup group =
                new CategoryGroup(name, R.drawable.ic_list_attention);
        return CategoryItem.with(category, group);
    }
}
