#!/bin/bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin has
# copied every AAR dependency (transitive and test-scope ones too) into target/aar/:
#  - unpacks each AAR and puts its classes.jar (and libs/*.jar) into target/classes,
#  - links src/main/res + every AAR's res/ with aapt v1 into target/resources.ap_ and writes
#    R.java for the manifest package, EXTRA_PACKAGES and every AAR's package into target/r
#    (compiled with the app: see compileSourceRoots in pom.xml),
#  - links the same resources (same ids) from the older version's manifest into target/duorou.ap_,
#    which gives the older version its own package name, version and activities (R comes from
#    the first link; stubserver.DuorouApk has the older version's tests read this apk),
#  - writes com/android/tools/test_config.properties, which points Robolectric at the bank
#    app's manifest and the resource apk (the older version's tests name their own manifest).
set -euo pipefail
cd "$(dirname "$0")"
EXTRA_PACKAGES="com.fenvator.base com.melvolio.duorouandroid"   # R classes with the app's ids
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FRAMEWORK ] || { echo "need: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
T=target
rm -rf $T/r && mkdir -p $T/classes $T/r $T/test-classes/com/android/tools
res=(-S src/main/res) pkgs=($EXTRA_PACKAGES)
for aar in $T/aar/*.aar; do
  d=${aar%.aar}; rm -rf "$d"; unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  [ -d "$d"/res ] && res+=(-S "$d"/res)
  pkgs+=($(grep -o 'package="[^"]*"' "$d"/AndroidManifest.xml | cut -d'"' -f2 || true))
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -A src/main/assets -I $FRAMEWORK -J $T/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $T/resources.ap_
aapt package -f --auto-add-overlay -M src/main/resources/com/melvolio/duorouandroid/AndroidManifest.xml "${res[@]}" \
  -A src/main/assets -I $FRAMEWORK -F $T/duorou.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
PROPS
