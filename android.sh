#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that copy-dependencies left in target/aars
# (their classes into target/classes, or target/test-classes for the test-only ones) and builds R
# and the resource APK with Debian's aapt, app resources first so that they win.
set -euo pipefail
t=target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res=() pkgs=()
for scope in main test; do
    out="$t/classes"; [ "$scope" = test ] && out="$t/test-classes"
    for a in "$t/aars/$scope"/*.aar; do
        [ -f "$a" ] || continue
        d="$t/aar/$(basename "$a" .aar)"
        [ -d "$d" ] && continue
        unzip -qo "$a" -d "$d"
        for j in "$d/classes.jar" "$d"/libs/*.jar; do
            [ -f "$j" ] && unzip -qqo "$j" -d "$out" -x 'META-INF/*'
        done
        [ "$scope" = main ] || continue
        [ -d "$d/res" ] && res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
    -F "$t/resources.ap_" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
