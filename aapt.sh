#!/bin/bash
# Unpacks AAR classes into the class output and runs aapt over the app's and the AARs' resources.
set -e
T=target
mkdir -p $T/classes $T/generated-sources/r
res=(-S src/main/res); pk=()
for a in $T/aar/*.aar; do
  d=$T/aar/$(basename $a .aar); mkdir -p $d; (cd $d && unzip -qo ../$(basename $a) 'classes.jar' 'res/*' AndroidManifest.xml 2>/dev/null || true)
  [ -f $d/classes.jar ] && (cd $T/classes && unzip -qo ../../$d/classes.jar )
  if [ -d $d/res ]; then res+=(-S $d/res); p=$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2); pk+=($p); fi
done
extra=$(IFS=:; echo "${pk[*]}")
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml "${res[@]}" --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.zenbetra.benben\n' "$PWD/$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $T/test-classes/com/android/tools/test_config.properties
# The first commit holds com.zenbetra.benben.Manifest (the permission names); aapt's copy would stand twice.
rm -f $T/generated-sources/r/com/zenbetra/benben/Manifest.java
