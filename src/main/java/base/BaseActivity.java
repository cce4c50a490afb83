package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common parent of the app's screens; they use only AppCompat behaviour.
 */
public class BaseActivity extends AppCompatActivity {
}
