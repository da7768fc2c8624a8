#!/bin/bash
# Called by the pom in generate-sources: takes each AAR's classes into the
# class path, builds the data files into the assets, makes R (com.dorritro.artibox.R,
# com.dorritro.lms.sdk.R and the AARs' R) and the resource APK with Debian's aapt, and tells
# Robolectric where the APK, manifest and assets are.
#   build/resources.sh TARGET FRAMEWORK_RES_APK
set -e
target="$1"
framework="$2"
aars="$target/aar"
cd "$(dirname "$0")/.."
mkdir -p "$target/classes" "$target/generated-sources/r"
res=(-S src/main/res)
packages=com.dorritro.lms.sdk
# uCrop 2.2.0 is built on the old support library: rewritten to AndroidX, as Android's build does.
java -cp "$target/jetifier/*" build/Jetify.java "$aars"/ucrop-*.aar
for aar in "$aars"/*.aar; do
  dir="$aars/$(basename "$aar" .aar)/"
  if [ ! -d "$dir" ]; then
    unzip -qo "$aar" 'classes.jar' 'libs/*' 'res/*' AndroidManifest.xml -d "$dir" 2>/dev/null || true
    # aapt reads no <id> tag, only <item type="id">.
    [ -d "$dir/res/values" ] && sed -i 's|<id name=|<item type="id" name=|g' "$dir"/res/values/*.xml
  fi
  for jar in "$dir"classes.jar "$dir"libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
  done
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    packages="$packages:$package"
  fi
done
rm -rf "$target/assets"
mkdir -p "$target/assets"
cp -r src/main/assets/. "$target/assets/" 2>/dev/null || true
[ -f build/databases.py ] && python3 build/databases.py "$target/assets"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" -A "$target/assets" -I "$framework" \
  --extra-packages "$packages" -J "$target/generated-sources/r" -F "$target/resources.ap_"
mkdir -p "$target/classes/com/android/tools"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$target/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.dorritro.artibox
PROPS
