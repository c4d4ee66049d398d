#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AAR dependencies onto the class paths,
# makes R with Debian's aapt, writes BuildConfig and Robolectric's test_config.properties.
# Arguments: base dir, build dir, generated sources dir, framework-res.apk, SERVER_HOST, JA_SERVER_HOST
set -euo pipefail
base=$1 build=$2 gen=$3 framework=$4 server_host=$5 ja_server_host=$6
pkg=com.torvavel.note.diary

mkdir -p "$build/classes" "$build/test-classes" "$build/aar" "$gen"

unpack() { # aar, classes dir
    local name dir
    name=$(basename "$1" .aar)
    dir="$build/aar/$name"
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$1" -d "$dir"
        touch "$dir/.done"
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    return 0
}

res_args=() packages=()
for aar in "$build"/aars/*.aar; do
    unpack "$aar" "$build/classes"
    dir="$build/aar/$(basename "$aar" .aar)"
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
for aar in "$build"/aars-test/*.aar; do
    [ -f "$build/aars/$(basename "$aar")" ] || unpack "$aar" "$build/test-classes"
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$base/src/main/res" "${res_args[@]}" -A "$base/src/main/assets" \
    -J "$gen" -F "$build/diary.ap_" --extra-packages "$extra"

mkdir -p "$gen/com/torvavel/note/diary"
cat > "$gen/com/torvavel/note/diary/BuildConfig.java" <<JAVA
package $pkg;

public final class BuildConfig {
    public static final String SERVER_HOST = "$server_host";
    public static final String JA_SERVER_HOST = "$ja_server_host";
}
JAVA

mkdir -p "$build/test-classes/com/android/tools"
cat > "$build/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$build/diary.ap_
android_custom_package=$pkg
PROPS
