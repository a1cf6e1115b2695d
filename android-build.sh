#!/bin/sh
# Run by Maven in generate-sources: unpacks each AAR that copy-dependencies left in target/aar
# (its classes into target/classes) and has Debian's aapt build R (target/r) and the resource apk
# (target/app.ap_) from src/main/res and every AAR's res/.
set -e
cd "$(dirname "$0")"
mkdir -p target/aars target/r target/classes
res="" packages=""
for aar in target/aar/*.aar; do
    dir=target/aars/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d target/classes; fi
    if [ -d "$dir/res" ]; then res="$res -S $dir/res"; fi
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    packages="$packages${packages:+:}$package"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk -J target/r \
    --extra-packages "$packages" -F target/app.ap_
