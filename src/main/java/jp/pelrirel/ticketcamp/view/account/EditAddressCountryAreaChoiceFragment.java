/*
 * Shows the prefecture list from the country_area string array and marks the currently chosen one
 * with a check. The current choice arrives as the "countryarea" argument set by newInstance, and
 * every row compares its name with that argument. Tapping a row looks up the same array by
 * position and hands the name to the host activity, if it is MainActivity or EditAddressActivity.
 * It then pops the back stack.
 */
package jp.pelrirel.ticketcamp.view.account;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.MainActivity;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.activity.EditAddressActivity;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;

public class EditAddressCountryAreaChoiceFragment extends TCBaseFragment implements AdapterView.OnItemClickListener {

    /**
     * 都道府県を選択する画面を返す.
     */
    public static EditAddressCountryAreaChoiceFragment newInstance(final String countryArea) {
        final EditAddressCountryAreaChoiceFragment fragment = new EditAddressCountryAreaChoiceFragment();
        final Bundle b = new Bundle();
        b.putString("contents_name", "都道府県");
        // A null countryArea is allowed; getView then shows no check mark on any row.
        b.putString("countryarea", countryArea);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_edit_address_country_area, container, false);
        final ListView listView = (ListView)rootView.findViewById(R.id.edit_address_country_area_listView);
        listView.setOnItemClickListener(this);
        final CountryAreaListAdapter adapter = new CountryAreaListAdapter(getActivity(), getResources()
                .getStringArray(R.array.country_area));
        listView.setAdapter(adapter);
        return rootView;
    }

    /**
     * 都道府県のリストアダプター
     */
    private class CountryAreaListAdapter extends ArrayAdapter<String> {

        public CountryAreaListAdapter(final Context context, final String[] objects) {

            super(context, R.layout.country_area_row, objects);
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {

            View rootView;

            // A recycled row is reused; a new one is inflated only when none is given.
            if (convertView != null) {
                rootView = convertView;
            } else {
                LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                rootView = inflater.inflate(R.layout.country_area_row, null);
            }

            TextView textView = (TextView)rootView.findViewById(R.id.country_area_name);
            textView.setText(getItem(position));
            // Read on every bind and compared by exact string equality with the row's name.
            String area = getArguments().getString("countryarea");

            if (area != null && area.equals(getItem(position))) {
                rootView.findViewById(R.id.country_area_check).setVisibility(View.VISIBLE);
            } else {
                // Set explicitly to GONE because a recycled row may still show the check from its
                // previous position.
                rootView.findViewById(R.id.country_area_check).setVisibility(View.GONE);
            }

            return rootView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The same array feeds the adapter, so the tapped position maps to the displayed name.
        String areaName = getResources().getStringArray(R.array.country_area)[position];

        // Any other host activity receives nothing, but the back stack is still popped.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity)getActivity()).setCountryArea(areaName);
        } else if (getActivity() instanceof EditAddressActivity) {
            ((EditAddressActivity)getActivity()).setCountryArea(areaName);
        }

        getFragmentManager().popBackStack();
    }
}
