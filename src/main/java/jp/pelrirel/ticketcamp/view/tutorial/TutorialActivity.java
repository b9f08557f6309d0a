/*
 * Runs the first-launch tutorial as a swipeable pager of fragment pages, with animated note text
 * placed below the pager and a page indicator. Each page change sets the note text, sliding it in
 * from the swipe direction, and updates button visibility, the indicator and page tracking. The
 * skip button shows on every page but the last, where the exit button replaces it. Either button
 * marks the "tutorial" mission complete, opens MainActivity and finishes this activity.
 */
package jp.pelrirel.ticketcamp.view.tutorial;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.VisibleForTesting;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import jp.pelrirel.ticketcamp.MainActivity;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.TicketCampApplication;

public class TutorialActivity extends AppCompatActivity {

    @VisibleForTesting
    TutorialAnimationTextView mTutorialNoteMain;
    TutorialFragmentPagerAdapter mPagerAdapter;
    Button mSkipButton;
    Button mExitButton;
    ViewPager mViewPager;
    ViewPagerIndicator mIndicator;

    private View mTutorialNote;
    private TutorialAnimationTextView mTutorialNoteSub;
    private int mCurrentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or Android throws when the
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tutorial);
        // Starting at 0 matches the pager's first page, so the first swipe forward compares 0 with
        // 1 and counts as forward.
        mCurrentPage = 0;
        // Views must be found before setValues and setListeners use them.
        findViews();
        setValues();
        setListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Page numbers tracked are 1-based; page 1 is recorded here because the pager does not
        // report its first page through onPageSelected.
        trackPage(1);
    }

    private void trackPage(int page){
        ((TicketCampApplication) getApplication()).getApplicationComponent().tracker().trackTutorial(page);
    }

    private void findViews() {
        mViewPager = (ViewPager) findViewById(R.id.tutorial_pager);
        mTutorialNote = findViewById(R.id.tutorial_note);
        mTutorialNoteMain = (TutorialAnimationTextView) findViewById(R.id.tutorial_note_main);
        mTutorialNoteSub = (TutorialAnimationTextView) findViewById(R.id.tutorial_note_sub);
        mSkipButton = ((Button) findViewById(R.id.tutorial_skip_button));
        mExitButton = ((Button) findViewById(R.id.tutorial_exit_button));
        mIndicator = (ViewPagerIndicator) findViewById(R.id.indicator);
    }

    private void setValues() {
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mPagerAdapter = new TutorialFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        mTutorialNote.setLayoutParams(getMarginLayoutParams());
        // The indicator's dot count follows the adapter's page count.
        mIndicator.setCount(mPagerAdapter.getCount());
        // スキップボタンのみ表示
        mExitButton.setVisibility(View.GONE);
    }

    private ViewGroup.LayoutParams getMarginLayoutParams() {
        // The cast requires the note's parent layout to supply margin-capable layout params.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mTutorialNote.getLayoutParams();
        Display display = getWindowManager().getDefaultDisplay();
        // スライダーよりテキストを下に表示
        lp.setMargins(0, display.getWidth(), 0, 0);
        return lp;
    }

    private void setListeners() {
        mSkipButton.setOnClickListener(mSkipButtonListener);
        mExitButton.setOnClickListener(mExitButtonListener);
        mViewPager.addOnPageChangeListener(mPageChangeListener);
    }

    /**
     * Skip and exit both end the tutorial the same way; they differ only in which pages show them.
     */
    View.OnClickListener mSkipButtonListener = v -> exitTutorial();
    View.OnClickListener mExitButtonListener = v -> exitTutorial();
    ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            // The direction is worked out before mCurrentPage is overwritten; moving from page 2
            // to page 1 gives back = true, so the text slides in from the left.
            boolean back = mCurrentPage > position;
            mCurrentPage = position;
            switch (position) {
                case 0:
                    mTutorialNoteMain.updateText(R.string.tutorial_note_main_1, back);
                    mTutorialNoteSub.updateText(R.string.tutorial_note_sub_1, back);
                    mSkipButton.setVisibility(View.VISIBLE);
                    mExitButton.setVisibility(View.GONE);
                    break;
                case 1:
                    mTutorialNoteMain.updateText(R.string.tutorial_note_main_2, back);
                    mTutorialNoteSub.updateText(R.string.tutorial_note_sub_2, back);
                    mSkipButton.setVisibility(View.VISIBLE);
                    mExitButton.setVisibility(View.GONE);
                    break;
                case 2:
                    mTutorialNoteMain.updateText(R.string.tutorial_note_main_3, back);
                    mTutorialNoteSub.updateText(R.string.tutorial_note_sub_3, back);
                    mSkipButton.setVisibility(View.VISIBLE);
                    mExitButton.setVisibility(View.GONE);
                    break;
                // Page 3 and any later position use the last page's text and buttons.
                default:
                    mTutorialNoteMain.updateText(R.string.tutorial_note_main_4, back);
                    mTutorialNoteSub.updateText(R.string.tutorial_note_sub_4, back);
                    // スキップボタンを隠す
                    mSkipButton.setVisibility(View.INVISIBLE);
                    // 終了ボタンを表示
                    mExitButton.setVisibility(View.VISIBLE);
                    break;
            }
            mIndicator.setCurrentPosition(position);
            // The 0-based position becomes a 1-based page number, so position 3 is tracked as page
            // 4.
            trackPage(position + 1);
        }
    };

    /**
     * チュートリアルの終了を行う
     */
    private void exitTutorial() {
        // チュートリアルのミッション完了
        TicketCampApplication.getInstance().getPrefManager().completeMission("tutorial");
        // メインロジックへ
        Intent intent = new Intent(this, MainActivity.class);
        // MainActivity is started before finish() runs, so the user moves straight to it.
        startActivity(intent);
        // 戻るで戻れないようにする
        finish();
    }
}
