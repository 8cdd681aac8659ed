/* Stand-in for androidx AppCompat, which is served only as an Android archive with resources this build cannot use. */
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {}
