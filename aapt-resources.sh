#!/bin/bash
# Compile the app's res/ plus the res/ of every unpacked AAR with Debian's aapt v1, generate R.java for the
# app package and every library package, compile them into target/classes, and tell Robolectric where the
# resource apk is (com/android/tools/test_config.properties).
set -euo pipefail
PKG="$1"
B=$(pwd); T=$B/target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-res" "$T/generated-sources/r" "$T/robo"
mkdir -p "$T/aar-res" "$T/generated-sources/r" "$T/robo" "$T/classes" "$T/test-classes/com/android/tools"
# 1. extract each AAR; its classes.jar (and libs/*.jar) go to target/classes (test-only AARs: target/test-classes)
for scope in main test; do
  out="$T/classes"; [ $scope = test ] && out="$T/test-classes"
  mkdir -p "$out"
  for aar in "$T"/aar/$scope/*.aar; do
    [ -e "$aar" ] || continue
    [ $scope = test ] && [ -e "$T/aar/main/$(basename "$aar")" ] && continue   # copy-dependencies' excludeScope does not filter
    d="$T/aar/$scope-x/$(basename "$aar" .aar)"
    if [ ! -d "$d" ]; then
      mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
      for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -q -o "$j" -x 'META-INF/MANIFEST.MF' -d "$out"
      done
    fi
  done
done
RES=(-S "$B/src/main/res"); PKGS=()
for d in "$T"/aar/main-x/*/; do
  n=$(basename "$d"); m="$d/AndroidManifest.xml"
  [ -f "$m" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1)
  if [ -d "$d/res" ]; then
    cp -r "$d/res" "$T/aar-res/$n"
    RES+=(-S "$T/aar-res/$n")
  fi
  [ -s "$d/R.txt" ] && PKGS+=("$p")
done
# framework-res.apk is Android 10 (API 29): drop android:lStar, which it does not know, and write
# <id name=".."/> in the form that aapt v1 reads
find "$T/aar-res" -name '*.xml' -print0 | xargs -0 sed -i -E \
  -e 's#<attr name="android:lStar"\s*/>##g' \
  -e 's# android:lStar="[^"]*"##g' \
  -e 's#<id name="([^"]+)"\s*/>#<item name="\1" type="id"/>#g'
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | grep -vx "$PKG" | paste -sd: -)
ASSETS=(); [ -d "$B/src/main/assets" ] && ASSETS=(-A "$B/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$B/src/main/AndroidManifest.xml" -I "$FW" "${RES[@]}" "${ASSETS[@]}" \
  --extra-packages "$EXTRA" -J "$T/generated-sources/r" -F "$T/robo/resources.ap_"
# androidx.core reads R.styleable.ColorStateListItem_android_lStar: alias it to the library's own lStar index
for f in $(grep -l "ColorStateListItem_lStar" -r "$T/generated-sources/r" --include=R.java); do
  grep -q "ColorStateListItem_android_lStar" "$f" && continue
  sed -i -E 's#^(\s*public static (final )?int ColorStateListItem_lStar\s*=\s*)([0-9]+);#&\n        public static final int ColorStateListItem_android_lStar = \3;#' "$f"
done
javac -nowarn -encoding UTF-8 --release 11 -d "$T/classes" $(find "$T/generated-sources/r" -name R.java)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_assets=$B/src/main/assets
android_resource_apk=$T/robo/resources.ap_
android_custom_package=$PKG
P
