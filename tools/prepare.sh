#!/bin/bash
# Build step run by Maven at generate-sources: unpacks the AARs that Maven cannot put on a class
# path, and lets Debian's aapt make R and target/resources.ap_ from src/main/res.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/aar/x
for a in support-v4 library monitor; do
  rm -rf $T/aar/x/$a && mkdir -p $T/aar/x/$a && unzip -q -o $T/aar/$a.aar -d $T/aar/x/$a
done
unzip -q -o $T/aar/x/support-v4/classes.jar -d $T/classes 
unzip -q -o $T/aar/x/support-v4/libs/internal_impl-23.2.1.jar -d $T/classes 
unzip -q -o $T/aar/x/library/classes.jar -d $T/classes 
unzip -q -o $T/aar/x/monitor/classes.jar -d $T/test-classes 
aapt package -f -m -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res -S $T/aar/x/library/res --auto-add-overlay \
  --extra-packages com.sothree.slidinguppanel.library \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
