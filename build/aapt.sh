#!/bin/bash
# Stages the sources, unpacks the AARs' classes into the classes folder and links all resources into resources.apk + R.java
set -e
t=${1:-target}; mkdir -p $t/classes $t/generated-sources/r
# The compiled source tree: src/main/java linked file by file, less what build/left-out.txt names
rm -rf $t/src-main; cp -as "$PWD/src/main/java" $t/src-main
grep -v '^#' build/left-out.txt | while read -r f; do [ -n "$f" ] && rm -rf "$t/src-main/$f"; done
res=(-S src/main/res); pk=(com.qualelio.taomeesdk)
for a in $t/aars/*.aar; do
  d=${a%.aar}; mkdir -p $d; unzip -qo $a -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $t/classes -x 'META-INF/*'
  [ -d $d/res ] && res+=(-S $d/res)
  pk+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  --extra-packages $(IFS=:; echo "${pk[*]}") \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.apk
