package sdk.internal.core.ui.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The base of the SDK's own screens.
 */
public class BaseActivity extends AppCompatActivity {
}
