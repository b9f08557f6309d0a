/*
 * Shows related categories, all checked at first, and subscribes the account to those still
 * checked when the dialog button is pressed. The list travels through fragment arguments:
 * newInstance stores it, onCreate reads it into one CategoryLeafAdapter, and onCreateView,
 * onResume and the button handler all share that adapter. If the arguments cannot be read, no
 * adapter is built and onResume pops the fragment.
 */
package jp.pelrirel.ticketcamp.view.recommends;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.SplashMessage;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.rest.AccountDataManager;
import jp.pelrirel.ticketcamp.rest.entity.CategoryLeafEntity;
import jp.pelrirel.ticketcamp.util.ViewCompatUtils;

import rx.Observable;

/** 関連カテゴリー選択ダイアログ用フラグメント */
public class RelatedCategoriesFragment extends BaseRecommendationFragment {

    private static final String ARG_CATEGORY_LIST = "category_list";

    private CategoryLeafAdapter mAdapter;
    private ListView mListView;

    public RelatedCategoriesFragment() {
    }

    /** ファクトリーメソッド */
    public static RelatedCategoriesFragment newInstance(List<CategoryLeafEntity> categories) {
        RelatedCategoriesFragment fragment = new RelatedCategoriesFragment();
        Bundle args = new Bundle();
        args.putInt("contents_name_id", R.string.dialog_message_related_categories_add);
        // Copied into an ArrayList because putSerializable needs a Serializable and the List
        // interface is not one; a null categories list throws here.
        args.putSerializable(ARG_CATEGORY_LIST, new ArrayList<>(categories));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<CategoryLeafEntity> categories = getCategories();
        if (categories != null) mAdapter = new CategoryLeafAdapter(getContext(), categories);
    }

    /** CATEGORY_LIST引数からCategoryLeafEntityリストを返す */
    @Nullable private List<CategoryLeafEntity> getCategories() {
        List<CategoryLeafEntity> categories;
        // A missing arguments Bundle raises NullPointerException and a stored non-List raises
        // ClassCastException; both yield null. The cast is unchecked, so element types are not
        // verified.
        try {
            @SuppressWarnings("unchecked")
            List<CategoryLeafEntity> l = (List<CategoryLeafEntity>) getArguments()
                    .getSerializable(ARG_CATEGORY_LIST);
            categories = l;
        } catch (NullPointerException | ClassCastException e) {
            e.printStackTrace();
            categories = null;
        }
        return categories;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_related_categories, container, false);

        mListView = (ListView) rootView.findViewById(R.id.recommended_category_list);
        mListView.setAdapter(mAdapter);
        // とりあえず初期チェックを全部onに
        for (int i = 0; i < mAdapter.getCount(); i++) {
            mAdapter.addCheckedCategoryId(mAdapter.getItem(i).getId());
        }
        mListView.setOnItemClickListener((parent, view, position, id) ->
                mAdapter.toggleChecked(view, position));

        setClickListener(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // With an adapter it is re-attached and the list handed to the height helper; without one
        // the fragment removes itself from the back stack.
        if (mAdapter != null) {
            mListView.setAdapter(mAdapter);
            ViewCompatUtils.setListViewHeightBasedOnChildren(mListView);
        } else {
            getFragmentManager().popBackStack();
        }
    }

    private void setClickListener(View view) {
        Button button = (Button) view.findViewById(R.id.button_related_dialog);
        button.setOnClickListener(v -> subscribeCategories());
    }

    private void subscribeCategories() {
        if (mAdapter == null) return;

        List<Long> idList = mAdapter.getCheckedCategoryIds();
        if (idList == null) return;

        // An empty selection opens a dialog instead: its negative button closes the fragment,
        // while the positive button has no listener and only dismisses the dialog, leaving the
        // list open for another choice.
        if (idList.size() != 0) {
            // Observable.from emits synchronously here, so one subscribeCategory call runs per
            // checked id before the message shows and the fragment is popped.
            Observable.from(idList).subscribe(this::subscribeCategory);
            SplashMessage.showSplashMessage(getContext(), R.string.splash_message_category_subscribed_bulk);
            getFragmentManager().popBackStack();
        } else {
            // なんもカテゴリーがいっこも選ばれていなかったかんじ
            DialogFragmentManager.showAlertDialog(new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.dialog_message_no_category_leaf_selected)
                    .setNegativeButton(R.string.button_not_register_now, (dialog, which) -> getFragmentManager()
                            .popBackStack())
                    .setPositiveButton(R.string.button_continue, null)
                    .create());
        }
    }

    /**
     * Each id becomes its own request through the application-wide AccountDataManager.
     */
    final void subscribeCategory(long id) {
        AccountDataManager manager = TicketCampApplication.getInstance().getAccountDataManager();
        manager.subscribeCategory(id, null, null);
    }

}
