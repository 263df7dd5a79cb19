#!/bin/sh
# Unpacks the AAR dependencies (classes onto the class paths, res/ for aapt) and runs aapt,
# which makes the R classes and target/resources.ap_ for Robolectric.
set -e
target=$1
framework=$2
res="-S src/main/res"
packages="com.orange.applib:com.orange.pluglib:com.orange.plugmainview:com.orgena.plugapi"
for aar in "$target"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar-unpacked/$name"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    case "$name" in
        androidx.test*) classes="$target/test-classes" ;;
        *) classes="$target/classes" ;;
    esac
    mkdir -p "$classes"
    if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$classes" -x 'META-INF/*' || [ $? -eq 11 ]; fi
    case "$name" in androidx.test*) continue ;; esac
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res="$res -S $dir/res"
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        packages="$packages:$pkg"
    fi
done
out="$target/generated-sources/r"
rm -rf "$out" && mkdir -p "$out"
assets=""
if [ -d src/main/assets ]; then assets="-A src/main/assets"; fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res $assets \
    --extra-packages "$packages" -I "$framework" -J "$out" -F "$target/resources.ap_"
# The first commit's com/galretra/zuihuasuan/Manifest.java stands for aapt's copy.
rm -f "$out/com/galretra/zuihuasuan/Manifest.java"
