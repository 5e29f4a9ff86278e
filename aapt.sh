#!/bin/sh
# Unpacks the AARs in target/aar (androidx.test's classes into the test classes) and links the
# resources with Debian's aapt: R.java into target/gen, and target/res.apk for Robolectric.
set -e
cd target
mkdir -p gen
res=
for aar in aar/*.aar; do
  dir=${aar%.aar}
  unzip -qo "$aar" -d "$dir"
  case $aar in *androidx.test*) out=test-classes ;; *) out=classes ;; esac
  unzip -qo "$dir/classes.jar" -x 'META-INF/*' -d "$out"
  if [ -d "$dir/res" ]; then res="$res -S $dir/res"; fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J gen -F res.apk \
  --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout
