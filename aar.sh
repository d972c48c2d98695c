# Unpacks the AARs that Maven copied, and makes R and the resource apk.
set -e
cd target && mkdir -p r
for a in dependency/*.aar; do
  unzip -qo $a -d ${a%.aar}
  unzip -qo ${a%.aar}/classes.jar -d classes
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $(printf ' -S %s' dependency/*/res) \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages android.support.v7.appcompat:android.support.compat -J r -F app.apk
