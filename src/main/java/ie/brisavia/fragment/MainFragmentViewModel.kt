/*
 * An empty AndroidViewModel; MainFragment creates it but uses no members.
 */
package ie.brisavia.fragment

import android.app.Application
import androidx.lifecycle.AndroidViewModel

class MainFragmentViewModel(application: Application) : AndroidViewModel(application) {

}
