// Stand-in for the device (stubs/, no part of the apps): a device installs the older version from
// its own apk. Robolectric reads the package (name, version, activities, resources) from the one
// resource apk that test_config.properties names, linked from the bank's manifest; this shadow,
// named in the older version's robolectric.properties and in Start's old run, has it read
// target/duorou.ap_, which android-res.sh links from the older version's manifest.
package stubserver;

import android.content.pm.PackageParser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;

import static org.robolectric.util.reflector.Reflector.reflector;

@Implements(value = PackageParser.class, isInAndroidSdk = false)
public class DuorouApk {

    @RealObject
    private PackageParser parser;

    @Implementation
    protected PackageParser.Package parsePackage(File apk, int flags) {
        // The apk passed in is ignored apart from its folder: the shadow parses duorou.ap_ in that
        // folder, unlike the real PackageParser, which parses the file it is given.
        return reflector(Parser.class, parser).parsePackage(new File(apk.getParentFile(), "duorou.ap_"), flags);
    }

    @ForType(PackageParser.class)
    interface Parser {
        @Direct
        PackageParser.Package parsePackage(File apk, int flags);
    }
}
