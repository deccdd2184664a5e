package app.rate;

import androidx.navigation.ui.AppBarConfiguration;

import kotlin.jvm.functions.Function0;

/**
 * The function passed in is ignored, and instances hold no state.
 */
public final class ComponentFactory implements AppBarConfiguration.OnNavigateUpListener {
    public ComponentFactory(final Function0 function) {

    }

    @Override
    public boolean onNavigateUp() {
        return false;
    }
}
