// Host setting (stubs/, no part of the apps): Robolectric's own TabHost shadow keeps tab specs in a
// list and never adds their indicator views to the TabWidget, as a device does. These empty shadows,
// named in robolectric.properties, let the framework's real TabHost and TabSpec run instead.
package stubserver;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * No methods here, so TabHost and TabSpec run framework code.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
