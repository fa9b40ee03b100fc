package my.game.sntat;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The games hub opens this screen once the user has confirmed the game's conditions: the game
 * itself is not part of the app yet, so it says so, and back returns to the games hub.
 */
public class ConditionFiveActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_condition_five);
        findViewById(R.id.backToGames).setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), ChoixChatGame.class));
        finish();
    }
}
