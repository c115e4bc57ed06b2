#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that maven-dependency-plugin copied to
# target/aars (their classes into target/classes, test-only ones into target/test-classes), then
# makes R for the app, the player package and each AAR package, and the resource apk, with
# Debian's aapt, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")"
base=$(pwd)
out=target
gen=$out/generated-sources/r
rm -rf "$out/aar-unpacked" "$gen"
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/aar-unpacked" "$gen"

res_args=()
packages=(ru.welsavia.channelone.tv1player)
for aar in "$out"/aars/all/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$out/aar-unpacked/$name
  unzip -qo "$aar" -d "$dir"
  classes=$out/test-classes
  if [ -f "$out/aars/main/$name.aar" ]; then
    classes=$out/classes
    if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
  done
done

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$gen" -F "$out/resources.ap_"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$base/$out/resources.ap_
android_custom_package=su.syritec
PROPS
