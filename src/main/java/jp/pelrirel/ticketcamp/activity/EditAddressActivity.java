/*
 * Hosts EditAddressFragment under the edit-address title. It also keeps a country or area name in
 * the activity so it can be read back through getCountryArea.
 */
package jp.pelrirel.ticketcamp.activity;

import android.os.Bundle;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.view.account.EditAddressFragment;

public class EditAddressActivity extends FragmentReplacingActivity {

    /**
     * Null until setCountryArea is called. Each call replaces the previous value.
     */
    private String mCountryAreaName;

    @Override
    protected int getContentLayoutResId() {
        return R.layout.activity_header_contents;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setInitialFragment(EditAddressFragment.newInstance());

        setNavigationTitle(getString(R.string.content_name_edit_address));
        mToolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    public void setCountryArea(String countryAreaName) {
        mCountryAreaName = countryAreaName;
    }

    public String getCountryArea() {
        return mCountryAreaName;
    }
}
