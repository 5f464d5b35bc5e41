#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven copied to target/aar,
# merges their classes into the build (Robolectric's androidx.test ones into the tests'), has Debian's aapt
# make R for the app and each library and Robolectric's resource apk, and writes Robolectric's test_config.
set -e
t=target; res=(-S src/main/res); pkgs=()
mkdir -p $t/classes $t/r $t/test-classes/com/android/tools
for a in $t/aar/*.aar; do
  d=${a%.aar}; rm -rf $d; unzip -qo $a -d $d
  if [[ $a == */monitor-* || $a == */espresso-* ]]; then unzip -qo $d/classes.jar -d $t/test-classes; continue; fi
  unzip -qo $d/classes.jar -d $t/classes
  [ -d $d/res/values ] || continue
  res+=(-S $d/res); pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
  # aapt 1 rejects a redeclared android: attr that carries a format
  sed -i 's/<attr format="[^"]*" name="android:/<attr name="android:/g' $d/res/values/*.xml
done
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -M src/main/AndroidManifest.xml \
  "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk -J $t/r -F $t/resources.apk
javac -nowarn -d $t/classes $(find $t/r -name R.java)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=de.taltavo\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/resources.apk" > $t/test-classes/com/android/tools/test_config.properties
