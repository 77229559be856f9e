#!/bin/bash
# Unpacks the AAR libraries, makes R classes and the resource table with Debian's aapt,
# and writes Robolectric's test_config.properties. Called by Maven in generate-sources.
set -euo pipefail
BUILD="${1:-target}"
ROOT="$(cd "$(dirname "$0")/.." && pwd)"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$BUILD/generated-sources/r" "$BUILD/classes" "$BUILD/test-classes/com/android/tools"
RES_ARGS=()
PACKAGES="com.brisaro.common:com.brisaro.blackjack:unnamed"
for aar in "$BUILD"/aar/*.aar; do
  dir="${aar%.aar}"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -d "$dir/res" ] && find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$BUILD/classes"
  fi
  [ -d "$dir/res" ] && RES_ARGS+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && PACKAGES="$PACKAGES:$pkg"
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -J "$BUILD/generated-sources/r" -M "$ROOT/src/main/AndroidManifest.xml" \
  -S "$ROOT/src/main/res" "${RES_ARGS[@]}" -A "$ROOT/src/main/assets" \
  -I "$FRAMEWORK" --extra-packages "$PACKAGES" -F "$BUILD/resources.ap_"
cat > "$BUILD/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$BUILD" && pwd)/resources.ap_
android_merged_assets=$ROOT/src/main/assets
android_custom_package=$PACKAGES
PROPS
