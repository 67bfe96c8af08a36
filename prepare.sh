#!/bin/bash
# Build preparation, run by Maven in the initialize phase:
# - copies src/main/java, less the files that README.md lists as not yet in the build, to target/src;
# - unpacks the AAR dependencies that copy-dependencies left in target/aars and merges their classes into target/classes;
# - compiles all resources with aapt into R.java (for the app, every R package the code imports and each AAR)
#   and a resource package, and tells Robolectric where they are;
# - makes, as a module's build would, a BuildConfig with the build's version (its argument) as VERSION_NAME
#   for each SDK module the code reads one from, where the module's package is in src/main/java.
set -e
cd "$(dirname "$0")"
T=target
rm -rf $T/src $T/aar && mkdir -p $T/src $T/aar $T/classes $T/generated-sources/r
cp -r src/main/java/. $T/src/
sed -n 's/^- `src\/main\/java\/\([^`]*\)`.*/\1/p' README.md | while read -r f; do rm -f "$T/src/$f"; done
S=""; P="com.draletro.paper.policy:com.draletro.paper.dialog.rate:com.draletro.paper.android.feedback:com.draletro.paper.ads"
P="$P:com.draletro.paper.lib.billing:com.draletro.paper.lib.config:com.draletro.paper.lib.event:com.draletro.paper.lib.ui.billing"
P="$P:com.draletro.paper.lib.ui.config:com.draletro.paper.lib.ui.console:com.draletro.paper.lib.ui.event:com.draratix.android"
for f in $T/aars/*.aar; do
  d=$T/aar/$(basename "$f" .aar); mkdir -p "$d"
  unzip -qo "$f" -d "$d" 2>/dev/null
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  if [ -d "$d/res" ]; then S="$S -S $d/res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"; fi
done
mkdir -p src/main/res src/main/assets
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S -A src/main/assets \
  --extra-packages "$P" -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOP
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.draletro.album
EOP
grep -rhoE '"com\.draletro\.[a-z.]+\.BuildConfig"' src/main/java | tr -d '"' | sed 's/\.BuildConfig$//' | sort -u | while read -r p; do
  d=${p//.//}; [ -d "src/main/java/$d" ] || continue
  mkdir -p $T/generated-sources/r/$d
  printf 'package %s;\n\npublic final class BuildConfig {\n    public static final String VERSION_NAME = "%s";\n}\n' "$p" "$1" > $T/generated-sources/r/$d/BuildConfig.java
done
