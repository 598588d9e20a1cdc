#!/bin/bash
# Run by exec-maven-plugin in generate-sources, after dependency:copy-dependencies put every AAR in target/aar.
# Unpacks each AAR (classes.jar -> target/classes), runs aapt to make R.java for the app and every AAR package
# plus a resources apk, and writes Robolectric's com/android/tools/test_config.properties.
set -euo pipefail
B=$(cd "${1:-.}" && pwd); T=$B/target; M=$B/src/main/AndroidManifest.xml
pkg() { grep -o 'package="[^"]*"' "$1" | head -1 | cut -d'"' -f2; }
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FW ] || { echo "need: apt-get install aapt android-framework-res" >&2; exit 1; }
rm -rf $T/aar-x $T/generated-sources/r
mkdir -p $T/aar-x $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
RES=(-S $B/src/main/res); PKGS=()
for aar in $T/aar/*.aar; do
  d=$T/aar-x/$(basename $aar .aar); unzip -q -o $aar -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -q -o $j -d $T/classes; done
  [ -d $d/res ] && [ -n "$(ls -A $d/res)" ] && RES+=(-S $d/res)
  [ -s $d/R.txt ] && PKGS+=($(pkg $d/AndroidManifest.xml))
done
rm -rf $T/classes/META-INF
aapt package -f -m --auto-add-overlay -M $M "${RES[@]}" -A $B/src/main/assets \
  -I $FW -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages $(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd:)
cat > $T/test-classes/com/android/tools/test_config.properties <<EOT
android_merged_manifest=$M
android_resource_apk=$T/resources.ap_
android_merged_assets=$B/src/main/assets
android_custom_package=$(pkg $M)
EOT
