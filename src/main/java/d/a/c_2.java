package d.a;

import androidx.activity.OnBackPressedDispatcher;

import d.n.j;

/**
 * Exposes the OnBackPressedDispatcher that back-press callbacks register with.
 */
public interface c_2 extends j {
    OnBackPressedDispatcher c();
}
