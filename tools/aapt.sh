#!/usr/bin/env bash
# Links src/main/res with every unpacked AAR's res/ through Debian's aapt: writes the R classes (the app's and
# each library's), the resource package that Robolectric loads, and puts each AAR's classes on the class path.
set -euo pipefail
base=$1; out=$2; framework=$3
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
res=(-S "$base/src/main/res"); pkgs=(androidx.media com.facebook.stetho com.arlib.floatingsearchview)
for aar in "$out"/aars/*.aar; do
    d=${aar%.aar}; [ -d "$d" ] || unzip -qo "$aar" -d "$d"
    if [ -f "$d/classes.jar" ]; then (cd "$out/classes" && unzip -qo "$d/classes.jar" -x 'META-INF/*' 2> /dev/null); fi
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1))
done
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
    -I "$framework" -J "$out/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.sg.R78A.SolarGardSolutions
PROPS
