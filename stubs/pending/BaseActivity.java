// TEMPORARY stand-in for the project's own sdk.internal.core.ui.base.BaseActivity, which the
// screens issue (issue 5) writes. The interactive ad's screens (issue 6: InteractiveWebActivity,
// DownloadManagerActivity) extend it now. Delete this file when the real BaseActivity comes in
// (javac then reports a duplicate class).
package sdk.internal.core.ui.base;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
