/*
 * Lists the children of one category, built through the generated builder with category id, name
 * and filter arguments. It installs a CategoryListAdapter with section headers, whose row holders
 * report taps to this fragment. It turns each paging request into a presenter call that uses a
 * fixed limit. Page 1 has its own presenter call; later pages pass their page number.
 */
package jp.pelrirel.ticketcamp.view.category.list;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.rest.parameter.Defaults;
import jp.pelrirel.ticketcamp.view.BaseListAdapter;
import jp.pelrirel.ticketcamp.view.widget.list.ViewHolder;
import jp.pelrirel.ticketcamp.viewmodel.CategoryItem;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

@EFragment(R.layout.fragment_leaf_category_list)
public class LeafCategoryListFragment extends BaseCategoryListFragment {

    @FragmentArg
    long categoryId;
    @FragmentArg
    String categoryName;
    @FragmentArg
    String filter;

    public static LeafCategoryListFragment newInstance(long categoryId, String categoryName, String filter) {
        final LeafCategoryListFragment_.FragmentBuilder_ builder = LeafCategoryListFragment_.builder()
                .categoryId(categoryId)
                .categoryName(categoryName)
                .filter(filter);
        final LeafCategoryListFragment result = builder.build();
        // Set on the built instance, so every list created through newInstance shows dividers.
        result.setShowDivider(true);
        return result;
    }


    @AfterViews
    void initAdapter() {
        setListAdapter(new CategoryListAdapter(true) {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, @BaseListAdapter.ViewType int viewType) {
                final ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
                // Only rows get the tap listener, so headers and the footer never reach
                // onItemClick.
                if (viewType == 1) {
                    viewHolder.setOnItemClickListener(LeafCategoryListFragment.this);
                }
                return viewHolder;
            }
        });
    }


    @Override
    public void onLoadWithPage(int page) {
        // Shows the footer again for every load, because showCategories and showError hide it on
        // the last page or on failure.
        getListAdapter().setShowFooter(true);
        int limit = Defaults.CATEGORY_LIST_LIMIT;

        // The first page goes through a separate presenter call that carries no page number.
        if (page == 1) {
            mPresenter.getFirstCategories(categoryId, categoryName, filter, limit);
        } else {
            mPresenter.getCategories(categoryId, categoryName, filter, page, limit);
        }
    }

    @Override
    public void setListShown(boolean shown) {
        super.setListShown(shown);
        // The list stays visible even when the base class hides it.
        mList.setVisibility(View.VISIBLE);
    }

    @Override
    public void showCategories(List<CategoryItem> items) {
        super.showCategories(items);
        // A non-empty page removes the bottom padding, and an empty page, which ends paging, adds
        // the large spacing below the last row.
        if (items.size() > 0) {
            setListBottomPadding(0);
        } else {
            setListBottomPaddingByResourceId(R.dimen.space_large);
        }
    }
}
