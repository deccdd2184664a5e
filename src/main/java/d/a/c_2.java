package d.a;

import androidx.activity.OnBackPressedDispatcher;

import androidx.lifecycle.LifecycleOwner;

/**
 * Exposes the OnBackPressedDispatcher that back-press callbacks register with.
 */
public interface c_2 extends LifecycleOwner {
    OnBackPressedDispatcher c();
}
