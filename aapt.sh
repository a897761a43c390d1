# Run by the build (pom.xml): unpacks the AARs, puts their classes in target/classes, then has Debian's aapt
# make R.java for the app and the AAR packages, and the resource APK that Robolectric reads.
set -e
cd target
res=
pkgs=
for a in $(find aar -name '*.aar'); do
  d=${a%.aar}
  m=$d/AndroidManifest.xml
  unzip -qo "$a" -d "$d"
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d classes
  [ ! -d "$d/res" ] || res="$res -S $d/res"
  [ ! -s "$d/R.txt" ] || pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m")"
done
mkdir -p generated-sources/r test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F app.apk \
  --extra-packages "${pkgs#:}"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$PWD/../src/main/AndroidManifest.xml" "$PWD/app.apk" com.briroza.mustafa.PubgSong \
  > test-classes/com/android/tools/test_config.properties
