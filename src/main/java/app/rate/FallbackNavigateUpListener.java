/*
 * Navigate-up listener that ignores the function it is given and always reports that no up
 * navigation was handled.
 */
package app.rate;

import androidx.navigation.ui.AppBarConfiguration;

import kotlin.jvm.functions.Function0;

public final class FallbackNavigateUpListener implements AppBarConfiguration.OnNavigateUpListener {
    public FallbackNavigateUpListener(final Function0 function) {

    }

    @Override
    public boolean onNavigateUp() {
        return false;
    }
}
