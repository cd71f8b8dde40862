#!/usr/bin/env bash
# Puts the classes of every unpacked AAR on the class path (target/classes) and links the app's
# res/ with each AAR's res/ in one aapt run: R.java for the app and every library package with
# resources (target/generated-sources/r), and the resource APK that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/aars"
res=(-S src/main/res)
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
pkgs=()
for file in "$out"/aar-files/*.aar; do
    aar="$out/aars/$(basename "$file" .aar)/"
    [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
    [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$out/classes"
    for lib in "$aar"libs/*.jar; do [ -f "$lib" ] && unzip -qo "$lib" -d "$out/classes"; done
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        res+=(-S "$aar/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
        # The tree keeps its own R for these two packages.
        case "$pkg" in androidx.cardview|androidx.lifecycle.process) ;; *) pkgs+=("$pkg") ;; esac
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" -J "$out/generated-sources/r" -F "$out/resources.ap_"
