package ie.brisavia.fragment;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import ie.brisavia.interfaze.Bridge;

public abstract class BaseFragment extends Fragment {

    private Bridge mBridge;
    private Handler mHandler;

    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host activity must implement Bridge, or this cast throws ClassCastException on
        // attach. Before attach, getBridge returns null.
        mBridge = (Bridge) getActivity();
        // The no-argument Handler binds to the attaching thread's looper, which is the main
        // thread, so posted work runs on the UI thread.
        mHandler = new Handler();
    }

    /**
     * The BaseFragment takes care of the bridge which other fragment can use to call back to the Activity component.
     *
     * @return The activity that contains this fragment.
     */
    public Bridge getBridge() {
        return mBridge;
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Tag under which the fragment is added to the fragment manager; subclasses may name their own.
     */
    public String getLocalTag() {
        return getClass().getSimpleName();
    }

    /**
     * Fragments may override this in order to make "back" behave differently.
     *
     * @return if a fragment can override back return true, if back should behave normally return false.
     */
    public boolean goBack() {
        return false;
    }

    /**
     * Fragments may override this in order to make "Tabbar taps" behave differently.
     */
    public void scrollToTop() {
    }
}
