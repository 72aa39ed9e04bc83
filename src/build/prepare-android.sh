#!/usr/bin/env bash
# Unpacks the AARs in target/aar-main and target/aar-test, links all resources with
# Debian's aapt (v1) into R classes; args: basedir builddir extraRPackages
set -euo pipefail
BASE=$1 OUT=$2 EXTRA_PKGS=$3
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

AAR=$OUT/aar            # one folder per unpacked AAR
RES=$OUT/aar-res        # their res/, rewritten for aapt v1
rm -rf "$AAR" "$RES"; mkdir -p "$AAR" "$RES" "$OUT/classes" "$OUT/test-classes"

res_args=() pkgs=$EXTRA_PKGS
unpack() { # $1 = folder of .aar files, $2 = where their classes go, $3 = link res (yes/no)
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    local n; n=$(basename "$f" .aar)
    unzip -q -o "$f" -d "$AAR/$n"
    for j in "$AAR/$n"/classes.jar "$AAR/$n"/libs/*.jar; do
      [ -e "$j" ] && unzip -q -o "$j" -d "$2"
    done
    [ "$3" = yes ] || continue
    local p; p=$(grep -o ' package="[^"]*"' "$AAR/$n/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    pkgs="$pkgs:$p"
    if [ -d "$AAR/$n/res" ]; then
      cp -r "$AAR/$n/res" "$RES/$n"
      # aapt2-only syntax that aapt v1 rejects: <id name="x"/>
      find "$RES/$n" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item name="\1" type="id"/>#g' {} +
      res_args+=(-S "$RES/$n")
    fi
  done
}
unpack "$OUT/aar-main" "$OUT/classes" yes
unpack "$OUT/aar-test" "$OUT/test-classes" no

# Framework attributes newer than framework-res (API 29): a stub "android" package
# with their ids from android-all.
STUB=$OUT/android-stub
rm -rf "$STUB"; mkdir -p "$STUB/res/values"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$STUB/AndroidManifest.xml"
{
  echo '<resources>'
  while read -r name id format; do
    echo "  <attr name=\"$name\" format=\"$format\"/><public type=\"attr\" name=\"$name\" id=\"$id\"/>"
  done < "$BASE/src/build/android-attrs-after-29.txt"
  echo '</resources>'
} > "$STUB/res/values/attrs.xml"
aapt package -f -x -M "$STUB/AndroidManifest.xml" -S "$STUB/res" -F "$STUB/android-stub.apk"

# The app's res first (it wins), then every AAR's res as overlays; one R.java per
# package, all with the same ids.
mkdir -p "$OUT/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${res_args[@]}" \
  -I "$FRAMEWORK_RES" -I "$STUB/android-stub.apk" \
  --extra-packages "$pkgs" \
  -J "$OUT/generated-sources/r" \
  -F "$OUT/resources.ap_" 2>&1 | { grep -v -E 'ResourceType W .*(entry count inconsistent|is beyond type entryCount)' || true; }

# Tells Robolectric the manifest and the linked resources.
mkdir -p "$OUT/test-classes/com/android/tools"
app_pkg=$(grep -o ' package="[^"]*"' "$BASE/src/main/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$app_pkg
PROPS
