#!/bin/bash
# Unpacks the AARs and apklib that Maven copied in initialize, puts their classes on the class path,
# and has Debian's aapt make R (app and every AAR package) and the resource apk that Robolectric reads.
set -euo pipefail
BASE=$(cd "${1:-.}" && pwd); BUILD=$(mkdir -p "${2:-$BASE/target}" && cd "${2:-$BASE/target}" && pwd)
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml; RES=$BASE/src/main/res
AAR_MAIN=$BUILD/aar/main; AAR_TEST=$BUILD/aar/test
GEN=$BUILD/generated-sources/r; APK=$BUILD/resources.ap_
for dir in "$AAR_MAIN" "$AAR_TEST"; do for a in "$dir"/*.aar "$dir"/*.apklib; do [ -f "$a" ] || continue
  out=${a%.*}; if [ ! -d "$out" ] || [ "$a" -nt "$out" ]; then rm -rf "$out"; mkdir -p "$out"; unzip -qo "$a" -d "$out"; touch "$out"; fi
done; done
rm -rf "$BUILD/generated-sources/apklib"; mkdir -p "$BUILD/generated-sources/apklib"
for d in "$AAR_MAIN"/*/src; do if [ -d "$d" ]; then cp -r "$d"/. "$BUILD/generated-sources/apklib"/; fi; done
extract() { mkdir -p "$2"; for j in "$1"/*/classes.jar "$1"/*/libs/*.jar; do [ -f "$j" ] || continue
  if unzip -Z1 "$j" | grep -qx META-INF/MANIFEST.MF; then unzip -qo "$j" -x META-INF/MANIFEST.MF -d "$2"; else unzip -qo "$j" -d "$2"; fi; done; }
extract "$AAR_MAIN" "$BUILD/classes"; extract "$AAR_TEST" "$BUILD/test-classes"
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
S_ARGS=(-S "$RES"); PKGS=()
while read -r m; do d=$(dirname "$m"); p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1)
  if [ -n "$p" ] && [ "$p" != "$app_pkg" ]; then PKGS+=("$p"); fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then S_ARGS+=(-S "$d/res"); fi
done < <(find "$AAR_MAIN" -mindepth 2 -maxdepth 2 -name AndroidManifest.xml | LC_ALL=C sort)
EXTRA=$(printf '%s\n' "${PKGS[@]}" | LC_ALL=C sort -u | paste -sd: -)
rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay -M "$MANIFEST" "${S_ARGS[@]}" -I "$FRAMEWORK" \
  -J "$GEN" ${EXTRA:+--extra-packages "$EXTRA"} -F "$APK"
mkdir -p "$BUILD/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' "$MANIFEST" "$APK" "$app_pkg" \
  > "$BUILD/test-classes/com/android/tools/test_config.properties"
