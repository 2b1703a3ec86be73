#!/usr/bin/env bash
# Run by Maven at generate-sources (pom.xml, exec-maven-plugin), from the project root.
# 1. Unpacks the AARs that maven-dependency-plugin copied into target/aar: their classes go into
#    target/classes (androidx.test:monitor, which Robolectric needs, into target/test-classes).
# 2. aapt makes R and target/resources.ap_ from src/main/res and the AARs' res.
# 3. Tells Robolectric where the resources are (test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
target=$PWD/target

mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/aar-unpacked"
res_args=()
for aar in "$target"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$target/aar-unpacked/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
    fi
    out=$target/classes
    case "$name" in androidx.test.*) out=$target/test-classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
    done
    # the androidx AARs' attributes clash with the support library's: their R comes from --extra-packages
    case "$name" in androidx.*) continue ;; esac
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
done

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages android.support.v7.appcompat:android.support.design:android.support.compat:android.support.coordinatorlayout:android.support.transition:android.support.v7.recyclerview:android.support.v7.cardview:androidx.core:androidx.coordinatorlayout:com.google.android.gms.common:com.google.android.gms.base

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.lormeno.mobileapp
EOF
