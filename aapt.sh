# Unpacks the AARs, runs aapt for R and resources.ap_, writes Robolectric's test config.
set -e
cd target
for f in aar/*.aar; do rm -rf ${f%.aar}; unzip -qo $f -d ${f%.aar}; unzip -qo ${f%.aar}/classes.jar -d classes; done
PK=$(for d in aar/*/; do [ -s $d/R.txt ] && sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml; done | paste -sd:)
mkdir -p generated-sources/r classes/com/android/tools
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $(for d in aar/*/res; do printf -- "-S %s " $d; done) \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_ --extra-packages $PK
printf 'android_resource_apk=target/resources.ap_\nandroid_merged_manifest=src/main/AndroidManifest.xml\nandroid_custom_package=com.media.video.player.videoplayer\n' > classes/com/android/tools/test_config.properties
