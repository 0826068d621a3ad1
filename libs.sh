#!/bin/bash
# Fetches libs.txt flat, puts the classes on the class paths and links the resources with aapt.
set -e
cd "$(dirname "$0")"
t=$PWD/target
[ -f $t/resources.ap_ ] && exit 0
mkdir -p $t/gen $t/assets $t/test-classes/com/android/tools
while read g v ty as; do
  for a in $as; do mvn -q dependency:copy -Dartifact=$g:$a:$v:${ty/test/aar} -DoutputDirectory=$t/libs/$ty; done
done < libs.txt
for f in $t/libs/*/*; do
  c=$t/classes; [[ $f = */test/* ]] && c=$t/test-classes
  [[ $f = *.jar ]] && { unzip -qo $f -d $c; continue; }
  r=${f%.aar}; unzip -qo $f -d $r; unzip -qo $r/classes.jar -d $c
  [ -s $r/R.txt ] || continue
  [ -d $r/res ] && S+=" -S $r/res"; P+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $r/AndroidManifest.xml)
done
sed -i 's|<id name="\([^"]*\)"/>|<item name="\1" type="id"/>|; s|"android:lStar"/>|"android_lStar" format="float"/>|' $t/libs/*/*/res/values/*.xml
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/gen --extra-packages ${P#:} -F $t/resources.ap_
rm $t/gen/hu/dorraren/pdpfront/R.java
javac -d $t/classes $(find $t/gen -name R.java)
printf '%s\n' android_merged_manifest=$PWD/src/main/AndroidManifest.xml android_merged_assets=$t/assets \
  android_resource_apk=$t/resources.ap_ android_custom_package=hu.dorraren.pdpfront > $t/test-classes/com/android/tools/test_config.properties
