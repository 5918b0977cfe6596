/*
 * Provides static helpers that run FragmentManager transactions on one container view: they remove
 * the fragment in it, replace it, or add another, with optional slide animations. Every
 * transaction commits with commitAllowingStateLoss, so it still goes through after the host has
 * saved its state, but the change may be lost when that state is restored. Only remove forces its
 * transaction to run before returning.
 */
package ie.brisavia.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

import ie.brisavia.fragment.BaseFragment;

public class FragmentManagerUtils {

    public static final String TAG = "FragmentManagerUtils";

    /**
     * These are the accepted values for the animationsType argument of replace. Any other value,
     * such as 0, replaces the fragment with no custom animation.
     */
    public static final int SIDE_ANIMATIONS = 1;
    public static final int REVERSE_ANIMATIONS = 2;

    private FragmentManagerUtils() {
        /* do nothing */
    }

    /**
     * Returns true only when the container currently holds a fragment. If it is empty, no
     * transaction is started and the result is false.
     */
    public static boolean remove(FragmentManager fragmentManager, int containerResId, boolean animate) {
        boolean result = false;

        Fragment found = fragmentManager.findFragmentById(containerResId);

        if (found != null) {
            result = true;
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (animate) {
                // An enter animation of 0 means none, so only the outgoing fragment animates,
                // sliding out to the right.
                fragmentTransaction.setCustomAnimations(0, R.anim.slide_out_right)
                        .remove(found)
                        .commitAllowingStateLoss();
            } else {
                fragmentTransaction.remove(found)
                        .commitAllowingStateLoss();
            }
            // This runs the removal synchronously, so the container is already empty when the
            // method returns.
            fragmentManager.executePendingTransactions();
        }
        return result;
    }

    public static void replace(FragmentManager fragmentManager, int containerResId, BaseFragment f, int animationsType) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        if (animationsType == SIDE_ANIMATIONS) {
            // The four arguments are the enter, exit, pop-enter and pop-exit animations.
            // REVERSE_ANIMATIONS mirrors this with left and right swapped.
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, android.R.anim.fade_out, android.R.anim.fade_in, R.anim.slide_out_left);
        } else if (animationsType == REVERSE_ANIMATIONS) {
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, android.R.anim.fade_out, android.R.anim.fade_in, R.anim.slide_out_right);
        }
        // The fragment's getLocalTag value becomes its tag, so findFragmentByTag with that value
        // can locate it later.
        fragmentTransaction.replace(containerResId, f, f.getLocalTag());
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Unlike replace, this leaves any existing fragment in the container and adds the new one on
     * top of it.
     */
    public static void add(FragmentManager fragmentManager, int containerResId, BaseFragment f, boolean animate) {
        if (animate) {
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_right, 0)
                    .add(containerResId, f, f.getLocalTag())
                    .commitAllowingStateLoss();
        } else {
            fragmentManager.beginTransaction()
                    .add(containerResId, f, f.getLocalTag())
                    .commitAllowingStateLoss();
        }
    }
}
