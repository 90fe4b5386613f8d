package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's base screen: an AppCompatActivity.
 */
public class BaseActivity extends AppCompatActivity {
}
