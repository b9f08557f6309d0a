/*
 * Builds one tutorial page fragment per pager position and shows a fixed layout for each page.
 * newInstance stores the chosen layout id in the arguments, so the fragment can be rebuilt from
 * them alone, and onCreateView inflates that layout.
 */
package jp.pelrirel.ticketcamp.view.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.pelrirel.ticketcamp.R;

public class TutorialFragment extends Fragment {

    private static final String ARG_TUTORIAL_SCENE = "tutorial_scene";

    public static TutorialFragment newInstance(int position) {
        int layout;
        // Positions 0 to 2 map to the first three layouts, and any other position, including
        // negative ones, maps to the fourth.
        switch (position) {
            case 0:
                layout = R.layout.tutorial_fragment1;
                break;
            case 1:
                layout = R.layout.tutorial_fragment2;
                break;
            case 2:
                layout = R.layout.tutorial_fragment3;
                break;
            default:
                layout = R.layout.tutorial_fragment4;
                break;
        }

        TutorialFragment fragment = new TutorialFragment();
        Bundle args = new Bundle();
        // The layout id is kept in the arguments rather than a field, so it is still there when
        // the system rebuilds the fragment.
        args.putInt(ARG_TUTORIAL_SCENE, layout);
        fragment.setArguments(args);
        return fragment;
    }

    public TutorialFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the argument is absent, the first page's layout is used.
        int layout = getArguments().getInt(ARG_TUTORIAL_SCENE, R.layout.tutorial_fragment1);
        return inflater.inflate(layout, null);
    }
}
