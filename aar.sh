#!/bin/sh
# Before compile: unpacks the AARs into target/classes; aapt builds the resource apk and R classes.
set -e
t=$PWD/target
res= pk=
for a in "$t"/aar/*.aar; do
  d=${a%.aar}
  unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes"
  [ -d "$d/res" ] || continue
  # Debian's aapt rejects <id name=".."/>.
  find "$d/res" -name values.xml -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
  res="$res -S $d/res"
  pk="$pk:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
mkdir -p "$t/gen"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${pk#:}" -J "$t/gen" -F "$t/res.apk"
javac -d "$t/classes" $(find "$t/gen" -name R.java)
