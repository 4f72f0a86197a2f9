#!/usr/bin/env bash
# Makes R and the resource APK with Debian's aapt: the app's src/main/res first, then the res/ of
# each AAR. R is also written into the libraries' packages and into the packages the files import
# R from. Robolectric's binary resource mode is pointed at the APK and the manifest.
set -eu
cd "$(dirname "$0")/.."
fw=/usr/share/android-framework-res/framework-res.apk
res=(-S src/main/res); pkgs=com.g.elogin:com.g.gysdk:com.netease.nim.uikit:com.netease.nim.avchatkit:com.melnorix.talkmessage.login
for d in target/aars/*/; do
  n=$(basename "$d"); [ "$n" = monitor ] && continue
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs=$pkgs:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)
done
mkdir -p target/generated-sources/r target/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay --no-version-vectors -J target/generated-sources/r \
  -M src/main/AndroidManifest.xml "${res[@]}" -I "$fw" --extra-packages "$pkgs" -F target/resources.ap_
# aapt needs attr as the first type; the code's ids have anim there: trade the two type ids
python3 build/restype.py target/resources.ap_ target/generated-sources/r
printf 'android_resource_apk=%s/target/resources.ap_\nandroid_merged_manifest=%s/src/main/AndroidManifest.xml\nandroid_custom_package=com.melnorix.talkmessage\n' \
  "$PWD" "$PWD" > target/test-classes/com/android/tools/test_config.properties
