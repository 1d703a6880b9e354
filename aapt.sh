#!/usr/bin/env bash
# Unzips the support-library AARs, makes R (the app's and each library's) and target/resources.ap_
# with Debian's aapt, and puts each AAR's classes beside the app's. $1 is the flavour.
set -euo pipefail
cd "$(dirname "$0")"
flavor=${1:-jiedaijia}
t=target
rm -rf $t/aar-x $t/generated-sources/r
mkdir -p $t/aar-x $t/classes $t/test-classes $t/generated-sources/r
res=() pkgs=()
for aar in $t/aar/*.aar; do
  d=$t/aar-x/$(basename "$aar" .aar)
  mkdir -p "$d"; (cd "$d" && jar xf "../../../$aar")
  [ -f "$d/classes.jar" ] && (cd $t/classes && jar xf "../../$d/classes.jar")
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
for aar in $t/test-aar/*.aar; do
  d=$t/aar-x/$(basename "$aar" .aar)
  mkdir -p "$d"; (cd "$d" && jar xf "../../../$aar")
  (cd $t/test-classes && jar xf "../../$d/classes.jar")
done
rm -rf $t/classes/META-INF $t/test-classes/META-INF
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -S src/$flavor/res -S src/main/res "${res[@]}" -A src/main/assets ${extra:+--extra-packages $extra} \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/resources.ap_
