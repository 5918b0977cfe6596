/*
 * Base activity type that holds only a logging tag derived from its class.
 */
package ie.brisavia.abstractactivity;

import androidx.appcompat.app.AppCompatActivity;

public abstract class TrackingActivity extends AppCompatActivity {

    private static final String TAG = TrackingActivity.class.getSimpleName();
}
