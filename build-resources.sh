#!/bin/bash
# Unzips the AARs into target/classes, runs aapt, writes Robolectric's test_config.properties.
set -e
SRC=${SRC:-src/main}; T=target; X=$T/aar-x; S=; P=
rm -rf $X $T/generated-sources/r; mkdir -p $X $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
for a in $T/aars/*.aar; do
  d=$X/$(basename $a .aar); unzip -qo $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $T/classes; done
  [ -d $d/res ] && S="$S -S $d/res"
  P="$P $(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
done
A=; [ -d $SRC/assets ] && A="-A $SRC/assets"
aapt package -f -m --auto-add-overlay -M $SRC/AndroidManifest.xml -S $SRC/res $S $A -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages $(echo $P | tr ' ' '\n' | sort -u | paste -sd:)
printf '%s\n' "android_resource_apk=$(realpath $T/resources.ap_)" "android_merged_manifest=$(realpath $SRC/AndroidManifest.xml)" \
  "android_merged_assets=$(realpath -m $SRC/assets)" android_custom_package=nl.ralnerel.picstomix > $T/test-classes/com/android/tools/test_config.properties
