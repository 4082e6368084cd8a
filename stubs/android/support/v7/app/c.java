// Stand-in for the support library's AppCompatActivity, which the code names by its obfuscated
// name; the support library is not served by the registries here. A plain Activity.
package android.support.v7.app;

import android.app.Activity;

public class c extends Activity {
}
