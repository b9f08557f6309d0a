/*
 * Shows one category's child categories as a paged list and decides at creation whether the first
 * page uses a separate first-categories request. newInstance packs the id, name and ranking flag
 * into fragment arguments through the generated builder. After views are bound, initAdapter
 * installs a CategoryListAdapter built with that flag. Each page load then goes through
 * mPresenter.
 */
package jp.pelrirel.ticketcamp.view.category.list;

import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.Arrays;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.rest.parameter.CategoryId;
import jp.pelrirel.ticketcamp.rest.parameter.Defaults;
import jp.pelrirel.ticketcamp.view.BaseListAdapter;
import jp.pelrirel.ticketcamp.view.widget.list.ViewHolder;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_node_category_list)
public class NodeCategoryListFragment extends BaseCategoryListFragment {

    public static NodeCategoryListFragment newInstance(long categoryId, String categoryName) {
        // Ranking is shown unless a List contains check finds the id among
        // CategoryId.FIRST_LEVELS.
        boolean showsRanking = !Arrays.asList(CategoryId.FIRST_LEVELS).contains(categoryId);
        NodeCategoryListFragment fragment = NodeCategoryListFragment_.builder()
            .categoryId(categoryId)
            .categoryName(categoryName)
            .showsRanking(showsRanking)
            .build();
        fragment.setShowDivider(true);
        return fragment;
    }

    @ViewById(R.id.webView)
    WebView webView;

    @FragmentArg
    long categoryId;

    /**
     * Kept in the arguments under the key contents_name rather than under the field name.
     */
    @FragmentArg("contents_name")
    String categoryName;

    @FragmentArg
    boolean showsRanking;

    @Override
    public void onResume() {
        super.onResume();
    }

    @AfterViews
    public void initAdapter() {
        setListAdapter(new CategoryListAdapter(showsRanking) {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, @BaseListAdapter.ViewType int viewType) {
                ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
                // Only rows of view type 1 forward clicks to this fragment; other types keep what
                // the parent adapter set up.
                if (viewType == 1) {
                    viewHolder.setOnItemClickListener(NodeCategoryListFragment.this);
                }
                return viewHolder;
            }
        });
    }

    @Override
    public void onLoadWithPage(int currentPage) {
        // The adapter footer is switched on before every request, whatever the page.
        getListAdapter().setShowFooter(true);

        int limit = Defaults.CATEGORY_LIST_LIMIT;
        // Page 1 with showsRanking true calls getFirstCategories, which takes no page number; page
        // 2, or page 1 with showsRanking false, calls getCategories with that page.
        if (currentPage == 1 && showsRanking) {
            mPresenter.getFirstCategories(categoryId, categoryName, "active", limit);
        } else {
            mPresenter.getCategories(categoryId, categoryName, "active", currentPage, limit);
        }
    }
}
