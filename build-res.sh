#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar onto the class path and runs
# Debian's aapt once over the app's and the AARs' resources to make R and resources.ap_.
set -e
cd "$(dirname "$0")"
T=${1:-target}
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/generated-sources/r
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/aar-x
RES=(-S src/main/res)
PKGS=com.miravia.common
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  d=$T/aar-x/$name
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d $T/classes 
    done
  fi
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  pkg=$(aapt dump xmltree "$aar" AndroidManifest.xml 2>/dev/null | sed -n 's/.*A: package="\([^"]*\)".*/\1/p' | head -1)
  [ -z "$pkg" ] && pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && PKGS="$PKGS:$pkg"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" \
  -I $FW -J $T/generated-sources/r --extra-packages "$PKGS" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd $T && pwd)/resources.ap_
android_custom_package=com.miravia.appplatform.jiangnan
P
