#!/usr/bin/env bash
# Run by the pom at generate-sources. Maven puts no AAR on a class path, so this unpacks each AAR
# dependency (listed in target/aars.txt by the dependency plugin) into target/classes, then runs
# Debian's aapt over the app's and the libraries' resources: the R classes of the app and of each
# library package, and the resource APK (with the libraries' assets) that Robolectric loads.
set -euo pipefail
target=$1
framework=$2
base=$(cd "$target/.." && pwd)
aars=$target/aars
gen=$target/generated-sources/r
assets=$target/assets
rm -rf "$aars" "$gen" "$assets"
mkdir -p "$aars" "$gen" "$assets" "$target/classes" "$target/test-classes/com/android/tools"
res=()
packages=()
IFS=: read -r -a list < "$target/aars.txt" || true
for aar in "${list[@]}"; do
  dir=$aars/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes" -x 'META-INF/MANIFEST.MF'
  done
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$assets/"
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
  "${res[@]}" -A "$assets" -I "$framework" -J "$gen" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$target/resources.ap_"
# Robolectric reads the manifest, the resource APK and the package from here.
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.ellevan.video.downloader.status.saver.whatsapp
PROPS
