#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that target/aar holds (their classes into
# target/classes), has aapt make R and the resources APK from src/main/res and the AARs' res,
# and writes the test_config that Robolectric reads. $1: the framework-res.apk to link against.
set -e
t=target
mkdir -p $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
res=''; pkgs=''
for a in $t/aar/*.aar; do
  d=$t/aar/$(basename "$a" .aar)
  rm -rf "$d"; unzip -q -o "$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d $t/classes -x 'META-INF/*'; fi
  for j in "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -q -o "$j" -d $t/classes -x 'META-INF/*'; fi; done
  if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$p" ]; then pkgs="$pkgs${pkgs:+:}$p"; fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets \
  -S src/main/res $res -I "$1" --extra-packages "$pkgs" \
  -J $t/generated-sources/r -F $t/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=lg.electronics.catalogue\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties
