package my.game.sntat;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The games hub opens this screen while the user has not confirmed the game's conditions
 * (userConfirmCondition is not "true"): it says so, and back returns to the games hub.
 */
public class ConditionTwoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_condition_two);
        findViewById(R.id.backToGames).setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), ChoixChatGame.class));
        finish();
    }
}
