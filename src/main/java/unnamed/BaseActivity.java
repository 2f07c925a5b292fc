package unnamed;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens that have a toolbar as their action bar.
 */
public class BaseActivity extends AppCompatActivity {
}
