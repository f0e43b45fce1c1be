#!/bin/sh
# Compiles the Android resources with Debian's aapt and turns its R into com.mirero.fortressusa.R_belrevex.
# Usage: aapt-r.sh <project dir> <target dir>
set -e
base="$1"; target="$2"
gen="$target/generated-sources/r"; raw="$target/aapt-r"; cfg="$target/test-config/com/android/tools"
rm -rf "$gen" "$raw"; mkdir -p "$gen/com/mirero/fortressusa" "$raw" "$cfg"
assets=""; [ -d "$base/src/main/assets" ] && assets="-A $base/src/main/assets"
aapt package -f -m -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" $assets \
  -I /usr/share/android-framework-res/framework-res.apk -J "$raw" -F "$target/resources.ap_"
out="$gen/com/mirero/fortressusa/R_belrevex.java"
sed -e 's/public final class R {/public final class R_belrevex {/' \
    -e 's/public static final class \([a-z]*\) {/public static class \1 {/' \
    "$raw/com/mirero/fortressusa/R.java" | sed '$d' > "$out"
for t in anim animator attr bool color dimen drawable id integer layout string style styleable xml; do
  grep -q "public static class $t {" "$out" || echo "    public static class $t {}" >> "$out"
done
echo "}" >> "$out"
{
  echo "android_merged_manifest=$base/src/main/AndroidManifest.xml"
  echo "android_resource_apk=$target/resources.ap_"
  echo "android_custom_package=com.mirero.fortressusa"
} > "$cfg/test_config.properties"
