package jp.pelrirel.ticketcamp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import jp.pelrirel.ticketcamp.MainActivity;
import jp.pelrirel.ticketcamp.Missions;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.util.PreferenceManager;
import jp.pelrirel.ticketcamp.view.tutorial.TutorialActivity;

/**
 * Launcher. The first run goes to the tutorial, which completes the tutorial mission and starts
 * MainActivity; later runs go straight to MainActivity. Either way this activity closes, so Back
 * never returns to it. API error dialogs are not shown here (APIErrorHandler).
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PreferenceManager prefManager = TicketCampApplication.getInstance().getPrefManager();
        Intent intent;
        if (prefManager.isMissionCompleted(Missions.TUTORIAL)) {
            intent = new Intent(this, MainActivity.class);
            intent.setData(getIntent().getData());
        } else {
            intent = new Intent(this, TutorialActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
